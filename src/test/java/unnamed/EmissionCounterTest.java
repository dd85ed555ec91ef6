/*
 * Drives EmissionCounter as a fold over emitted elements. Each call's result is fed back in as the
 * next count, and the fold stops early when a call returns Integer.MIN_VALUE. The tests check that
 * elements matching the collector's job and elements are counted. They also check that a nested
 * ou0 wrapper still reaches the collector's job, and that an element from a different aa0 raises
 * the flow-invariant IllegalStateException.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmissionCounterTest {
    private static final am NAME = new am("Name");

    private static zl element(am key) {
        // The zl built here only hands back the given key.
        return () -> key;
    }

    private static Object fold(ot0 collector, zl... emitted) {
        Object count = 0;
        for (zl item : emitted) {
            // Each step builds a new EmissionCounter, so the only state carried from one element
            // to the next is count.
            count = new EmissionCounter(collector).g(count, item);
            if ((Integer) count == Integer.MIN_VALUE) {
                break;
            }
        }
        return count;
    }

    @Test
    public void countsMatchingElements() {
        aa0 job = new aa0(null);
        zl name = element(NAME);
        assertEquals(2, fold(new ot0(job, name), job, name));
        // A second zl holding the same NAME key is not the element the collector holds. It yields
        // Integer.MIN_VALUE instead of 2, so elements are matched by instance, not by key.
        assertEquals(Integer.MIN_VALUE, fold(new ot0(job, name), job, element(NAME)));
    }

    @Test
    public void scopedChildJobCountsAsCollectorsJob() {
        aa0 job = new aa0(null);
        ou0 scoped = new ou0(new ou0(job));
        assertEquals(1, fold(new ot0(job), scoped));
        // An empty ot0 and an ou0 wrapping null count nothing, leaving the starting 0.
        assertEquals(0, fold(new ot0(), new ou0(null)));
    }

    @Test
    public void emissionFromOtherJobViolatesInvariant() {
        aa0 job = new aa0(null);
        aa0 other = new aa0(job);
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> fold(new ot0(job), other));
        assertTrue(e.getMessage().startsWith("Flow invariant is violated"));
    }
}
