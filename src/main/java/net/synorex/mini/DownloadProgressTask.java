/*
 * Carries one download status update from native code to the UI thread and forwards it to the live
 * GtMiniActivity. The constructor stores its arguments in order, so the second string argument
 * lands in url, the third in name and the fourth in path.
 */
package net.synorex.mini;

public final class DownloadProgressTask implements Runnable {
    public final MiniState state;
    public final int status;
    public final String url;
    public final String name;
    public final String path;
    public final float progress;

    public DownloadProgressTask(MiniState owner, int result, String status, String message, String id, float progress) {
        state = owner;
        this.status = result;
        this.url = status;
        this.name = message;
        this.path = id;
        this.progress = progress;
    }

    @Override
    public void run() {
        GtMiniActivity panel = GtMiniActivity.instance;

        // Dropped when the session changed after posting, when no panel instance exists, or when
        // the panel is finishing.
        if (GtMiniNative.current != state || panel == null || panel.isFinishing()) return;
        panel.onDownloadStatus(status, url, name, path, progress);
    }
}
