// Stand-in for a bundled work library's constraint check on an ObservableState value.
package unnamed;

public interface Matcher {
    boolean matches(Object value);

    int index();
}
