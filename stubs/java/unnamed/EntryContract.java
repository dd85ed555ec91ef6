// Stands in for the bundled library's entry interface (no members are called).
package unnamed;

public interface EntryContract {}
