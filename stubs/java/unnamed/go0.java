// Stands in for a bundled library's second registry contract (no members are called).
package unnamed;

public interface go0 {}
