// Stand-in for the app-events library's crash shield: a class that threw is switched off.
package unnamed;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ErrorReporter {
    public static final Set<Class> crashingClasses = Collections.synchronizedSet(new HashSet<>());

    private ErrorReporter() {}

    public static void handleThrowable(Throwable t, Class cls) {
        crashingClasses.add(cls);
        Log.e("ErrorReporter", cls.getName() + " disabled", t);
    }
}
