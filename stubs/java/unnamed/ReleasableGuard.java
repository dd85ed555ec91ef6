// Stand-in for a bundled library's minified guard: a hold that a() gives back.
package unnamed;

public interface ReleasableGuard {
    void a();
}
