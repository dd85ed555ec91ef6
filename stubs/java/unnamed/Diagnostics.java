// Stand-in for a bundled components library's precondition helper.
package unnamed;

public final class Diagnostics {
    private Diagnostics() {}

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
