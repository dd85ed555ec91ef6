/*
 * Covers the TaskRunnable opcodes from 6 to 23 that hand work to library and framework types, one
 * test per opcode. Each test wires real or stand-alone targets, runs the task on the test thread
 * and checks the single effect that opcode has. These effects include queueing on an executor,
 * completing or cancelling a future, setting thread priority and policy, finishing a job, or
 * updating a view.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Process;
import android.os.StrictMode;
import android.widget.*;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableLibraryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void run(Object target, Object argument, int opcode) {
        new TaskRunnable(target, argument, (byte) opcode).run();
    }

    /**
     * Gives a fixed answer and index; ObservableStateTest reuses it to build its bindings.
     */
    static Matcher matcher(boolean matches, int index) {
        return new Matcher() {
            public boolean matches(Object value) { return matches; }
            public int index() { return index; }
        };
    }

    @Test
    public void opcode6_dispatchesOnExecutor() {
        List<Runnable> queued = new ArrayList<>();
        // The callback is queued on the Dispatcher's executor, not run. Running the queued task
        // clears the queue, which shows it calls the given callback.
        run(new Dispatcher(queued::add), (androidx.activity.a) queued::clear, 6);
        queued.get(0).run();
        assertTrue(queued.isEmpty());
    }

    @Test
    public void opcode7_providesOnce() {
        List<Result> handled = new ArrayList<>();
        Deferred deferred = new Deferred(handled::add);
        Result result = () -> "v";
        run(deferred, result, 7);
        assertSame(result, deferred.delegate);
        assertEquals(List.of(result), handled);
        // Providing a second time throws IllegalStateException, and a Deferred with no handler
        // fails with NullPointerException.
        assertThrows(IllegalStateException.class, () -> run(deferred, result, 7));
        assertThrows(NullPointerException.class, () -> run(new Deferred(null), result, 7));
    }

    @Test
    public void opcode8_pendsUntilValuesExist() {
        Accumulator accumulator = new Accumulator();
        Result a = () -> "a";
        // While values is null the result is kept in pending; once values exists, the next
        // result's value is added to it instead.
        run(accumulator, a, 8);
        accumulator.values = new HashSet();
        run(accumulator, (Result) () -> "b", 8);
        assertEquals(List.of(a), accumulator.pending);
        assertEquals(Set.of("b"), accumulator.values);
    }

    @Test
    public void opcode9_answersBindings() {
        ObservableState state = new ObservableState(app, new ExecutionContext(null)) {
            public Object getValue() { return value; }
            public void start() {}
            public void stop() {}
        };
        List<Object> answers = new ArrayList<>();
        // Each binding answers from its own matcher: the matching one gives Present with index 3,
        // the other Unresolved.
        run(List.of(new Binding(matcher(true, 3), answers::add), new Binding(matcher(false, 4), answers::add)), state, 9);
        assertEquals(3, ((Present) answers.get(0)).index);
        assertSame(Unresolved.INSTANCE, answers.get(1));
    }

    @Test
    public void opcode10_followsSourceOrSetsEmpty() throws Exception {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        ResultFuture source = new ResultFuture();
        run(worker, source, 10);
        source.set(1);
        // Without q set, the worker's result follows source and gets 1 once source is set.
        assertEquals(1, worker.r.get());
        worker = new ConstraintTrackingWorker();
        worker.q = true;
        run(worker, source, 10);
        // With q set, the worker ignores source and gets an EmptyResult.
        assertTrue(worker.r.get() instanceof EmptyResult);
    }

    @Test
    public void opcode11_setsPriorityAndPolicy() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        String[] seen = new String[1];
        int priority = Process.THREAD_PRIORITY_BACKGROUND;
        run(new ThreadConfig(priority, policy), (Runnable) () -> seen[0] = Process.getThreadPriority(Process.myTid()) + " " + StrictMode.getThreadPolicy(), 11);
        // The policy is reset to LAX before asserting, so a failed check does not leave disk-read
        // detection on for later tests.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        // The runnable saw the background priority and the given policy while it ran.
        assertEquals(priority + " " + policy, seen[0]);
    }

    @Test
    public void opcode14_finishesJob() {
        JobInfoSchedulerService service = new JobInfoSchedulerService();
        run(service, null, 14);
        // The job is finished without asking for a reschedule.
        assertTrue(shadowOf(service).getIsJobFinished() && !shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void opcode15_attachesEditTexts() {
        EditTextHelper helper = new EditTextHelper();
        EditText edit = new EditText(app);
        run(new TextView(app), helper, 15);
        run(edit, helper, 15);
        // Only the EditText is attached; the plain TextView is skipped.
        assertEquals(List.of(edit), helper.attached);
    }

    @Test
    public void opcode16_tellsListenersUnderLock() {
        EventSource source = new EventSource();
        SourceEvent event = new SourceEvent();
        List<Boolean> told = new ArrayList<>();
        // Each call records whether it ran holding source.lock, got this event, and was told the
        // change did not come from the user.
        ChangeListener listener = (e, fromUser) -> told.add(Thread.holdsLock(source.lock) && e == event && !fromUser);
        source.listeners.addAll(List.of(listener, listener));
        run(source, event, 16);
        // A listener added twice is told twice.
        assertEquals(List.of(true, true), told);
    }

    @Test
    public void opcode17_appliesTypeface() {
        TextView view = new TextView(app);
        run(new FontHolder(view), Typeface.MONOSPACE, 17);
        assertSame(Typeface.MONOSPACE, view.getTypeface());
    }

    @Test
    public void opcode18_updatesEntry() {
        Entry entry = new Entry();
        run(new ResultHolder(new Store()), entry, 18);
        // The update leaves the entry's state at 3.
        assertEquals(3, entry.state);
    }

    @Test
    public void opcode21_recordsValue() {
        Metrics.recorded.clear();
        // A null value throws before anything is recorded, as the later size of 1 shows.
        assertThrows(NullPointerException.class, () -> run("key", null, 21));
        run("key", "value", 21);
        Object[] only = Metrics.recorded.get(0);
        // The single record holds the key, the value and an empty float array.
        assertEquals(List.of(1, "key", "value", 0), List.of(Metrics.recorded.size(), only[0], only[1], ((float[]) only[2]).length));
    }

    @Test
    public void opcode22_cancelsOrFollowsTask() throws Exception {
        ResultFuture done = new ResultFuture();
        done.set(7);
        ResultFuture cancelled = new ResultFuture();
        cancelled.cancel(false);
        ResultFuture future = new ResultFuture();
        // When the watched result is cancelled the target is cancelled too; otherwise the target
        // follows the supplied result, here done with 7.
        run(new ResultWatcher(cancelled, () -> done), future, 22);
        assertTrue(future.isCancelled());
        future = new ResultFuture();
        run(new ResultWatcher(done, () -> done), future, 22);
        assertEquals(7, future.get());
    }

    @Test
    public void opcode23_followsInnerCancel() {
        ResultFuture inner = new ResultFuture();
        ResultFuture future = new ResultFuture();
        run(new FutureWatcher(inner), future, 23);
        // While inner is pending the target stays open; once inner is cancelled, a second run
        // cancels the target.
        assertFalse(future.isDone());
        inner.cancel(true);
        run(new FutureWatcher(inner), future, 23);
        assertTrue(future.isCancelled());
    }
}
