// Stand-in for a bundled futures library's completer: ends a pending result with a value or an error.
package unnamed;

public interface Completer {
    boolean complete(Object value);

    boolean fail(Exception e);
}
