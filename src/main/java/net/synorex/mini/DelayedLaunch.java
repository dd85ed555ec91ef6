package net.synorex.mini;

public final class DelayedLaunch implements Runnable {
    public final GtMiniActivity activity;
    public final String key;
    public final String value;

    public DelayedLaunch(GtMiniActivity owner, String host, String path) {
        this.activity = owner;
        this.key = host;
        this.value = path;
    }

    @Override
    public void run() {
        // Skipped once the activity is stopped. Otherwise the retry delay is reset to 1000 before
        // launching again.
        if (!activity.stopped) {
            activity.retryDelay = 1000;
            activity.launch(key, value);
        }

    }
}
