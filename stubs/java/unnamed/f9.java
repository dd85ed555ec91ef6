// Stand-in for a bundled coroutines library's minified access to the runtime's Unsafe.
package unnamed;

import java.lang.reflect.Field;

public final class f9 {
    public static final sun.misc.Unsafe a;

    static {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            a = (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private f9() {}
}
