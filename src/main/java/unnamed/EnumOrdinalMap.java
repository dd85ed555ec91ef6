/*
 * Builds a fixed table that maps positions of the enum returned by StringFormatter.enumValues(9)
 * to case numbers 1 to 9. The table is filled once, in the static initializer.
 */
package unnamed;

public abstract class EnumOrdinalMap {
    public static final int[] ORDINAL_MAP;

    static {
        // The array length follows the enum value count. Positions 0 to 8 are written, so the enum
        // needs at least nine values. Any extra positions stay 0, which means no case.
        int[] enumCaseArray = new int[StringFormatter.enumValues(9).length];

        try {
            enumCaseArray[0] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            enumCaseArray[1] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            // The order is not plain ordinal order: position 6 gets case 3 and positions 2 to 5
            // get 4 to 7. So ORDINAL_MAP[6] is 3 and ORDINAL_MAP[2] is 4.
            enumCaseArray[6] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            enumCaseArray[2] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            enumCaseArray[3] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            enumCaseArray[4] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            enumCaseArray[5] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            enumCaseArray[7] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            enumCaseArray[8] = 9;
        } catch (NoSuchFieldError e) {
        }

        ORDINAL_MAP = enumCaseArray;
    }
}
