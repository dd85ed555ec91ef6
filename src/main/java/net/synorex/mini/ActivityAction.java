/*
 * Runs one startup or recovery step for GtMiniActivity, chosen by kind, through the Retryable pair
 * isReady and reset. Kinds 0, 3 and unknown kinds start the native client from isReady. Kind 1
 * retries from isReady and finishes the task from reset. Kind 2 opens the app's system settings
 * page from isReady and retries from reset. Kind 4 starts the client in both methods: unforced
 * from isReady, and with the device check from reset.
 */
package net.synorex.mini;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import net.jalvovia.sdk.DeviceStatus;
import net.jalvovia.sdk.Retryable;

public final class ActivityAction implements Retryable {
    public final byte kind;
    public final GtMiniActivity activity;

    public ActivityAction(GtMiniActivity owner, byte kind) {
        this.kind = kind;
        activity = owner;
    }

    @Override
    public boolean isReady() {
        switch (kind) {
            case 0:
            case 3:
                // force is true unless DeviceStatus.get returns 4. startClient also hands the
                // current state to GtMiniActivity.
                boolean force = DeviceStatus.get(activity) != 4;
                GtMiniNative.startClient(force);
                return true;
            case 1:
                activity.retry();
                return true;
            case 2:
                Uri settingsUri = Uri.parse("package:" + activity.getPackageName());
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsUri));
                // This is the only kind for which isReady returns false.
                return false;
            case 4:
                GtMiniNative.startClient(false);
                return true;
            default:
                boolean def = DeviceStatus.get(activity) != 4;
                GtMiniNative.startClient(def);
                return true;
        }
    }

    @Override
    public void reset() {
        switch (kind) {
            case 0:
            case 3:
                break;
            case 1:
                // finishAffinity closes this activity and the ones below it in the same task.
                activity.finishAffinity();
                break;
            case 2:
                activity.retry();
                break;
            case 4:
                boolean force = DeviceStatus.get(activity) != 4;
                GtMiniNative.startClient(force);
            default:
                break;
        }
    }

    private void ignoreResume() {
    }

    private void ignoreBack() {
        //do nothing
    }

    private void ignoreHome() {
        //do nothing
    }

}
