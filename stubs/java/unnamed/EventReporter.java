// Stand-in for the app-events library's reporter class, the key its crash shield switches off.
package unnamed;

public final class EventReporter {
    private EventReporter() {}
}
