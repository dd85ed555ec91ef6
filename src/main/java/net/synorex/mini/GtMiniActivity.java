package net.synorex.mini;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import net.jalvovia.sdk.ActionDispatcher;
import net.jalvovia.sdk.NoticeDialog;
import net.jalvovia.sdk.Retryable;
import net.zalsatec.ApkInstaller;

/**
 * The updater screen native opens before the game (callback_startUpdater). It shows the download
 * status native sends through callback_downloadStatus, and its notice dialogs offer the choices of
 * ActivityAction or, for a new app version, ActionDispatcher. Starting the game hands over to an
 * UpdaterOverlay on the SDL activity and closes this screen.
 */
public final class GtMiniActivity extends Activity {
    /** The live updater screen, or null. */
    public static GtMiniActivity instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Asset pack loaders by pack name, read by AssetPackListener. */
    public final Hashtable assetPackLoaders = new Hashtable();

    public FrameLayout root;
    public TextView statusText;
    public TextView networkText;
    public TextView downloadedText;
    public TextView titleText;
    public ProgressBar progressBar;
    public ImageView artworkImage;

    public NoticeDialog dialog;
    /** The status code of the latest notice; install results for another code are dropped. */
    public int currentCode;
    /** The delayed launch or install step that is waiting, replaced by each new one. */
    public Runnable pendingTask;
    public ApkInstaller installer;
    public int installAttempts;
    public boolean installDone;
    public boolean downloadStarted;
    public boolean stopped;
    /** Delay before a retry reaches native; doubled per retry, reset by DelayedLaunch. */
    public int retryDelay = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        root = new LayoutFactory(this).createOverlayLayout();
        setContentView(root);
        statusText = root.findViewById(1);
        networkText = root.findViewById(2);
        progressBar = root.findViewById(3);
        downloadedText = root.findViewById(4);
        artworkImage = root.findViewById(5);
        titleText = root.findViewById(10);
        showStatus(GtMiniNative.translate("Checking for updates ..."), "", "", 0F);
        titleText.setText("");
        new BackgroundImageLoader(getApplicationContext(), new WeakReference<>(artworkImage)).execute();
        MiniState owner = GtMiniNative.current;
        if (owner != null) {
            GtMiniNative.updateResourceVersion(owner);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        closeDialog();
        handler.removeCallbacksAndMessages(null);
        pendingTask = null;
        if (installer != null) installer.stopped.set(true);
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public void showVersionInfo(String versionInfo) {
        titleText.setText(versionInfo);
    }

    /**
     * A negative percent leaves the progress bar as it is.
     */
    public void showStatus(String label, String downloaded, String network, float percent) {
        statusText.setText(label);
        downloadedText.setText(downloaded);
        networkText.setText(network);
        if (percent >= 0F) {
            progressBar.setProgress((int) percent);
        }
    }

    /**
     * Status 0 is progress: url, name and path are the label, the downloaded and the network text.
     * Statuses 1 to 4 show a notice with name as message whose buttons run ActivityAction of that
     * kind (1 try again or quit, 2 app settings or try again, 3 start the game, 4 start the game
     * with or without forcing); url is shown as the status label. Status 5 is a new app version:
     * name is the message, url the link and path the destination, handled by ActionDispatcher.
     */
    public void onDownloadStatus(int status, String url, String name, String path, float progress) {
        if (status == 0) {
            showStatus(url, name, path, progress);
            return;
        }
        Retryable action;
        String positive;
        String negative;
        switch (status) {
            case 1:
                positive = "Try again";
                negative = "Quit";
                break;
            case 2:
                positive = "Settings";
                negative = "Try again";
                break;
            case 3:
                positive = "Start game";
                negative = null;
                break;
            case 4:
                positive = "Start game";
                negative = "Update and start";
                break;
            case 5:
                positive = "Update";
                negative = null;
                break;
            default:
                return;
        }
        if (status == 5) {
            action = new ActionDispatcher(this, url, path);
        } else {
            action = new ActivityAction(this, (byte) status);
            showStatus(url, "", "", -1F);
        }
        currentCode = status;
        closeDialog();
        dialog = new NoticeDialog(this, action);
        dialog.setMessage(name);
        dialog.setButtonLabels(GtMiniNative.translate(positive), negative == null ? null : GtMiniNative.translate(negative));
        dialog.show();
    }

    public void closeDialog() {
        NoticeDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    /**
     * Asks native to go on after retryDelay; each retry doubles the delay up to 16 seconds.
     */
    public void retry() {
        closeDialog();
        showStatus(GtMiniNative.translate("Retrying ..."), "", "", -1F);
        handler.postDelayed(GtMiniNative::continueGame, retryDelay);
        retryDelay = Math.min(retryDelay * 2, 16000);
    }

    /**
     * The next attempt at the app update: ActionDispatcher counts the attempts and opens the link
     * in a browser once they are used up.
     */
    public void launch(String url, String destination) {
        pendingTask = null;
        new ActionDispatcher(this, url, destination).isReady();
    }

    /**
     * Ends the failed install attempt; the retry is scheduled by the caller.
     */
    public void onUpdateFailed() {
        installDone = true;
        ApkInstaller failed = installer;
        if (failed != null) {
            failed.disconnect();
        }
    }

    /**
     * The hand-over to the game: an UpdaterOverlay keeps this screen's look on the SDL activity
     * until the first loading frame, and this screen closes.
     */
    public static void handOver(MiniState owner) {
        GtMiniActivity updater = instance;
        if (updater == null || updater.isFinishing()) return;
        UpdaterOverlay old = owner.panelRef;
        if (old != null) old.close();
        owner.panelRef = new UpdaterOverlay(owner.activity, updater);
        updater.finish();
    }
}
