/*
 * Wraps many small deferred actions in one Runnable: the opcode fixed at construction picks the
 * run() branch, and target and argument are cast to whatever that branch expects. The branches
 * cover event queueing and flushing, retry buffering, probing for optional SDK classes, completing
 * futures and deferred results, applying refreshed tokens, scheduling and hashing app-index
 * uploads, and the download, launch and guarded-callback steps of an APK install. Many branches
 * return at once when ErrorReporter.crashingClasses holds their owning class, and send any
 * Throwable to ErrorReporter.handleThrowable. If target or argument does not match the opcode's
 * expected types, the cast throws ClassCastException.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.synorex.mini.GtMiniNative;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 through 27 have their own case, and any other byte
     * value, negatives included, falls to the default branch.
     */
    public final byte opcode;
    public final Object target;
    public final Object argument;

    /**
     * The opcode comes last in the parameter list, after the two payload objects that the chosen
     * branch casts.
     */
    public TaskRunnable(Object target, Object argument, byte opcode) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Holds source.lock for the whole pass and reads the size once, then notifies each listener in
     * list order, always passing false as the second argument.
     */
    private void notifyListeners() {
        EventSource source = (EventSource) target;
        SourceEvent event = (SourceEvent) argument;
        synchronized (source.lock) {
            ArrayList listeners = source.listeners;
            int size = listeners.size();
            for (int i = 0; i < size; ++i) {
                ((ChangeListener) listeners.get(i)).onChanged(event, false);
            }
        }
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                ReleasableGuard guard = (ReleasableGuard) target;
                Runnable runnable = (Runnable) argument;
                // The finally block calls guard.a() whether runnable.run() returns or throws; an
                // exception still propagates to the caller.
                try {
                    runnable.run();
                    return;
                } finally {
                    guard.a();
                }
            }
            case 1: {
                EventContext context = (EventContext) target;
                EventPayload payload = (EventPayload) argument;
                // Once the queue's class is recorded as crashing, the event is dropped without
                // touching the store.
                if (ErrorReporter.crashingClasses.contains(EventQueue.class)) {
                    return;
                }
                try {
                    // getClass() throws NullPointerException for a null context, and the catch
                    // below hands it to ErrorReporter.
                    context.getClass();
                    EventStore store = EventQueue.store;
                    // The subscriber lookup and add run under the store's monitor; a context with
                    // no subscriber drops the payload.
                    synchronized (store) {
                        Subscriber subscriber = store.getSubscriber(context);
                        if (subscriber != null) {
                            subscriber.add(payload);
                        }
                    }
                    // Unless the flush mode is 2, more than 100 stored events force an immediate
                    // flush with argument 5, e.g. 101 events flush now while 100 wait for the
                    // timer.
                    if (SessionState.getFlushMode() != 2 && EventQueue.store.eventCount() > 100) {
                        EventQueue.flush(5);
                        return;
                    }
                    // At most one 15-second flush is scheduled at a time; while scheduledFlush is
                    // non-null, no further task is queued.
                    if (EventQueue.scheduledFlush == null) {
                        EventQueue.scheduledFlush = EventQueue.executor.schedule(EventQueue.flushTask, 15, TimeUnit.SECONDS);
                    }
                    return;
                } catch (Throwable t) {
                    ErrorReporter.handleThrowable(t, EventQueue.class);
                    return;
                }
            }
            case 2: {
                EventContext context = (EventContext) target;
                Subscriber subscriber = (Subscriber) argument;
                if (ErrorReporter.crashingClasses.contains(EventQueue.class)) {
                    return;
                }
                try {
                    SessionState.persist(context, subscriber);
                    return;
                } catch (Throwable t) {
                    ErrorReporter.handleThrowable(t, EventQueue.class);
                    return;
                }
            }
            case 3: {
                Integer reason = (Integer) target;
                List batch = (List) argument;
                // A batch is requeued only when its id differs from the active id and equals the
                // pending id.
                if (Util.areEqual(EventBuffer.activeId, reason)) {
                    return;
                }
                if (!Util.areEqual(EventBuffer.pendingId, reason)) {
                    return;
                }
                // After five requeues the pending list is cleared and the counter reset; e.g. with
                // retryCount at 5 the batch is discarded instead of being retried a sixth time.
                if (EventBuffer.retryCount >= 5) {
                    EventBuffer.pendingEvents().clear();
                    EventBuffer.retryCount = 0;
                    return;
                }
                // Inserting at index 0 puts the returned batch ahead of any events queued since it
                // was taken.
                EventBuffer.pendingEvents().addAll(0, batch);
                EventBuffer.retryCount += 1;
                return;
            }
            case 4: {
                Context context = (Context) target;
                EventLogger logger = (EventLogger) argument;
                Bundle bundle = new Bundle();
                // The two arrays are parallel: kits[i] is probed and kitKeys[i] is its bundle key.
                // The loop bound of 11 must match both lengths.
                String[] kits = {"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"};
                String[] kitKeys = {"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"};
                // Bit i is set when kits[i] loads, e.g. if only the first and tenth classes are
                // present the mask is 1 | 512 = 513.
                int bitmask = 0;
                for (int i = 0; i < 11; i++) {
                    String className = kits[i];
                    String key = kitKeys[i];
                    try {
                        Class.forName(className);
                        bundle.putInt(key, 1);
                        bitmask |= 1 << i;
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                SharedPreferences prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE);
                // The initialize event is logged only when the set of present classes differs from
                // the stored mask, and the new mask is written with apply() before logging.
                if (bitmask != prefs.getInt("kitsBitmask", 0)) {
                    prefs.edit().putInt("kitsBitmask", bitmask).apply();
                    logger.logSdkEvent("fb_sdk_initialize", bundle);
                    return;
                }
                return;
            }
            case 5: {
                String eventName = (String) target;
                Bundle params = (Bundle) argument;
                if (ErrorReporter.crashingClasses.contains(EventReporter.class)) {
                    return;
                }
                try {
                    Context context = SdkContext.getApplicationContext();
                    // A new logger is built on the application context for each event.
                    new EventLogger(context, null).logEvent(eventName, params);
                    return;
                } catch (Throwable t) {
                    ErrorReporter.handleThrowable(t, EventReporter.class);
                    return;
                }
            }
            case 6: {
                Dispatcher dispatcher = (Dispatcher) target;
                androidx.activity.a dispatch = (androidx.activity.a) argument;
                // The dispatch is wrapped with its dispatcher and run on the dispatcher's own
                // executor, not on the current thread.
                dispatcher.executor.execute(new DispatchTask(dispatch, dispatcher));
                return;
            }
            case 7: {
                Deferred deferred = (Deferred) target;
                Result result = (Result) argument;
                Object completed = Deferred.EMPTY;
                // delegate holds Deferred.EMPTY until the first result arrives; any other value
                // means a result was already supplied, so the call is rejected through
                // Diagnostics.fail.
                if (deferred.delegate != completed) {
                    Diagnostics.fail("provide() can be called only once.");
                    return;
                }
                Provider waiting;
                // The handler is taken and cleared and the result stored under the deferred's
                // lock, so the handler itself is invoked outside the lock.
                synchronized (deferred) {
                    waiting = deferred.handler;
                    deferred.handler = null;
                    deferred.delegate = result;
                }
                // Throws NullPointerException if no handler was waiting.
                waiting.getClass();
                waiting.handle(result);
                return;
            }
            case 8: {
                Accumulator accumulator = (Accumulator) target;
                Result result = (Result) argument;
                synchronized (accumulator) {
                    Set set = accumulator.values;
                    // While values is null the raw result is parked in pending; once values
                    // exists, the unwrapped value from result.get() is added directly.
                    if (set == null) {
                        accumulator.pending.add(result);
                    } else {
                        set.add(result.get());
                    }
                }
                return;
            }
            case 9: {
                List bindings = (List) target;
                ObservableState state = (ObservableState) argument;
                Iterator itr = bindings.iterator();
                while (itr.hasNext()) {
                    Binding binding = (Binding) itr.next();
                    Object value = state.value;
                    Matcher matcher = binding.matcher;
                    // On a match the callback gets a Present carrying the matcher's index,
                    // otherwise the shared Unresolved instance; state.value is read again for each
                    // binding.
                    if (matcher.matches(value)) {
                        int index = matcher.index();
                        Present present = new Present(index);
                        binding.callback.onResult(present);
                    } else {
                        Unresolved unresolved = Unresolved.INSTANCE;
                        binding.callback.onResult(unresolved);
                    }
                }
                return;
            }
            case 10: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                FutureSource futureSource = (FutureSource) argument;
                // Under worker.p, the flag q decides between completing the result with an
                // EmptyResult and chaining it to futureSource.
                synchronized (worker.p) {
                    ResultFuture result = worker.r;
                    if (worker.q) {
                        result.getClass();
                        EmptyResult emptyResult = new EmptyResult();
                        result.set(emptyResult);
                    } else {
                        result.setFuture(futureSource);
                    }
                    return;
                }
            }
            case 11: {
                ThreadConfig config = (ThreadConfig) target;
                Runnable runnable = (Runnable) argument;
                // Priority and, when present, the StrictMode policy are applied to the current
                // thread before the runnable runs, so it executes under them; a null policy leaves
                // the thread's policy unchanged.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy policy = config.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                runnable.run();
                return;
            }
            case 12: {
                Callable callable = (Callable) target;
                Completer completer = ((EventStore) argument).result;
                // Checked and runtime exceptions from call() fail the completer; Errors are not
                // caught and propagate.
                try {
                    Object value = callable.call();
                    completer.complete(value);
                    return;
                } catch (Exception e) {
                    completer.fail(e);
                    return;
                }
            }
            case 13: {
                ArrayList callbacks = (ArrayList) target;
                FixedNode node = (FixedNode) argument;
                // First delivers each stored (consumer, result) pair, throwing
                // NullPointerException on a null result, and only then processes the pending
                // refresh requests.
                Iterator pendingCallbacks = callbacks.iterator();
                while (pendingCallbacks.hasNext()) {
                    Pair callback = (Pair) pendingCallbacks.next();
                    ResultConsumer consumer = (ResultConsumer) callback.first;
                    Object result = callback.second;
                    result.getClass();
                    consumer.accept((ResultValue) result);
                }
                Iterator pendingRequests = node.pendingRequests.iterator();
                while (pendingRequests.hasNext()) {
                    PendingRequest request = (PendingRequest) pendingRequests.next();
                    RequestSpec spec = request.spec;
                    AuthToken requestToken = request.token;
                    AtomicBoolean replace = request.permissionsChanged;
                    Set updatedPermissions = request.permissions;
                    Set deniedPermissions = request.declinedPermissions;
                    Set newExpiredPermissions = request.expiredPermissions;
                    AtomicBoolean inProgress = (AtomicBoolean) request.progress.value;
                    String newTokenString = spec.token;
                    int expiresAt = spec.expiresAt;
                    Long accessTokenExpirationSeconds = spec.dataAccessExpiration;
                    String graphDomain = spec.graphDomain;
                    // The finally block clears the request's in-progress flag even when building
                    // or setting the new token throws.
                    try {
                        if (SessionManager.holder.getManager().currentToken != null) {
                            AuthToken currentToken = SessionManager.holder.getManager().currentToken;
                            String currentUserId = null;
                            if (currentToken != null) {
                                currentUserId = currentToken.userId;
                            }
                            if (currentUserId == requestToken.userId) {
                                // Only replace the token when something in the refresh response changed it.
                                if (replace.get() || newTokenString != null || expiresAt != 0) {
                                    Date expirationTime = requestToken.expires;
                                    // expiresAt is absolute seconds since the epoch and takes
                                    // priority over expiresIn, which is relative seconds; e.g.
                                    // expiresIn 3600 sets expiry one hour from now. With both zero
                                    // the previous expiry is kept.
                                    if (spec.expiresAt != 0) {
                                        expirationTime = new Date((spec.expiresAt * 1000L));
                                    } else if (spec.expiresIn != 0) {
                                        expirationTime = new Date(((spec.expiresIn * 1000L) + new Date().getTime()));
                                    }
                                    String token = newTokenString != null ? newTokenString : requestToken.token;
                                    String applicationId = requestToken.applicationId;
                                    String userId = requestToken.userId;
                                    // The three permission sets are replaced together only when
                                    // the permissionsChanged flag is set; otherwise the old
                                    // token's sets carry over.
                                    Set permissions = replace.get() ? updatedPermissions : requestToken.permissions;
                                    Set declinedPermissions = replace.get() ? deniedPermissions : requestToken.declinedPermissions;
                                    Set expiredPermissions = replace.get() ? newExpiredPermissions : requestToken.expiredPermissions;
                                    Policy source = requestToken.source;
                                    Date lastRefresh = new Date();
                                    // The data-access expiration is also given in seconds and
                                    // converted to milliseconds; a null value keeps the old one,
                                    // as a null graphDomain does.
                                    Date dataAccessExpiration = accessTokenExpirationSeconds == null ? requestToken.dataAccessExpiration : new Date((accessTokenExpirationSeconds * 1000L));
                                    AuthToken newToken = new AuthToken(token, applicationId, userId, permissions, declinedPermissions, expiredPermissions, source, expirationTime, lastRefresh, dataAccessExpiration, graphDomain == null ? requestToken.graphDomain : graphDomain);
                                    SessionManager.holder.getManager().setCurrentToken(newToken, true);
                                }
                            }
                        }
                    } finally {
                        inProgress.set(false);
                    }
                }
                return;
            }
            case 14: {
                JobService service = (JobInfoSchedulerService) target;
                JobParameters jobParams = (JobParameters) argument;
                int i = JobInfoSchedulerService.k;
                // Reports the job as finished without asking for a reschedule.
                service.jobFinished(jobParams, false);
                return;
            }
            case 15: {
                View view = (View) target;
                EditTextHelper helper = (EditTextHelper) argument;
                if (ErrorReporter.crashingClasses.contains(EditTextHelper.class)) {
                    return;
                }
                try {
                    // Only EditText views are passed to the helper; other views are ignored.
                    if (view instanceof EditText) {
                        helper.attach(view);
                    }
                    return;
                } catch (Throwable t) {
                    ErrorReporter.handleThrowable(t, EditTextHelper.class);
                    return;
                }
            }
            case 16: {
                notifyListeners();
                return;
            }
            case 17: {
                FontHolder holder = (FontHolder) target;
                Typeface typeface = (Typeface) argument;
                holder.applyTypeface(typeface);
                return;
            }
            case 18: {
                ResultHolder holder = (ResultHolder) target;
                Entry entry = (Entry) argument;
                ((Store) holder.store).update(entry, 3);
                return;
            }
            case 19: {
                AppIndexer indexer = (AppIndexer) target;
                IndexTask task = (IndexTask) argument;
                if (ErrorReporter.crashingClasses.contains(AppIndexer.class)) {
                    return;
                }
                try {
                    // Any previous timer is cancelled first, so each indexer keeps a single timer;
                    // clearing lastHash makes the next pass send even if the contents are
                    // unchanged.
                    Timer timer = indexer.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    indexer.lastHash = null;
                    Timer newTimer = new Timer();
                    // The task runs immediately and then every 1000 ms at a fixed rate.
                    newTimer.scheduleAtFixedRate(task, 0L, 1000L);
                    indexer.timer = newTimer;
                    return;
                } catch (Exception e) {
                    Log.e(AppIndexer.TAG, "Error scheduling indexing job", e);
                    return;
                } catch (Throwable t) {
                    ErrorReporter.handleThrowable(t, AppIndexer.class);
                    return;
                }
            }
            case 20: {
                String contents = (String) target;
                AppIndexer indexer = (AppIndexer) argument;
                if (ErrorReporter.crashingClasses.contains(AppIndexer.class)) {
                    return;
                }
                try {
                    byte[] bytes = contents.getBytes(Encodings.CHARSET);
                    MessageDigest md = null;
                    // If MD5 is unavailable, hash stays null, and the contents are sent every time
                    // because the comparison below is skipped.
                    try {
                        md = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException ignored) {
                    }
                    String hash = null;
                    if (md != null) {
                        md.update(bytes);
                        byte[] digest = md.digest();
                        StringBuilder hexString = new StringBuilder();
                        digest.getClass();
                        // Each byte becomes two lowercase hex digits, high nibble first, e.g. byte
                        // -1 gives (-1 >> 4) & 15 = 15 and -1 & 15 = 15, so "ff".
                        for (byte b : digest) {
                            hexString.append(Integer.toHexString((b >> 4) & 15));
                            hexString.append(Integer.toHexString(b & 15));
                        }
                        hash = hexString.toString();
                    }
                    Date date = AuthToken.DEFAULT_DATE;
                    AuthToken currentAccessToken = Sessions.currentToken();
                    // Contents matching the last sent hash are skipped; otherwise the built
                    // payload and its hash go to sendIndex.
                    if (hash != null && hash.equals(indexer.lastHash)) {
                        return;
                    }
                    indexer.sendIndex(Payloads.build(contents, currentAccessToken, SdkContext.getAppId()), hash);
                    return;
                } catch (Throwable t) {
                    ErrorReporter.handleThrowable(t, AppIndexer.class);
                    return;
                }
            }
            case 21: {
                String key = (String) target;
                String value = (String) argument;
                // Throws NullPointerException for a null value before recording the metric with an
                // empty float array.
                value.getClass();
                HashSet flags = Flags.enabledFlags;
                Metrics.record(key, value, new float[0]);
                return;
            }
            case 22: {
                ResultWatcher watcher = (ResultWatcher) target;
                ResultFuture future = (ResultFuture) argument;
                // A cancelled source cancels the output future with interruption; otherwise the
                // output is chained to the future computed by the task.
                if (watcher.source.value instanceof CancelledFuture) {
                    future.cancel(true);
                    return;
                } else {
                    future.setFuture(watcher.task.compute());
                    return;
                }
            }
            case 23: {
                FutureWatcher watcher = (FutureWatcher) target;
                BaseFuture future = (ResultFuture) argument;
                // Only cancellation is propagated; a non-cancelled inner value leaves the future
                // untouched.
                if (watcher.inner.value instanceof CancelledFuture) {
                    future.cancel(true);
                    return;
                } else {
                    return;
                }
            }
            case 24: {
                net.zalsatec.ApkInstaller installer = (net.zalsatec.ApkInstaller) target;
                String downloadUrl = (String) argument;
                File tempFile = null;
                try {
                    installer.notifyProgress(null, 1, 0);
                    // Without install permission the busy flag is cleared and nothing is
                    // downloaded; the finally block below still runs.
                    if (!installer.checkInstallPermission()) {
                        installer.installing.set(false);
                        return;
                    }
                    net.zalsatec.ApkFiles.pruneOldDownloads(installer.context);
                    // Old downloads are pruned first, and the download is written to a new temp
                    // file in the APK directory.
                    tempFile = File.createTempFile("app_update_", ".download", net.zalsatec.ApkFiles.getApkDirectory(installer.context));
                    // downloadApk returns the expected SHA-256; finalizeDownload receives it
                    // together with the temp file and yields the APK whose path is stored before
                    // install() is called.
                    String expectedSha256 = installer.downloadApk(tempFile, downloadUrl);
                    if (installer.cancelled.get()) {
                        installer.notifyProgress("Download cancelled by user.", 5, 0);
                        return;
                    }
                    // A missing or zero-length file falls through to the empty-file error.
                    if (tempFile.exists()) {
                        if (tempFile.length() > 0) {
                            installer.apkPath = net.zalsatec.ApkFiles.finalizeDownload(tempFile, expectedSha256).getAbsolutePath();
                            installer.install();
                            return;
                        }
                    }
                    installer.reportError("Downloaded file is empty.");
                } catch (net.zalsatec.DownloadCancelledException e) {
                    Log.d("ApkInstaller", "Download cancelled.");
                    installer.notifyProgress("Download cancelled by user.", 5, 0);
                } catch (Exception e) {
                    Log.e("ApkInstaller", "Download/install process failed", e);
                    String message = e.getMessage();
                    // A null or blank message is replaced by the exception's simple class name,
                    // e.g. an IOException with no message is reported as "Error: IOException".
                    if (message == null || message.trim().isEmpty()) {
                        message = e.getClass().getSimpleName();
                    }
                    installer.reportError("Error: " + message);
                } finally {
                    net.zalsatec.ApkInstaller.deleteQuietly(tempFile);
                    installer.disconnect();
                    net.zalsatec.ApkInstaller.closeQuietly(installer.inputStream);
                    installer.inputStream = null;
                    installer.installing.set(false);
                }
                return;
            }
            case 25: {
                net.zalsatec.ApkInstaller installer = (net.zalsatec.ApkInstaller) target;
                Intent installIntent = (Intent) argument;
                // A cancelled install skips launching the installer activity.
                if (installer.cancelled.get()) {
                    return;
                }
                try {
                    installer.context.startActivity(installIntent);
                    installer.notifyProgress(null, 5, 1);
                    return;
                } catch (Exception e) {
                    // The blank-message fallback matches the one used for download errors.
                    Log.e("ApkInstaller", "Failed to launch installer", e);
                    String message = e.getMessage();
                    if (message == null || message.trim().isEmpty()) {
                        message = e.getClass().getSimpleName();
                    }
                    installer.reportError("Failed to launch installer: " + message);
                    return;
                }
            }
            case 26: {
                net.zalsatec.ApkInstaller installer = (net.zalsatec.ApkInstaller) target;
                Runnable runnable = (Runnable) argument;
                // The runnable is dropped once the installer has been stopped.
                if (installer.stopped.get()) {
                    return;
                }
                runnable.run();
                return;
            }
            case 27: {
                net.synorex.mini.MiniState state = (net.synorex.mini.MiniState) target;
                String value = (String) argument;
                // Updates aimed at a state that is no longer GtMiniNative.current, or that is
                // dismissed, are dropped.
                if (GtMiniNative.current != state) {
                    return;
                }
                if (state.dismissed) {
                    return;
                }
                // The text is stored even when no overlay is attached.
                state.subtitle = value;
                // When no overlay is attached, only the stored subtitle changes.
                net.synorex.mini.UpdaterOverlay listener = state.panelRef;
                if (listener != null) {
                    listener.setLoadingText(value);
                    return;
                }
                return;
            }
            default: {
                // Any opcode without its own case lands here; the mutator runs only while the
                // state is still current and its activity is neither finishing nor destroyed.
                net.synorex.mini.MiniState state = (net.synorex.mini.MiniState) target;
                Consumer mutator = (Consumer) argument;
                if (GtMiniNative.current != state) {
                    return;
                }
                if (state.activity.isFinishing()) {
                    return;
                }
                if (state.activity.isDestroyed()) {
                    return;
                }
                mutator.accept(state);
                return;
            }
        }
    }
}
