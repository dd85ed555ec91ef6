/*
 * Collects small checks on default behaviour: ConverterRegistry registration, a
 * CoordinatorBehavior's nested-scroll and saved-state defaults, and DeferredTask routing a
 * timestamp. It also covers a fixed ordinal table, the SDK-dependent choice in
 * ScrollHelperFactory, ZeroFlagBase's flags, and ClassReference equality and printing. Each test
 * builds its objects fresh against the Robolectric application context.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryDefaultsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registerDefaultAddsItsConverterOnce() {
        ConverterRegistry registry = new ConverterRegistry();
        registry.registerDefault();
        // The second call adds no second entry, so the map still holds a single converter for tn.
        registry.registerDefault();
        assertEquals(Map.of(tn.class, Map.of(dv0.m, i5.l)), registry.converters);
    }

    @Test
    public void behaviorAddsScrollToConsumedAndSavesNoState() {
        CoordinatorBehavior behavior = new CoordinatorBehavior() {};
        View child = new View(app);
        int[] consumed = {1, 2};
        behavior.onNestedScroll(new CoordinatorLayout(app), child, 0, 10, 1, consumed);
        // The two values after the leading 0 are added onto consumed, so {1, 2} plus 10 and 1
        // gives {11, 3}.
        assertArrayEquals(new int[] {11, 3}, consumed);
        assertSame(View.BaseSavedState.EMPTY_STATE, behavior.onSaveState(child));
    }

    @Test
    public void deferredTaskAppliesOrRecordsByKind() {
        ActivityComponent component = new ActivityComponent();
        // For an ActivityComponent the timestamp is applied directly.
        new DeferredTask(component, 5L).run();
        assertEquals(5L, component.appliedTimestamp);
        ServiceHost host = new ServiceHost();
        DelayedComponent delayed = new DelayedComponent(host);
        DeferredTask task = new DeferredTask(delayed, 7L);
        delayed.pendingTask = task;
        // A DelayedComponent whose host has no activityComponent yet makes run throw, and the task
        // stays pending so it can be run again.
        assertThrows(IllegalStateException.class, task::run);
        assertSame(task, delayed.pendingTask);
        host.activityComponent = component;
        // Once the host has a component the timestamp is recorded on it, not applied, and the
        // pending slot is cleared.
        task.run();
        assertEquals(7L, component.recordedTimestamp);
        assertNull(delayed.pendingTask);
    }

    @Test
    public void ordinalMapScrollHelperZeroFlagsAndClassReference() {
        assertArrayEquals(new int[] {1, 2, 4, 5, 6, 7, 3, 8, 9}, EnumOrdinalMap.ORDINAL_MAP);
        NestedScrollView view = new NestedScrollView(app);
        assertTrue(new ScrollHelperFactory(view).impl instanceof pu0);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed to 34 only for this construction and restored right after, so the
        // rest of the test sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        qu0 older = new ScrollHelperFactory(view).impl;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // At that level the factory picks a qe0 whose kind is 6, not the pu0 chosen at the
        // runner's level.
        assertEquals(6, ((qe0) older).kind);
        assertEquals(0, new ZeroFlagBase() {}.flags);
        ClassReference ref = new ClassReference(String.class);
        assertEquals(new ClassReference(String.class), ref);
        assertNotEquals(new ClassReference(Integer.class), ref);
        assertEquals("class java.lang.String (Kotlin reflection is not available)", ref.toString());
    }
}
