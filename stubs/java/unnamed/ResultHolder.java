// Stand-in for a bundled library's result holder bound to a Store.
package unnamed;

public final class ResultHolder {
    public final Object store;

    public ResultHolder(Object store) {
        this.store = store;
    }
}
