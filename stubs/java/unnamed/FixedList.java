// Stands in for the store billing library's unmodifiable list of given items (ListFactory.of).
package unnamed;

public final class FixedList extends ImmutableItemList {
    public FixedList(Object[] items) {
        super(items);
    }
}
