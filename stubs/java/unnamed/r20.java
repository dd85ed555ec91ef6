// Stand-in for a bundled coroutines library's minified two-argument function, as a context fold uses it.
package unnamed;

public interface r20 {
    Object g(Object accumulator, Object item);
}
