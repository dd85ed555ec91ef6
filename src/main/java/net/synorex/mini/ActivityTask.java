/*
 * Runs a step that GtMiniNative posts to the UI thread for a MiniState. Kind 0 opens
 * GtMiniActivity, and any other kind hides the updater overlay after the first loading frame. Both
 * check first that the state is still GtMiniNative.current, so tasks queued before a shutdown or
 * reinitialization do nothing.
 */
package net.synorex.mini;

import android.content.Intent;
import android.util.Log;

public final class ActivityTask implements Runnable {
    public final byte kind;
    public final MiniState state;

    public ActivityTask(MiniState owner, byte mode) {
        kind = mode;
        state = owner;
    }

    @Override
    public void run() {
        switch(kind) {
            case 0:
                // Also skipped while the host activity is finishing or destroyed.
                if(GtMiniNative.current != state || state.activity.isFinishing() || state.activity.isDestroyed()
                ) return;
                Intent intent = new Intent(state.activity, GtMiniActivity.class);
                state.activity.startActivity(intent);
                return;
            default:
                if (GtMiniNative.current != state) return;
                // Marks the state dismissed and clears its subtitle even when no overlay exists.
                // Nulling the reference keeps a repeat run from closing the overlay again.
                state.dismissed = true;
                state.subtitle = "";
                UpdaterOverlay overlay = state.panelRef;
                if (overlay != null) {
                    overlay.close();
                    state.panelRef = null;
                    Log.i("MUUpdater", "First loading frame rendered; updater hidden");
                }
        }
    }
}
