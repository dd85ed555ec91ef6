// Stand-in for a bundled components library's handler waiting for a deferred value.
package unnamed;

public interface Provider {
    void handle(Result result);
}
