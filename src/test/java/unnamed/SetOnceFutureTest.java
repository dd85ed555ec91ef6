/*
 * Checks SetOnceFuture's one-shot completion: the first of setValue, setException or setFuture
 * wins, and later attempts return false. A null value still counts as set, listeners run once on
 * completion, and a set exception comes back from get wrapped in ExecutionException. Following
 * another future copies its outcome, including a failure, and cancellation flows from the follower
 * to its source.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetOnceFutureTest {
    @Test
    public void setsValueOnce() throws Exception {
        SetOnceFuture future = new SetOnceFuture();
        int[] listened = {0};
        // The listener runs through gs.INSTANCE; the count after completion shows it ran exactly
        // once.
        future.a(() -> listened[0]++, gs.INSTANCE);
        assertTrue(future.setValue("v"));
        assertFalse(future.setValue("w"));
        assertFalse(future.setException(new RuntimeException()));
        assertEquals("v", future.get());
        assertEquals(1, listened[0]);
        SetOnceFuture empty = new SetOnceFuture();
        assertTrue(empty.setValue(null));
        assertNull(empty.get());
    }

    @Test
    public void setsException() throws Exception {
        SetOnceFuture future = new SetOnceFuture();
        RuntimeException error = new RuntimeException("bad");
        assertTrue(future.setException(error));
        assertSame(error, assertThrows(ExecutionException.class, future::get).getCause());
    }

    @Test
    public void followsAnotherFuture() throws Exception {
        SetOnceFuture source = new SetOnceFuture();
        SetOnceFuture future = new SetOnceFuture();
        assertTrue(future.setFuture(source));
        // While following source the future is taken but not done, so setValue is refused until
        // source completes.
        assertFalse(future.setValue("ignored"));
        assertFalse(future.isDone());
        source.setValue("s");
        assertEquals("s", future.get());

        SetOnceFuture done = new SetOnceFuture();
        done.setException(new IllegalStateException());
        SetOnceFuture copy = new SetOnceFuture();
        // A source that has already failed is still accepted, and its failure is copied as the
        // cause.
        assertTrue(copy.setFuture(done));
        assertTrue(assertThrows(ExecutionException.class, copy::get).getCause() instanceof IllegalStateException);
    }

    @Test
    public void cancellationReachesSource() {
        SetOnceFuture cancelled = new SetOnceFuture();
        cancelled.cancel(true);
        SetOnceFuture source = new SetOnceFuture();
        // A future already cancelled refuses to follow and cancels the offered source instead.
        assertFalse(cancelled.setFuture(source));
        assertTrue(source.isCancelled());

        SetOnceFuture following = new SetOnceFuture();
        SetOnceFuture source2 = new SetOnceFuture();
        following.setFuture(source2);
        // Cancelling the follower, even without interrupting, cancels the source it follows.
        following.cancel(false);
        assertTrue(source2.isCancelled());
    }
}
