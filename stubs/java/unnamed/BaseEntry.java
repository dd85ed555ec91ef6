// Stands in for the bundled library's entry base class, which keeps its flags.
package unnamed;

public abstract class BaseEntry {
    public final int flags;

    protected BaseEntry(int flags) {
        this.flags = flags;
    }
}
