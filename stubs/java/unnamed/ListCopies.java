// Stands in for the store billing library's unmodifiable copy of a collection.
package unnamed;

import java.util.Collection;

public final class ListCopies {
    private ListCopies() {}

    public static ImmutableItemList copyOf(Collection items) {
        return new ImmutableItemList(items.toArray());
    }
}
