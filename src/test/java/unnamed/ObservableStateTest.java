/*
 * Shows how ObservableState delivers value changes to Binding listeners. setValue only queues work
 * on the executor, and listeners are told when that queue is drained. Each Binding answers Present
 * with its matcher's index when the matcher accepts the value, and Unresolved otherwise. A value
 * equal to the last one is skipped, but null notifies every time.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableStateTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    /**
     * The anonymous subclass returns the stored value and makes start and stop do nothing.
     * OrderedExecutor hands each task to queued, so each test decides when delivery happens.
     */
    private final ObservableState state = new ObservableState(RuntimeEnvironment.getApplication(), new ExecutionContext(new OrderedExecutor(queued::add))) {
        @Override public Object getValue() { return value; }
        @Override public void start() {}
        @Override public void stop() {}
    };

    /**
     * Runs queued tasks oldest first, including any added while draining, until none are left.
     */
    private void drain() {
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
    }

    @Test
    public void changesReachListenersOnExecutor() {
        state.listeners.add(new Binding(TaskRunnableLibraryTest.matcher(true, 1), answers::add));
        state.setValue("a");
        assertTrue(answers.isEmpty());
        drain();
        assertEquals(1, ((Present) answers.get(0)).index);
    }

    @Test
    public void equalValuesSkippedButNullAlwaysNotifies() {
        state.listeners.add(new Binding(new Matcher() {
            @Override public boolean matches(Object value) { return value != null; }
            @Override public int index() { return 2; }
        }, answers::add));
        for (String value : new String[] {null, null, "x", "x"}) {
            state.setValue(value);
            drain();
        }
        // Four calls give three answers, for null, null and x; the second x equals the last value
        // and is dropped.
        assertEquals(3, answers.size());
        // Null fails this matcher, so it answers Unresolved.
        assertSame(Unresolved.INSTANCE, answers.get(1));
        assertEquals(2, ((Present) answers.get(2)).index);
    }

    @Test
    public void listenersAreSnapshotAtChange() {
        state.setValue("a");
        // This listener is added after setValue, so it is not among the listeners taken at the
        // change and is never told.
        state.listeners.add(new Binding(TaskRunnableLibraryTest.matcher(true, 1), answers::add));
        drain();
        assertTrue(answers.isEmpty());
    }
}
