/*
 * Static bridge between the native client in the sdk library and the Android side. Java calls into
 * native through the send, update and lifecycle methods, most of which do nothing while no
 * MiniState is current. Native callbacks go the other way: they capture current and post a
 * consumer or task to that state's activity UI thread, and are dropped when no state is current.
 * initialize must succeed before startClient and the senders have any effect. shutdown detaches
 * the state and cancels native work, and destroyClient releases the native client.
 */
package net.synorex.mini;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.WindowManager;

import java.util.ArrayDeque;
import java.util.function.Consumer;

import net.synorex.customtab.CustomTabUtils;
import net.synorex.resource.LanguageSetup;
import net.jalvovia.sdk.LanguageProvider;
import net.jalvovia.sdk.WebViewDialog;

import org.libsdl.app.SDLActivity;

import unnamed.TaskRunnable;

public abstract class GtMiniNative {
    /**
     * Written only in the synchronized initialize and shutdown, but read without the lock by
     * callbacks, hence volatile. Callbacks copy it to a local first, because it can turn null
     * between reads.
     */
    public static volatile MiniState current;
    /**
     * Replaced by each successful initialize after the previous one is closed, and closed and
     * cleared by shutdown.
     */
    public static MiniController session;
    /**
     * Set by a successful native init and cleared only by destroyClient, not by shutdown. After a
     * shutdown, initialize therefore returns false, because current is null, until destroyClient
     * runs.
     */
    public static boolean initialized = false;

    public static void sendWebCommand(String command) {
        // Null or empty commands never reach the UI thread. The rest go through WebActionConsumer
        // kind 0 into queueBrowserCallback.
        if (command == null || command.isEmpty()) return;
        postToUiThread(new WebActionConsumer(command, (byte) 0));
    }

    public static void setWebviewStatus(int errorCode) { cpp_miniclient_webview_status(errorCode); }
    public static void sendBillProductsInfo(String value) { if(current != null) { cpp_miniclient_bill_products_info(value); } }
    public static void sendBillPurchaseResult(int code) { if(current != null) { cpp_miniclient_bill_purchase_result(code); } }
    public static void sendBillRestoreResult(int code) { if(current != null) { cpp_miniclient_bill_restore_result(code); } }

    /**
     * On the UI thread, stores the flag, then drains queued commands oldest first for as long as
     * the flag stays true. A drained command reaches native only if a state is still current;
     * otherwise it is removed and lost. Passing false only clears the flag and keeps the queue.
     */
    public static void callback_webCommandsReady(boolean ready) {
        postToUiThread((MiniState owner) -> {
            owner.ready = ready;
            if (ready && !owner.pendingCallbacks.isEmpty()) {
                Log.i("MUWebCallback", "Delivering queued browser callbacks");
            }
            while (owner.ready && !owner.pendingCallbacks.isEmpty()) {
                String queued = owner.pendingCallbacks.removeFirst();
                if (current != null) {
                    cpp_miniclient_webview_command(queued);
                }
            }
        });
    }

    public static void updateApiUrl(String apiUrl) { if(current != null) { cpp_miniclient_update_api_url(apiUrl); } }
    public static void appendSdkUrlParam(String value) { if(current != null) { cpp_miniclient_set_sdk_param_append_url(value); } }
    public static void callback_webviewClose() { postToUiThread(new WebviewCloseConsumer()); }

    /**
     * Posts the login page opening first, then an account_login_screen achievement with an empty
     * token, so both run on the UI thread in that order.
     */
    public static void callback_login(String url) { postToUiThread(new WebActionConsumer(url, (byte) 1)); callback_achievement("account_login_screen", ""); }
    public static void callback_openWeview(String url) { postToUiThread(new WebActionConsumer(url, (byte) 3)); }
    public static void callback_billProducts(String value) { postToUiThread(new WebActionConsumer(value, (byte) 2)); }
    public static void callback_billCharLogin(String value) { postToUiThread(new WebActionConsumer(value, (byte) 4)); }
    public static void callback_billRestore(String value) { postToUiThread(new WebActionConsumer(value, (byte) 5)); }

    /**
     * Reads current once and hands that state to the TaskRunnable along with the action. With no
     * current state the action is silently dropped.
     */
    public static void postToUiThread(Consumer<MiniState> action) {
        MiniState owner = current;
        if (owner == null) return;
        owner.activity.runOnUiThread(new TaskRunnable(owner, action, (byte) 28));
    }

    public static void callback_firstLoadingFrame() {
        MiniState owner = current;
        if (owner == null) return;
        owner.activity.runOnUiThread(new ActivityTask(owner, (byte) 1));
    }

    public static void callback_loadingState(String text) {
        MiniState owner = current;
        if(owner == null) return;
        owner.activity.runOnUiThread(new TaskRunnable(owner, text, (byte) 27));
    }

