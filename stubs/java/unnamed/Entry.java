// Stand-in for a bundled library's store entry; state is what the Store last set.
package unnamed;

public final class Entry {
    public int state;
}
