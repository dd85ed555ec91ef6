package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's native client (libsdk), which is not rebuilt. stubs/native/sdk.c hands
 * every native method of GtMiniNative (and SDLActivity.nativeSendQuit) on to {@link #call}, which
 * records the call with its arguments and answers with the plainest value that lets the Java
 * caller go on. A run reads {@link #calls} to see what the engine received, and may set
 * {@link #initResult}, {@link #streamingView} and {@link #pressAnswer}.
 */
public final class NativeEngine {
    /** The state cpp_streaming_view answers while a run has set none: nothing to show. */
    public static final String IDLE_VIEW = "{\"session\":0,\"version\":\"\",\"completed\":false,"
            + "\"status\":{\"label\":\"\",\"downloaded\":\"\",\"network\":\"\",\"percent\":0},"
            + "\"panel\":{\"visible\":false,\"message\":\"\",\"netLabel\":\"\",\"net\":\"\","
            + "\"downloadedLabel\":\"\",\"downloaded\":\"\"}}";

    public static final List<Call> calls = new ArrayList<>();
    public static volatile boolean initResult = true;
    public static volatile String streamingView;
    public static volatile int pressAnswer;
    private static final Object quitLock = new Object();
    private static int quits;

    /** One call that the engine received. */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private NativeEngine() {}

    public static Object call(String name, Object[] args) {
        synchronized (calls) {
            calls.add(new Call(name, args));
        }
        switch (name) {
            case "nativeSendQuit":
                synchronized (quitLock) {
                    quits++;
                    quitLock.notifyAll();
                }
                return null;
            case "cpp_miniclient_init": return initResult;
            case "translate": return args[0];
            case "cpp_streaming_view": return streamingView != null ? streamingView : IDLE_VIEW;
            case "cpp_streaming_press": return pressAnswer;
            default: return null;
        }
    }

    /** How many quit requests have reached the engine. */
    public static int quitCount() {
        synchronized (quitLock) {
            return quits;
        }
    }

    /** Waits until a quit request arrives after the count seen. */
    public static void awaitQuit(int seen) {
        synchronized (quitLock) {
            while (quits == seen) {
                try {
                    quitLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The calls received under one name, oldest first. */
    public static List<Call> callsNamed(String name) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.name.equals(name)) found.add(call);
            }
        }
        return found;
    }

    /** Forgets what was received and answers as on a fresh start. */
    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
        initResult = true;
        streamingView = null;
        pressAnswer = 0;
    }
}
