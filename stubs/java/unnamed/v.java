// Stand-in for a bundled futures library's minified "follow a future" state: once b is done, a takes its outcome.
package unnamed;

public final class v implements Runnable {
    public final y a;
    public final bd0 b;

    public v(y a, bd0 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (y.p.f(a, this, y.g(b))) {
            y.d(a);
        }
    }
}
