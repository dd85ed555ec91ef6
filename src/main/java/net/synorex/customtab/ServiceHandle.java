/*
 * Empty type; CustomTabActivity creates one for each CustomTabServiceConnection it builds.
 */
package net.synorex.customtab;

public final class ServiceHandle { }
