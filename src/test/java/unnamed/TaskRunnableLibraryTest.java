package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Process;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TaskRunnable opcodes 6 to 11, 14 to 18 and 21 to 23: dispatch, components, work futures, views. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnableLibraryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void run(Object target, Object argument, int opcode) {
        new TaskRunnable(target, argument, (byte) opcode).run();
    }

    @Test
    public void opcode6_runsDispatchTaskOnDispatcherExecutor() {
        List<Runnable> queued = new ArrayList<>();
        List<String> ran = new ArrayList<>();
        run(new Dispatcher(queued::add), (androidx.activity.a) () -> ran.add("dispatch"), 6);
        assertTrue(ran.isEmpty());
        queued.get(0).run();
        assertEquals(Arrays.asList("dispatch"), ran);
    }

    @Test
    public void opcode7_providesOnceAndNeedsHandler() {
        Deferred deferred = new Deferred(new Provider() {});
        Result result = () -> "v";
        run(deferred, result, 7);
        assertSame(result, deferred.delegate);
        assertNull(deferred.handler);
        assertThrows(IllegalStateException.class, () -> run(deferred, result, 7));
        Deferred unhandled = new Deferred(null);
        assertThrows(NullPointerException.class, () -> run(unhandled, result, 7));
        assertSame(result, unhandled.delegate);
    }

    @Test
    public void opcode8_keepsPendingUntilValuesExist() {
        Accumulator accumulator = new Accumulator();
        Result a = () -> "a";
        run(accumulator, a, 8);
        assertEquals(Arrays.asList(a), accumulator.pending);
        accumulator.values = new HashSet();
        run(accumulator, (Result) () -> "b", 8);
        assertEquals(new HashSet<>(Arrays.asList("b")), accumulator.values);
        assertEquals(1, accumulator.pending.size());
    }

    @Test
    public void opcode9_answersEachBindingPresentOrUnresolved() {
        ObservableState state = new ObservableState(app, new ExecutionContext(Runnable::run)) {
            @Override public Object getValue() { return value; }
            @Override public void start() {}
            @Override public void stop() {}
        };
        state.value = 5;
        List<Object> answers = new ArrayList<>();
        run(Arrays.asList(new Binding(matcher(true, 3), answers::add), new Binding(matcher(false, 4), answers::add)), state, 9);
        assertEquals(3, ((Present) answers.get(0)).index);
        assertSame(Unresolved.INSTANCE, answers.get(1));
    }

    static Matcher matcher(boolean matches, int index) {
        return new Matcher() {
            @Override public boolean matches(Object value) { return matches; }
            @Override public int index() { return index; }
        };
    }

    @Test
    public void opcode10_followsSourceOrRetries() throws Exception {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        ResultFuture source = new ResultFuture();
        run(worker, source, 10);
        assertFalse(worker.r.isDone());
        source.set("done");
        assertEquals("done", worker.r.get());

        ConstraintTrackingWorker retrying = new ConstraintTrackingWorker();
        retrying.q = true;
        run(retrying, new ResultFuture(), 10);
        assertTrue(retrying.r.get() instanceof EmptyResult);
    }

    @Test
    public void opcode11_setsPriorityAndPolicyBeforeRunning() throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        AtomicReference<String> seen = new AtomicReference<>();
        Thread thread = new Thread(new TaskRunnable(new ThreadConfig(Process.THREAD_PRIORITY_BACKGROUND, policy),
                (Runnable) () -> seen.set(Process.getThreadPriority(Process.myTid()) + " " + StrictMode.getThreadPolicy()), (byte) 11));
        thread.start();
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND + " " + policy, seen.get());
    }

    @Test
    public void opcode14_finishesJobWithoutReschedule() {
        JobInfoSchedulerService service = Robolectric.buildService(JobInfoSchedulerService.class).create().get();
        run(service, null, 14);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void opcode15_attachesEditTextsOnly() {
        EditTextHelper helper = new EditTextHelper();
        EditText edit = new EditText(app);
        run(new View(app), helper, 15);
        run(edit, helper, 15);
        assertEquals(Arrays.asList(edit), helper.attached);
    }

    @Test
    public void opcode16_tellsEveryListenerUnderLock() {
        EventSource source = new EventSource();
        SourceEvent event = new SourceEvent();
        List<String> told = new ArrayList<>();
        for (String name : new String[] {"a", "b"}) {
            source.listeners.add((ChangeListener) (e, fromUser) -> {
                assertTrue(Thread.holdsLock(source.lock));
                told.add(name + (e == event) + fromUser);
            });
        }
        run(source, event, 16);
        assertEquals(Arrays.asList("atruefalse", "btruefalse"), told);
    }

    @Test
    public void opcode17_appliesTypeface() {
        TextView view = new TextView(app);
        run(new FontHolder(view), Typeface.MONOSPACE, 17);
        assertSame(Typeface.MONOSPACE, view.getTypeface());
    }

    @Test
    public void opcode18_updatesEntryToState3() {
        Entry entry = new Entry();
        run(new ResultHolder(new Store()), entry, 18);
        assertEquals(3, entry.state);
    }

    @Test
    public void opcode21_recordsCheckedValue() {
        int before = Metrics.recorded.size();
        assertThrows(NullPointerException.class, () -> run("key", null, 21));
        run("key", "value", 21);
        assertEquals(before + 1, Metrics.recorded.size());
        Object[] last = Metrics.recorded.get(before);
        assertEquals(Arrays.asList("key", "value", 0), Arrays.asList(last[0], last[1], ((float[]) last[2]).length));
    }

    @Test
    public void opcode22_cancelsOrFollowsComputedFuture() throws Exception {
        ResultFuture cancelledSource = new ResultFuture();
        cancelledSource.cancel(false);
        ResultFuture future = new ResultFuture();
        run(new ResultWatcher(cancelledSource, () -> { throw new AssertionError("computed"); }), future, 22);
        assertTrue(future.isCancelled());

        ResultFuture computed = new ResultFuture();
        computed.set(7);
        ResultFuture following = new ResultFuture();
        run(new ResultWatcher(new ResultFuture(), () -> computed), following, 22);
        assertEquals(7, following.get());
    }

    @Test
    public void opcode23_cancelsOnlyWhenInnerCancelled() {
        ResultFuture inner = new ResultFuture();
        ResultFuture future = new ResultFuture();
        run(new FutureWatcher(inner), future, 23);
        assertFalse(future.isDone());
        inner.cancel(true);
        run(new FutureWatcher(inner), future, 23);
        assertTrue(future.isCancelled());
    }
}
