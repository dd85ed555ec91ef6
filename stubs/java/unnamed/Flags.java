// Stand-in for a bundled library's feature flags.
package unnamed;

import java.util.HashSet;

public final class Flags {
    public static final HashSet enabledFlags = new HashSet();

    private Flags() {}
}
