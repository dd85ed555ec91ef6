// Stands in for the store billing library's shared empty list.
package unnamed;

public final class ImmutableLists {
    public static final ImmutableItemList EMPTY = new ImmutableItemList(new Object[0]);

    private ImmutableLists() {}
}
