package net.jalvovia.sdk;

import android.content.Context;

import net.synorex.customtab.ServiceHandle;

/**
 * Settings of one NoticeInputDialog: a maxLength of 0 means no limit, and press, the native
 * "press" flag, is kept but not read by the dialog.
 */
public final class SdkConfig {
    public final Context context;
    public final ServiceHandle tabSettings;
    public int maxLength;
    public boolean multiLine;
    public boolean password;
    public String initialText = "";
    public boolean press;

    public SdkConfig(Context context, ServiceHandle tabSettings) {
        this.context = context;
        this.tabSettings = tabSettings;
    }
}
