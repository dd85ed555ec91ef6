// Stand-in for a bundled work library's constraint binding: a Matcher and the callback it answers.
package unnamed;

public final class Binding {
    public final Matcher matcher;
    public final Callback callback;

    public Binding(Matcher matcher, Callback callback) {
        this.matcher = matcher;
        this.callback = callback;
    }

    public interface Callback {
        /** Receives a Present or Unresolved.INSTANCE. */
        void onResult(Object state);
    }
}
