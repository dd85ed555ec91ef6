// Stand-in for a bundled coroutines library's minified job: a context element whose parent handle
// sits in a field at offset k.
package unnamed;

public class aa0 implements zl {
    public static final long k;

    static {
        try {
            k = f9.a.objectFieldOffset(aa0.class.getDeclaredField("parentHandle"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private volatile xf parentHandle;

    public aa0(aa0 parent) {
        parentHandle = parent == null ? null : new xf(parent);
    }

    @Override
    public am getKey() {
        return gr0.m;
    }
}
