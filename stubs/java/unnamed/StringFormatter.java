// Stands in for the bundled library's string and enum helpers: appendTail finishes a builder with
// two parts, enumValues gives the constants 1..count of an int-backed enum.
package unnamed;

public final class StringFormatter {
    private StringFormatter() {}

    public static String appendTail(StringBuilder sb, String label, String value) {
        sb.append(label);
        sb.append(value);
        return sb.toString();
    }

    public static int[] enumValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
