// Stand-in for a bundled library's event passed to an EventSource's listeners.
package unnamed;

public class SourceEvent {
}
