// Stand-in for a bundled futures library's minified failure outcome; b stands for a failure that could not be made.
package unnamed;

public final class s {
    public static final s b = new s(new Throwable("Failure occurred while trying to finish a future."));

    public final Throwable a;

    public s(Throwable a) {
        this.a = a;
    }
}
