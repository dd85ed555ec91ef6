// Stand-in for a bundled coroutines library's minified context element.
package unnamed;

public interface zl {
    am getKey();
}
