// Stands in for a bundled library's converter-registry contract (no members are called).
package unnamed;

public interface lz0 {}
