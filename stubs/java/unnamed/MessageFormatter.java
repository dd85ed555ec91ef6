// Stands in for the bundled library's message helper: a prefix followed by a number.
package unnamed;

public final class MessageFormatter {
    private MessageFormatter() {}

    public static String format(int value, String prefix) {
        return prefix + value;
    }
}
