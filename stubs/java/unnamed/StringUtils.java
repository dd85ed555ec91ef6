// Stands in for the sign-in SDK's string helper.
package unnamed;

public final class StringUtils {
    private StringUtils() {}

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
