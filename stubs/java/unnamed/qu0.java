// Stands in for the bundled scroll-feedback helper type that ScrollHelperFactory picks.
package unnamed;

public interface qu0 {}
