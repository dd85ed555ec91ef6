// Stand-in for a bundled futures library's minified cancellation outcome; a is mayInterruptIfRunning.
package unnamed;

public final class q {
    public final boolean a;

    public q(boolean a) {
        this.a = a;
    }
}
