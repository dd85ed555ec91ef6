package net.synorex.mini;

/**
 * Value holder read by DispatchTask, where only activity, key and value are used.
 */
public final class CallbackArgs {
    public final int code;
    public final String key;
    public final GtMiniActivity activity;
    public final String value;

    public CallbackArgs(GtMiniActivity owner, int code, String key, String value) {
        this.activity = owner;
        this.code = code;
        this.key = key;
        this.value = value;
    }
}
