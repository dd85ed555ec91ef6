// Stands in for the store billing library's unmodifiable list.
package unnamed;

import java.util.AbstractList;

public class ImmutableItemList extends AbstractList<Object> {
    private final Object[] items;

    public ImmutableItemList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
