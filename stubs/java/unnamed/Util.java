// Stand-in for a bundled library's helpers.
package unnamed;

import java.util.Objects;

public final class Util {
    private Util() {}

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
