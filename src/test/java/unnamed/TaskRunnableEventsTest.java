package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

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
        new TaskRunnable(target, argument, (byte) opcode).run();
    }

    /** Waits for the tasks EventLogger handed to the queue's executor. */
    private static void drainQueue() throws Exception {
        EventQueue.executor.submit(() -> {}).get(5, TimeUnit.SECONDS);
    }

    private static List<EventPayload> waiting(String appId) {
        return EventQueue.store.getSubscriber(new EventContext(appId)).events;
    }

    private static AuthToken token(String value, String userId) {
        return new AuthToken(value, "app", userId, Set.of("p"), Set.of(), Set.of(), Policy.WEB_VIEW, new Date(1000L), new Date(0L), new Date(2000L), "domain");
    }

    @After
    public void reset() {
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
        AtomicInteger released = new AtomicInteger();
        AtomicBoolean ran = new AtomicBoolean();
        run((ReleasableGuard) released::incrementAndGet, (Runnable) () -> ran.set(true), 0);
        assertTrue(ran.get());
        Runnable failing = () -> {
            throw new IllegalStateException("boom");
        };
        assertThrows(IllegalStateException.class, () -> run((ReleasableGuard) released::incrementAndGet, failing, 0));
        assertEquals(2, released.get());
    }

    @Test
    public void eventIsStoredAndOneFlushIsScheduled() {
        EventContext context = new EventContext("app1");
        run(context, new EventPayload("a", null), 1);
        ScheduledFuture first = EventQueue.scheduledFlush;
        assertNotNull(first);
        assertTrue(first.getDelay(TimeUnit.SECONDS) > 10);
        run(context, new EventPayload("b", null), 1);
        assertSame(first, EventQueue.scheduledFlush);
        assertEquals(2, waiting("app1").size());
        assertTrue(EventQueue.sent.isEmpty());
    }

    @Test
    public void pastHundredEventsTheQueueFlushesAtOnceUnlessFlushModeIsTwo() {
        EventContext context = new EventContext("app1");
        for (int i = 0; i < 100; i++) {
            EventQueue.store.getSubscriber(context).add(new EventPayload("e" + i, null));
        }
        SessionState.flushMode = 2;
        run(context, new EventPayload("x", null), 1);
        assertTrue(EventQueue.sent.isEmpty());
        assertNotNull(EventQueue.scheduledFlush);
        SessionState.flushMode = 0;
        run(context, new EventPayload("y", null), 1);
        assertEquals(102, EventQueue.sent.size());
        assertEquals(Integer.valueOf(5), EventQueue.flushReasons.get(0));
        assertEquals(0, EventQueue.store.eventCount());
        assertNull(EventQueue.scheduledFlush);
    }

    @Test
    public void persistWritesTheEventsToTheAppsFile() throws IOException {
        SdkContext.applicationContext = app;
        File file = new File(app.getFilesDir(), SessionState.FILE);
        file.delete();
        Subscriber subscriber = new Subscriber();
        subscriber.add(new EventPayload("a", null));
        run(new EventContext("app2"), subscriber, 2);
        assertEquals(List.of("app2\ta"), Files.readAllLines(file.toPath()));
        assertTrue(subscriber.events.isEmpty());
    }

    @Test
    public void aFailingPersistSwitchesTheQueueOff() {
        Subscriber subscriber = new Subscriber();
        subscriber.add(new EventPayload("a", null));
        run(new EventContext("app2"), subscriber, 2);
        assertTrue(ErrorReporter.crashingClasses.contains(EventQueue.class));
        run(new EventContext("app2"), new EventPayload("b", null), 1);
        assertEquals(0, EventQueue.store.eventCount());
        assertNull(EventQueue.scheduledFlush);
    }

    @Test
    public void failedBatchGoesBackFirstAtMostFiveTimes() {
        EventBuffer.pendingId = 7;
        EventBuffer.activeId = 1;
        List<Object> pending = EventBuffer.pendingEvents();
        pending.add("c");
        run(7, Arrays.asList("a", "b"), 3);
        assertEquals(List.of("a", "b", "c"), pending);
        assertEquals(1, EventBuffer.retryCount);
        run(1, List.of("active"), 3);
        run(9, List.of("other"), 3);
        assertEquals(List.of("a", "b", "c"), pending);
        EventBuffer.retryCount = 5;
        run(7, List.of("d"), 3);
        assertTrue(pending.isEmpty());
        assertEquals(0, EventBuffer.retryCount);
    }

    @Test
    public void kitProbeLogsOnlyWhenTheBitmaskChanges() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
        prefs.edit().putInt("kitsBitmask", -1).commit();
        EventLogger logger = new EventLogger(app, "app4");
        run(app, logger, 4);
        drainQueue();
        int bitmask = prefs.getInt("kitsBitmask", -1);
        assertTrue(bitmask != -1);
        List<EventPayload> events = waiting("app4");
        assertEquals(1, events.size());
        assertEquals("fb_sdk_initialize", events.get(0).name);
        assertEquals(Integer.bitCount(bitmask), events.get(0).params.size());
        run(app, logger, 4);
        drainQueue();
        assertEquals(1, waiting("app4").size());
    }

    @Test
    public void eventIsLoggedForTheSdksApp() throws Exception {
        SdkContext.applicationContext = app;
        SdkContext.appId = "app5";
        Bundle params = new Bundle();
        params.putString("item", "gem");
        run("purchase", params, 5);
        drainQueue();
        List<EventPayload> events = waiting("app5");
        assertEquals("purchase", events.get(0).name);
        assertSame(params, events.get(0).params);
    }

    @Test
    public void callableCompletesOrFailsTheResult() throws Exception {
        EventStore done = new EventStore();
        run((Callable) () -> "value", done, 12);
        assertEquals("value", done.result.get());
        EventStore failed = new EventStore();
        run((Callable) () -> {
            throw new IOException("down");
        }, failed, 12);
        ExecutionException e = assertThrows(ExecutionException.class, failed.result::get);
        assertTrue(e.getCause() instanceof IOException);
    }

    @Test
    public void callbacksRunThenTheRefreshReplacesTheCurrentToken() {
        AuthToken old = token("old", "u1");
        SessionManager.holder.setCurrentToken(old, false);
        List<ResultValue> delivered = new ArrayList<>();
        ResultValue value = new ResultValue();
        ArrayList callbacks = new ArrayList(List.of(new Pair<>((ResultConsumer) delivered::add, value)));
        FixedNode node = new FixedNode();
        AtomicBoolean inProgress = new AtomicBoolean(true);
        PendingRequest request = new PendingRequest(old, inProgress);
        request.spec.token = "new";
        request.spec.expiresIn = 3600;
        node.pendingRequests.add(request);
        long before = System.currentTimeMillis();
        run(callbacks, node, 13);
        assertEquals(List.of(value), delivered);
        AuthToken now = SessionManager.holder.currentToken;
        assertEquals("new", now.token);
        assertEquals("u1", now.userId);
        assertEquals(Set.of("p"), now.permissions);
        assertEquals(old.dataAccessExpiration, now.dataAccessExpiration);
        assertTrue(now.expires.getTime() >= before + 3_600_000L);
        assertTrue(SessionManager.holder.saved);
        assertFalse(inProgress.get());
    }

    @Test
    public void refreshForAnotherUserKeepsTheTokenButClearsProgress() {
        AuthToken current = token("current", "u2");
        SessionManager.holder.setCurrentToken(current, false);
        FixedNode node = new FixedNode();
        AtomicBoolean inProgress = new AtomicBoolean(true);
        PendingRequest request = new PendingRequest(token("old", "u1"), inProgress);
        request.spec.token = "new";
        node.pendingRequests.add(request);
        run(new ArrayList(), node, 13);
        assertSame(current, SessionManager.holder.currentToken);
        assertFalse(inProgress.get());
    }

    @Test
    public void indexerGetsANewTimerAndForgetsTheLastHash() throws Exception {
        AppIndexer indexer = new AppIndexer();
        run("tree", indexer, 20);
        Timer old = new Timer();
        indexer.timer = old;
        CountDownLatch snapshots = new CountDownLatch(2);
        IndexTask task = new IndexTask(indexer, () -> {
            snapshots.countDown();
            return "tree";
        });
        run(indexer, task, 19);
        assertNotSame(old, indexer.timer);
        assertThrows(IllegalStateException.class, () -> old.schedule(new TimerTask() {
            @Override
            public void run() {}
        }, 0L));
        assertTrue(snapshots.await(5, TimeUnit.SECONDS));
        indexer.timer.cancel();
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
        assertEquals("abc", payload.getString("tree"));
        assertEquals("app20", payload.getString("app_id"));
        assertEquals("tok", payload.getString("access_token"));
        run("abc", indexer, 20);
        assertEquals(1, indexer.sent.size());
        run("abd", indexer, 20);
        assertEquals(2, indexer.sent.size());
    }
}
