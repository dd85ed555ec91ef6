// Stand-in for a bundled library's EventSource listener.
package unnamed;

public interface ChangeListener {
    void onChanged(SourceEvent event, boolean fromUser);
}
