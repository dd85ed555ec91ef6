// Stand-in for a bundled components library's deferred value: EMPTY until provided once.
package unnamed;

public final class Deferred {
    public static final Object EMPTY = new Object();

    public Provider handler;
    public volatile Object delegate = EMPTY;

    public Deferred(Provider handler) {
        this.handler = handler;
    }
}
