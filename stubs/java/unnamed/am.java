// Stand-in for a bundled coroutines library's minified context key.
package unnamed;

public final class am {
    public final String name;

    public am(String name) {
        this.name = name;
    }
}
