package net.synorex.mini;

/**
 * Value holder read by DispatchTask, where only activity, url and destination are used.
 */
public final class CallbackArgs {
    public final int code;
    public final String url;
    public final GtMiniActivity activity;
    public final String destination;

    public CallbackArgs(GtMiniActivity owner, int code, String url, String destination) {
        this.activity = owner;
        this.code = code;
        this.url = url;
        this.destination = destination;
    }
}
