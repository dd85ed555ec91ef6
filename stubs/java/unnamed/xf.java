// Stand-in for a bundled coroutines library's minified child handle: links a job to its parent.
package unnamed;

public final class xf {
    private final aa0 parent;

    public xf(aa0 parent) {
        this.parent = parent;
    }

    public aa0 getParent() {
        return parent;
    }
}
