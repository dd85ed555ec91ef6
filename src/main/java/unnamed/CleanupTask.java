package unnamed;

import org.libsdl.app.SDLActivity;

/** Runs once the game thread has ended: the activity lets go of the thread and its session. */
public final class CleanupTask implements Runnable {
    public final SDLActivity activity;

    public CleanupTask(SDLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gameThread = null;
        activity.gameSession = null;
    }
}
