package unnamed;

/**
 * Stands in for the library's usage-error helper (minified as kq).
 */
public abstract class kq {
    public static void i(String message) {
        throw new IllegalArgumentException(message);
    }
}
