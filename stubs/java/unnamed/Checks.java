// Stands in for the bundled library's precondition helper.
package unnamed;

public final class Checks {
    private Checks() {}

    public static <T> T notNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
