/*
 * Deferred relaunch. When run, unless the activity has stopped meanwhile, it resets retryDelay to
 * 1000 and calls launch with the stored url and destination.
 */
package net.synorex.mini;

public final class DelayedLaunch implements Runnable {
    public final GtMiniActivity activity;
    public final String url;
    public final String destination;

    public DelayedLaunch(GtMiniActivity owner, String url, String destination) {
        this.activity = owner;
        this.url = url;
        this.destination = destination;
    }

    @Override
    public void run() {
        if (!activity.stopped) {
            activity.retryDelay = 1000;
            activity.launch(url, destination);
        }

    }
}
