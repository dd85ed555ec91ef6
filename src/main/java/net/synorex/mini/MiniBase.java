/*
 * Empty abstract class declaring no fields, methods or constructors.
 */
package net.synorex.mini;

public abstract class MiniBase {}
