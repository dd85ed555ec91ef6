package unnamed;

import static org.junit.Assert.*;

import android.os.Build;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryDefaultsTest {
    @Test
    public void registerDefaultAddsTheDefaultConverterOnceForItsType() {
        ConverterRegistry registry = new ConverterRegistry();
        registry.registerDefault();
        registry.registerDefault();
        assertEquals(1, registry.converters.size());
        assertEquals(1, registry.converters.get(tn.class).size());
        assertSame(i5.l, registry.converters.get(tn.class).get(dv0.m));
    }

    @Test
    public void behaviorDefaultsDoNothingButAddScrollToConsumed() {
        CoordinatorBehavior behavior = new CoordinatorBehavior() {};
        View child = new View(RuntimeEnvironment.getApplication());
        CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        int[] consumed = {1, 2};
        behavior.onNestedScroll(parent, child, 0, 10, 1, consumed);
        assertArrayEquals(new int[] {11, 3}, consumed);
        assertSame(View.BaseSavedState.EMPTY_STATE, behavior.onSaveState(child));
        assertFalse(behavior.blocksInteraction(child) || behavior.onInterceptTouch(parent, child, null)
                || behavior.onStartNestedScroll(child, 2, 0) || behavior.onNestedPreScroll(parent, child, 1, 0, 2));
    }

    @Test
    public void deferredTaskAppliesOrRecordsTheTimestampByKind() {
        ActivityComponent component = new ActivityComponent();
        new DeferredTask(component, 5L).run();
        assertEquals(5L, component.appliedTimestamp);

        ServiceHost host = new ServiceHost();
        DelayedComponent delayed = new DelayedComponent(host);
        DeferredTask task = new DeferredTask(delayed, 7L);
        delayed.pendingTask = task;
        try {
            task.run();
            fail();
        } catch (IllegalStateException expected) {
            // An uncreated host component keeps the task pending.
            assertSame(task, delayed.pendingTask);
        }
        host.activityComponent = component;
        task.run();
        assertEquals(7L, component.recordedTimestamp);
        assertNull(delayed.pendingTask);
    }

    @Test
    public void ordinalMapScrollHelperZeroFlagsAndClassReference() {
        assertArrayEquals(new int[] {1, 2, 4, 5, 6, 7, 3, 8, 9}, EnumOrdinalMap.ORDINAL_MAP);

        NestedScrollView view = new NestedScrollView(RuntimeEnvironment.getApplication());
        assertTrue(new ScrollHelperFactory(view).impl instanceof pu0);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        try {
            assertEquals(6, ((qe0) new ScrollHelperFactory(view).impl).kind);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        assertEquals(ZeroFlagBase.NO_FLAGS, new ZeroFlagBase() {}.flags);

        ClassReference ref = new ClassReference(String.class);
        assertEquals(new ClassReference(String.class), ref);
        assertEquals(String.class.hashCode(), ref.hashCode());
        assertNotEquals(new ClassReference(Integer.class), ref);
        assertEquals("class java.lang.String (Kotlin reflection is not available)", ref.toString());
    }
}
