// Stands in for the store billing library's list factory.
package unnamed;

public final class ListFactory {
    private ListFactory() {}

    public static FixedList of(Object... items) {
        return new FixedList(items.clone());
    }
}
