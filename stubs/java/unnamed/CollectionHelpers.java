// Stand-in for a bundled library's collection helpers.
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionHelpers {
    private CollectionHelpers() {}

    /** A snapshot copy, in iteration order. */
    public static List toList(Collection items) {
        return new ArrayList(items);
    }
}
