package net.jalvovia.sdk;

import android.content.Context;

import net.synorex.customtab.ServiceHandle;

/**
 * Settings of one NoticeInputDialog: alpha is the length limit (0 for none), fullscreen allows
 * several lines, showTitle hides the text as a password, label is the initial text and
 * closeOnExit the native "press" flag, which is kept but not read by the dialog.
 */
public final class SdkConfig {
    public final Context context;
    public final ServiceHandle tabSettings;
    public int alpha;
    public boolean fullscreen;
    public boolean showTitle;
    public String label = "";
    public boolean closeOnExit;

    public SdkConfig(Context context, ServiceHandle tabSettings) {
        this.context = context;
        this.tabSettings = tabSettings;
    }
}
