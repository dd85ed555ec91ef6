/*
 * Drives TaskRunnable by building it with a target, an argument and an opcode byte, then running
 * it on the test thread. The event opcodes share static state in EventQueue, EventBuffer,
 * SessionState, SdkContext, ErrorReporter and SessionManager, so reset restores it after every
 * test. Opcode 0 runs a runnable under a guard, 1 stores an event and schedules or triggers a
 * flush, 2 persists a subscriber, and 3 returns a failed batch to the pending list. Opcodes 4 and
 * 5 log events, 12 completes a result from a Callable, 13 delivers callbacks and refreshes a
 * token, and 19 and 20 reschedule and upload an index.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TaskRunnable opcodes 0 to 5, 12, 13, 19 and 20: app events, futures, token refresh, indexer. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnableEventsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void run(Object target, Object argument, int opcode) {
        // Each call builds a fresh TaskRunnable and runs it synchronously, so its effects are
        // visible when run returns, apart from work handed to EventQueue.executor.
        new TaskRunnable(target, argument, (byte) opcode).run();
    }

    private static List<EventPayload> logged(String appId) throws Exception {
        // Waiting up to five seconds on an empty task submitted to EventQueue.executor gives
        // earlier queued logging time to finish before the subscriber's events are read.
        EventQueue.executor.submit(() -> {}).get(5, TimeUnit.SECONDS);
        return EventQueue.store.getSubscriber(new EventContext(appId)).events;
    }

    private static AuthToken token(String value, String userId) {
        // Only the token value and user id vary between tests. The permissions and the three dates
        // of 1000, 0 and 2000 milliseconds stay fixed.
        return new AuthToken(value, "app", userId, Set.of("p"), Set.of(), Set.of(), Policy.WEB_VIEW, new Date(1000L), new Date(0L), new Date(2000L), "domain");
    }

    @After
    public void reset() {
        // All of this state is static, so without this reset leftover events, counters, flush
        // mode, context, pending batches and the current token would carry into the next test.
        EventQueue.flush(0);
        EventQueue.sent.clear();
        EventQueue.flushReasons.clear();
        ErrorReporter.crashingClasses.clear();
        SessionState.flushMode = 0;
        SdkContext.applicationContext = null;
        SdkContext.appId = null;
        EventBuffer.pendingEvents().clear();
        EventBuffer.retryCount = 0;
        SessionManager.holder.setCurrentToken(null, false);
    }

    @Test
    public void guardIsReleasedAfterTheRunnableEvenWhenItThrows() {
        List<String> log = new ArrayList<>();
        ReleasableGuard guard = () -> log.add("released");
        run(guard, (Runnable) () -> log.add("ran"), 0);
        // A null runnable makes run throw, yet the guard is still released, giving two releases
        // for two runs.
        assertThrows(NullPointerException.class, () -> run(guard, null, 0));
        assertEquals(List.of("ran", "released", "released"), log);
    }

    @Test
    public void eventsWaitForOneScheduledFlushUntilPastHundredUnlessFlushModeIsTwo() {
        EventContext context = new EventContext("app1");
        run(context, new EventPayload("a", null), 1);
        ScheduledFuture first = EventQueue.scheduledFlush;
        // The first event schedules a flush more than ten seconds away instead of sending at once.
        assertTrue(first.getDelay(TimeUnit.SECONDS) > 10);
        for (int i = 0; i < 100; i++) {
            // Adding straight to the subscriber puts the store past one hundred events without
            // going through opcode 1.
            EventQueue.store.getSubscriber(context).add(new EventPayload("e" + i, null));
        }
        SessionState.flushMode = 2;
        // With flushMode 2, the 102nd event neither sends nor replaces the scheduled flush.
        run(context, new EventPayload("x", null), 1);
        assertSame(first, EventQueue.scheduledFlush);
        assertTrue(EventQueue.sent.isEmpty());
        SessionState.flushMode = 0;
        run(context, new EventPayload("y", null), 1);
        // Back in mode 0, the 103rd event sends all 103 at once with flush reason 5 and empties
        // the store.
        assertEquals(103, EventQueue.sent.size());
        assertEquals(List.of(5), EventQueue.flushReasons);
        assertEquals(0, EventQueue.store.eventCount());
    }

    @Test
    public void persistWritesTheAppsFileAndAFailureSwitchesTheQueueOff() throws IOException {
        SdkContext.applicationContext = app;
        File file = new File(app.getFilesDir(), SessionState.FILE);
        file.delete();
        EventContext context = new EventContext("app2");
        Subscriber subscriber = new Subscriber();
        subscriber.add(new EventPayload("a", null));
        run(context, subscriber, 2);
        // The file gets one line per event, holding the app id and the event name joined by a tab.
        assertEquals(List.of("app2\ta"), Files.readAllLines(file.toPath()));
        SdkContext.applicationContext = null;
        subscriber.add(new EventPayload("b", null));
        // With no application context the write fails, EventQueue is marked as crashing, and after
        // that opcode 1 stores nothing.
        run(context, subscriber, 2);
        assertTrue(ErrorReporter.crashingClasses.contains(EventQueue.class));
        run(context, new EventPayload("c", null), 1);
        assertEquals(0, EventQueue.store.eventCount());
    }

    @Test
    public void failedBatchGoesBackFirstAtMostFiveTimes() {
        EventBuffer.pendingId = 7;
        EventBuffer.activeId = 1;
        List<Object> pending = EventBuffer.pendingEvents();
        pending.add("c");
        // Only the batch for pendingId 7 goes back, ahead of what was pending. Ids 1 and 9 are
        // ignored, and the retry count rises from 0 to 1.
        run(7, Arrays.asList("a", "b"), 3);
        run(1, List.of("active"), 3);
        run(9, List.of("other"), 3);
        assertEquals(List.of("a", "b", "c"), pending);
        assertEquals(1, EventBuffer.retryCount);
        EventBuffer.retryCount = 5;
        // At five retries the batch is dropped instead, pending is emptied and the count starts
        // again at 0.
        run(7, List.of("d"), 3);
        assertTrue(pending.isEmpty());
        assertEquals(0, EventBuffer.retryCount);
    }

    @Test
    public void kitProbeLogsOnlyWhenTheBitmaskChanges() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
        // Seeding -1 makes the first probe see a changed bitmask.
        prefs.edit().putInt("kitsBitmask", -1).commit();
        EventLogger logger = new EventLogger(app, "app4");
        run(app, logger, 4);
        List<EventPayload> events = logged("app4");
        assertEquals("fb_sdk_initialize", events.get(0).name);
        // The event carries one parameter per set bit of the new bitmask, which the probe has
        // saved back to the preferences.
        assertEquals(Integer.bitCount(prefs.getInt("kitsBitmask", -1)), events.get(0).params.size());
        run(app, logger, 4);
        // The second probe finds the same bitmask, so the event count stays at 1.
        assertEquals(1, logged("app4").size());
    }

    @Test
    public void eventIsLoggedForTheSdksApp() throws Exception {
        SdkContext.applicationContext = app;
        SdkContext.appId = "app5";
        Bundle params = new Bundle();
        run("purchase", params, 5);
        EventPayload event = logged("app5").get(0);
        assertEquals("purchase", event.name);
        // The event holds the very Bundle passed in.
        assertSame(params, event.params);
    }

    @Test
    public void callableCompletesOrFailsTheResult() throws Exception {
        EventStore done = new EventStore();
        run((Callable) () -> "value", done, 12);
        assertEquals("value", done.result.get());
        EventStore failed = new EventStore();
        run((Callable) () -> {
            throw new IOException();
        }, failed, 12);
        // An exception thrown by the Callable becomes the result's failure cause instead of
        // escaping from run.
        assertTrue(assertThrows(ExecutionException.class, failed.result::get).getCause() instanceof IOException);
    }

    @Test
    public void callbacksRunThenARefreshReplacesOnlyTheSameUsersToken() {
        AuthToken old = token("old", "u1");
        SessionManager.holder.setCurrentToken(old, false);
        List<ResultValue> delivered = new ArrayList<>();
        ResultValue value = new ResultValue();
        FixedNode node = new FixedNode();
        AtomicBoolean inProgress = new AtomicBoolean(true);
        PendingRequest request = new PendingRequest(old, inProgress);
        request.spec.token = "new";
        request.spec.expiresAt = 5000;
        node.pendingRequests.add(request);
        // Each pair's consumer is given its value, and the node's pending request then drives the
        // token refresh.
        run(new ArrayList(List.of(new Pair<>((ResultConsumer) delivered::add, value))), node, 13);
        assertEquals(List.of(value), delivered);
        AuthToken now = SessionManager.holder.currentToken;
        // The refreshed token takes its value from the request spec but keeps the old user and
        // permissions.
        assertEquals(List.of("new", "u1", Set.of("p")), List.of(now.token, now.userId, now.permissions));
        // expiresAt is counted in seconds, so 5000 becomes 5,000,000 milliseconds.
        assertEquals(5_000_000L, now.expires.getTime());
        assertFalse(inProgress.get());
        inProgress.set(true);
        // A request holding user u2's token does not replace u1's current token, but its
        // in-progress flag is still cleared.
        node.pendingRequests.set(0, new PendingRequest(token("other", "u2"), inProgress));
        run(new ArrayList(), node, 13);
        assertSame(now, SessionManager.holder.currentToken);
        assertFalse(inProgress.get());
    }

    @Test
    public void indexerGetsANewTimerAndForgetsTheLastHash() throws Exception {
        AppIndexer indexer = new AppIndexer();
        // This upload leaves one entry in sent, so the final count of 2 shows the same tree was
        // sent once more after the reschedule.
        run("tree", indexer, 20);
        Timer old = new Timer();
        indexer.timer = old;
        CountDownLatch snapshots = new CountDownLatch(2);
        IndexTask task = new IndexTask(indexer, () -> {
            snapshots.countDown();
            return "tree";
        });
        // Opcode 19 cancels the indexer's old timer and installs a new one that runs the task; the
        // latch waits for two snapshots from it.
        run(indexer, task, 19);
        assertTrue(snapshots.await(5, TimeUnit.SECONDS));
        // The new timer is cancelled so it stops firing once the test ends.
        indexer.timer.cancel();
        assertNotSame(old, indexer.timer);
        assertEquals("Timer already cancelled.", assertThrows(IllegalStateException.class, () -> old.schedule(task, 0L)).getMessage());
        assertEquals(2, indexer.sent.size());
    }

    @Test
    public void indexUploadIsSkippedWhenTheContentsHashIsUnchanged() {
        SdkContext.appId = "app20";
        SessionManager.holder.setCurrentToken(token("tok", "u1"), false);
        AppIndexer indexer = new AppIndexer();
        run("abc", indexer, 20);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", indexer.lastHash);
        Bundle payload = indexer.sent.get(0);
        // The payload carries the contents under tree, the SDK's app id and the current token's
        // value.
        assertEquals(List.of("abc", "app20", "tok"), List.of(payload.getString("tree"), payload.getString("app_id"), payload.getString("access_token")));
        run("abc", indexer, 20);
        run("abd", indexer, 20);
        // Sending abc again is skipped because its hash is unchanged, while abd differs and is
        // sent, so there are two uploads.
        assertEquals(2, indexer.sent.size());
    }
}
