/*
 * Base for entries that pass 0 to BaseEntry and expose NO_FLAGS as 0.
 */
package unnamed;

public abstract class ZeroFlagBase extends BaseEntry implements EntryContract {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    protected ZeroFlagBase() {
        super(0);
    }
}
