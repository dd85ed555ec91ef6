// Stand-in for a bundled coroutines library's minified job companion: m is the job's context key.
package unnamed;

public final class gr0 {
    public static final am m = new am("Job");

    private gr0() {}
}
