// Stand-in for a bundled work library's "constraint met" state, carrying the matcher's index.
package unnamed;

public final class Present {
    public final int index;

    public Present(int index) {
        this.index = index;
    }
}
