// Stand-in for a bundled work library's shared "constraint not met" state.
package unnamed;

public final class Unresolved {
    public static final Unresolved INSTANCE = new Unresolved();

    private Unresolved() {}
}
