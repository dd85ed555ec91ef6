package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import net.jalvovia.sdk.BaseDialog;
import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;
import net.synorex.mini.MiniController;
import net.zalsatec.ApkInstaller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One task, several kinds: 25 opens the settings page that allows installs from this app
 * (ApkInstaller), 26 polls native's streaming state into MiniController.applyState until the
 * controller is closed, 27 is BaseDialog's back callback.
 */
public final class InstallPermissionTask implements Runnable {
    /** How often kind 26 asks native for the streaming state. */
    public static final long POLL_INTERVAL_MS = 250L;

    public final Object target;
    public final byte kind;

    public InstallPermissionTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25: {
                ApkInstaller installer = (ApkInstaller) target;
                Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + installer.context.getPackageName()));
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installer.context.startActivity(settings);
                return;
            }
            case 26: {
                MiniController controller = (MiniController) target;
                if (controller.closed) return;
                GtMiniActivity updater = GtMiniActivity.instance;
                String view = GtMiniNative.cpp_streaming_view(updater != null, controller.sdlActivity.hasWindowFocus());
                try {
                    if (view != null) controller.applyState(new JSONObject(view), updater);
                } catch (JSONException e) {
                    Log.e("MiniController", "Bad streaming state", e);
                }
                if (!controller.closed) {
                    controller.handler.postDelayed(this, POLL_INTERVAL_MS);
                }
                return;
            }
            default:
                ((BaseDialog) target).handleBackPress();
        }
    }
}