    public static void callback_startUpdater() {
        MiniState owner = current;
        if(owner == null) return;
        owner.activity.runOnUiThread(new ActivityTask(owner, (byte) 0));
    }

    public static void callback_downloadStatus(int result, String status, String message, String id, float progress) {
        MiniState owner = current;
        if(owner == null) return;
        owner.activity.runOnUiThread(new DownloadProgressTask(owner, result, status, message, id, progress));
    }

    public static void callback_achievement(String id, String token) {
        postToUiThread(new AchievementConsumer(id, token));
    }

    /**
     * Shows the combined label on the updater panel when one exists. It passes the label to native
     * in every case, without checking current.
     */
    public static void updateResourceVersion(MiniState owner) {
        String versionInfo = owner.combinedLabel();

        GtMiniActivity updaterActivity = GtMiniActivity.instance;
        if (updaterActivity != null) {
            updaterActivity.showVersionInfo(versionInfo);
        }
        cpp_miniclient_set_sdk_resource_version_info(versionInfo);
    }

    /**
     * Returns the radius in pixels of the chosen display corner. It returns 0 when no state is
     * current, below API level S, or when the display reports no rounded corner there. For
     * example, topSide true with leftSide false selects the top right corner.
     */
    public static int callback_getCurveCorner(boolean topSide, boolean leftSide) {
        MiniState owner = current;
        if (owner == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return 0;
        Display display = ((WindowManager) owner.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        RoundedCorner corner = display.getRoundedCorner(
                topSide ? (leftSide ? RoundedCorner.POSITION_TOP_LEFT : RoundedCorner.POSITION_TOP_RIGHT) : (leftSide ? RoundedCorner.POSITION_BOTTOM_LEFT : RoundedCorner.POSITION_BOTTOM_RIGHT
                ));
        return (corner != null) ? corner.getRadius() : 0;
    }

    public static void callback_showTextInput(String value, boolean bMultiLine, boolean bPasswd, boolean bPress, int maxlen) { postToUiThread(new TextInputConsumer(value, bMultiLine, bPasswd, bPress, maxlen)); }
    public static void callback_billPurchase(String pid, int result, int step, String dealID, String commodityCode) { postToUiThread(new BillPurchaseConsumer(pid, result, step, dealID, commodityCode)); }
    /**
     * Only modes 0 to 2 are stored, under downloadMode in the resource_streaming preferences. A
     * mode of 3 or -1 is ignored, as is any mode while no state is current. apply writes
     * asynchronously.
     */
    public static void callback_streamingMode(int mode) { if(mode >= 0 && mode <= 2) { MiniState owner = current; if(owner != null) { owner.activity.getSharedPreferences("resource_streaming", Context.MODE_PRIVATE).edit()
                .putInt("downloadMode", mode).apply();
        }
    }}

    public static void sendTextInputResult(String value, boolean committed) { if(current != null) { cpp_miniclient_text_input_result(value, committed); } }

    // lifecycle
    public static synchronized boolean initialize(SDLActivity activity) {
        // A repeat call returns true only for the same activity, while it is still current. The
        // native client is never initialized twice.
        if (initialized) return current != null && current.activity == activity;

        current = new MiniState();
        current.activity = activity;

        String externalFilesDir = "";
        String externalCacheDir = "";
        // getExternalFilesDir and getExternalCacheDir return null when shared storage is
        // unavailable. The resulting exception is swallowed, and the empty path is passed on.
        try { externalFilesDir = current.activity.getExternalFilesDir(null).getAbsolutePath(); } catch (Exception ignored) {}
        try { externalCacheDir = current.activity.getExternalCacheDir().getAbsolutePath(); } catch (Exception ignored) {}

        String apkPath = current.activity.getPackageResourcePath();
        String obbPath = current.activity.getObbDir().getAbsolutePath();
        String packageName = current.activity.getPackageName();
        String sdkLang = LanguageProvider.getLanguage();
        // Fallback passed to native when the package lookup fails.
        String versionName = "Unknow";
        try {
            versionName = current.activity.getPackageManager().getPackageInfo(current.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initialized = cpp_miniclient_init(current.activity.getFilesDir().getAbsolutePath(), externalFilesDir, current.activity.getCacheDir().getAbsolutePath(), externalCacheDir, apkPath, obbPath, packageName, sdkLang, versionName);

        // On failure current is reset to null, so callbacks and senders stay inert, and the
        // language and session steps are skipped.
        if (!initialized) {
            current = null;
            return false;
        }

        LanguageSetup.applySavedLanguage(activity);

        MiniController oldSession = session;
        // A session left from an earlier run is closed before the new one replaces it.
        if(oldSession != null) {
            oldSession.close();
        }
        session = new MiniController(activity);

        return true;
    }

    /**
     * Starts the native client, then hands the current state to GtMiniActivity. Does nothing when
     * no state is current.
     */
    public static void startClient(boolean isInitial) { if(current != null) { cpp_miniclient_start(isInitial); GtMiniActivity.handOver(current);} }
    public static void continueGame() { if(current != null) { cpp_miniclient_continueGame(); } }
    public static synchronized void shutdown(SDLActivity activity) {
        MiniState owner = current;

        // Only the activity owning the current state can shut it down; calls from any other
        // activity, and a second call, return at once. Clearing current first makes ActivityTask
        // and DownloadProgressTask runs already posted for this state return early.
        if(owner == null || owner.activity != activity) return;
        current = null;

        UpdaterOverlay overlay = owner.panelRef;
        if(overlay != null) {
            overlay.close();
        }

        WebViewDialog dialog = owner.webViewDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        MiniController oldSession = session;
        if(oldSession != null) {
            oldSession.close();
        }
        session = null;

        // This only cancels native work; the client stays initialized until destroyClient runs.
        cpp_miniclient_cancel();
    }

    public static synchronized void destroyClient() {
        // A second call, or a call before a successful initialize, does nothing.
        if(!initialized) return;
        cpp_miniclient_destroy();
        initialized = false;
    }

    // JNI language
    public static native void setLanguage(String language);
    public static native String translate(String key);

    // JNI streaming
    public static native int cpp_streaming_press(long id, int state);
    public static native void cpp_streaming_mode(int mode);
    public static native String cpp_streaming_view(boolean mask, boolean v);

    // JNI lifecycle & system
    private static native void cpp_miniclient_cancel();
    private static native void cpp_miniclient_destroy();
    private static native boolean cpp_miniclient_init(String filesPath, String externalFilesPath, String cachePath, String externalCachePath, String apkPath, String obbPath, String packageName, String sdkLang, String appVersion);
    private static native void cpp_miniclient_update_api_url(String url);

    // JNI sdk webview / commands
    private static native void cpp_miniclient_webview_status(int error);
    private static native void cpp_miniclient_webview_command(String url);
    private static native void cpp_miniclient_set_sdk_param_append_url(String append);
    private static native void cpp_miniclient_set_sdk_resource_version_info(String info);

    // JNI sdk client
    private static native void cpp_miniclient_start(boolean isInitial);
    private static native void cpp_miniclient_text_input_result(String value, boolean committed);

    // JNI sdk billing
    private static native void cpp_miniclient_bill_products_info(String info);
    private static native void cpp_miniclient_bill_purchase_result(int errorCode);
    private static native void cpp_miniclient_bill_restore_result(int errorCode);
    private static native void cpp_miniclient_continueGame();

    /**
     * Keeps one webview dialog per state, dismissing any previous one before the new one is
     * stored. The URL is loaded at once if the dialog already has its WebView; otherwise it goes
     * into the url field. The host is assigned only after that, and status 0 is reported to native
     * only while a state is current.
     */
    public static void showWebview(String url, MiniState owner) {
        if (owner.webViewDialog != null) {
            owner.webViewDialog.dismiss();
        }
        WebViewDialog dialog = new WebViewDialog(owner.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.closeOnBack = false;
        dialog.closeOnOutsideTouch = false;
        dialog.host = null;
        owner.webViewDialog = dialog;
        if (dialog.webView != null) {
            dialog.webView.loadUrl(url);
        } else {
            dialog.url = url;
        }
        dialog.host = new LayoutFactory(owner, dialog);
        if (current != null) {
            setWebviewStatus(0);
        }
        dialog.show();
    }

    /**
     * When the state is ready, the command goes straight to native. Otherwise it joins a FIFO
     * capped at 32 that drops the oldest entry when full, so a 33rd queued command evicts the
     * first. After adding, entries are removed from the front until buildCommandUrl returns
     * non-null for the queue or the queue is empty. The rest wait for
     * callback_webCommandsReady(true).
     */
    public static void queueBrowserCallback(String command, MiniState owner) {
        if (owner.ready) {
            cpp_miniclient_webview_command(command);
            return;
        }

        ArrayDeque<String> queue = owner.pendingCallbacks;
        if (queue.size() == 32) {
            queue.removeFirst();
        }
        queue.addLast(command);
        while (!queue.isEmpty() && CustomTabUtils.buildCommandUrl(queue) == null) {
            queue.removeFirst();
        }
        Log.i("MUWebCallback", "Browser callback queued until the account scene is ready");
    }

    static {
        // Loads libsdk.so when the class is first initialized, before any native method can be
        // called. If the library is missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("sdk");
    }
}
