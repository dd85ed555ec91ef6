// Stand-in for a bundled library's entry store: update sets an entry's state.
package unnamed;

public final class Store {
    public synchronized void update(Entry entry, int state) {
        entry.state = state;
    }
}
