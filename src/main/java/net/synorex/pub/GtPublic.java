package net.synorex.pub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class GtPublic {

    /**
     * Shape of the server reply parsed by PurchaseVerifyCallback: success decides the outcome, and
     * msg is shown on failure.
     */
    public static class HttpServerResponseMsg {
        public String msg;
        public boolean success;
    }

    public static class MyPurchaseData {
        public String id;
        public String packageName;
        public List<String> products;
        public int quantity;
        public int state;
        public long time;
        public boolean acknowledged;
        public String token;
    }

    public String nativeLibDir = "";
    public String pathFiles = "";
    public String pathExternalFiles = "";
    public String pathApk = "";

    public Context context;
    public Bundle metaData;

    public static GtPublic instance;

    public static GtPublic getInstance() {
        if (instance == null) {
            instance = new GtPublic();
        }
        return instance;
    }

    public final void init(Context ctx) {
        // Only the first context is kept; later calls return without changing any path.
        if (context != null) {
            return;
        }
        context = ctx;

        nativeLibDir = ctx.getApplicationInfo().nativeLibraryDir;

        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pathFiles = context.getFilesDir().getAbsolutePath();
        // getExternalFilesDir can return null when external storage is unavailable; the catch
        // turns that into an empty string, and an empty path then falls back to the internal files
        // dir.
        try {
            pathExternalFiles = context.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            pathExternalFiles = "";
        }
        if (pathExternalFiles.isEmpty()) {
            pathExternalFiles = pathFiles;
        }
        pathApk = context.getPackageResourcePath();
    }

    public final Context getContext() {
        return context;
    }

    /**
     * A missing key, missing meta-data or a null value all throw inside the try and end as an
     * empty string; other values come back through toString, so an integer 5 gives "5".
     */
    public final String getMetaData(String name) {
        String metaString = null;
        try {
            metaString = metaData.get(name).toString();
        } catch (Exception e) {
            metaString = null;
        }
        if (metaString == null) {
            metaString = "";
        }
        return metaString;
    }

    public final String getNativeLibDir() {
        return nativeLibDir;
    }

    public final String getPathApk() {
        return pathApk;
    }

    public final String getPathExternalFiles() {
        return pathExternalFiles;
    }

    public final String getPathFiles() {
        return pathFiles;
    }

    public final void openURL(final String url) {
        String[] urlArr = url.split("::");
        String finalUrl = null;
        for (String u : urlArr) {
            if (u.startsWith("http://") || u.startsWith("https://")) {
                finalUrl = u;
            } else if (u.startsWith("fb://")) {
                try {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    if (info.enabled) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
                        context.startActivity(i);
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        if (finalUrl != null) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
            context.startActivity(i);
        }
    }
}
