/*
 * Static helpers shared by CustomTabActivity and WebviewActivity. They build and validate js-oc
 * command URLs, check that a link is plain http or https, choose a browser package that supports
 * Custom Tabs, and apply common WebView and window settings. buildCommandUrl and parseCommands
 * share one format: "js-oc:" followed by up to 32 colon-separated commands, at most 65536
 * characters in total. Each payload is URL-encoded so its own colons cannot split it.
 * findCustomTabsPackage keeps its answer in the static cachedPackage, so the package scan repeats
 * only until a non-null package has been found.
 */
package net.synorex.customtab;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalvovia.sdk.NavigationBarUtils;
import net.jalvovia.sdk.WindowContrastUtil;

import unnamed.mg0;

public abstract class CustomTabUtils {
    /**
     * Holds the last result of findCustomTabsPackage; a null result is stored too, but the cache
     * check only accepts non-null, so the scan runs again on the next call.
     */
    public static String cachedPackage;

    public static String extractPayload(String command) {
        try {
            return URLDecoder.decode(command.substring(command.indexOf(',') + 1), "UTF-8");
        } catch (IllegalArgumentException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    public static String[] parseCommands(String jsUrl, String pkg) {
        if (!isJsOcUrl(jsUrl, pkg) || jsUrl.length() > 65536) {
            return null;
        }

        // Everything after the first colon is the command list. The -1 limit keeps empty pieces,
        // so "js-oc:close:" yields an empty last command. That empty command fails the prefix
        // checks below, and the whole URI is rejected.
        int startIndex = jsUrl.indexOf(':') + 1;
        String[] commands = jsUrl.substring(startIndex).split(":", -1);

        // More than 32 commands rejects the URI, the same limit buildCommandUrl enforces.
        if (commands.length > 32) {
            return null;
        }

        // Bare close and success need no payload. Every other command must start with sdk,
        // external or webview, and a single bad command makes the whole result null.
        for (String command : commands) {
            if (command.equals("close")) {
                continue;
            } else if (command.equals("success")) {
                continue;
            }
            if (command.startsWith("sdk,")) {
            } else if (command.startsWith("external,")) {
            } else if (command.startsWith("webview,")) {
            } else {
                return null;
            }
            // Payloads are checked after decoding, so an encoded control character such as %0A is
            // still caught.
            String payload = extractPayload(command);
            if (payload == null || payload.isEmpty()) {
                return null;
            }
            for (int i = 0; i < payload.length(); i++) {
                if (Character.isISOControl(payload.charAt(i))) {
                    return null;
                }
            }
            if (command.startsWith("webview,") && !CustomTabUtils.isHttpUrl(payload)) {
                return null;
            } else if (command.startsWith("external,")) {
                for(String link : payload.split("::", -1)) {
                    if (!CustomTabUtils.isHttpUrl(link)) {
                        try {
                            URI url = new URI(link);
                            if (!"fb".equalsIgnoreCase(url.getScheme())) {
                                return null;
                            }
                            if (url.getHost() == null) {
                                return null;
                            }
                        } catch (URISyntaxException e) {
                            return null;
                        }
                    }
                }
            }
        }
        // The commands are returned still encoded; callers decode each payload with
        // extractPayload.
        return commands;
    }

    /**
     * Scans every activity that views an http page and keeps those whose package also resolves the
     * Custom Tabs service action.
     */
    public static String findCustomTabsPackage(CustomTabActivity activity) {
        if (cachedPackage != null) {
            return cachedPackage;
        }

        PackageManager pm = activity.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        if (packagesSupportingCustomTabs.isEmpty()) {
            cachedPackage = null;
            return null;
        }
        // The labelled block decides whether the default browser is preferred; breaking out of it
        // skips that choice and falls through to the first supporting package.
        cachedPackage: {
            if (!TextUtils.isEmpty(defaultViewHandlerPackageName)) {
                try {
                    // If any handler has a filter with both a data authority and a data path, the
                    // block is left at once. Otherwise, or after a RuntimeException from the
                    // query, the default handler is returned when it supports Custom Tabs.
                    List<ResolveInfo> specializedHandlers = activity.getPackageManager()
                            .queryIntentActivities(activityIntent, PackageManager.GET_RESOLVED_FILTER);
                    for (ResolveInfo resolveInfo : specializedHandlers) {
                        IntentFilter filter = resolveInfo.filter;
                        if (filter == null) {
                            continue;
                        }
                        // Checks for one filter that matches generic browsing uri (aka existence
                        // of a data authority and at least one path). Other custom filters are ignored.
                        if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                            continue;
                        }
                        if (resolveInfo.activityInfo == null) {
                            continue;
                        }
                        break cachedPackage;
                    }
                } catch (RuntimeException e) {
                    Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
                }
                if (packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                    cachedPackage = defaultViewHandlerPackageName;
                    return cachedPackage;
                }
            }
        }
        // Fallback is the first supporting package, in queryIntentActivities order.
        cachedPackage = packagesSupportingCustomTabs.get(0);
        return cachedPackage;
    }

    /**
     * The scheme is the text before the first colon and must be exactly "js-oc" or the prefix plus
     * ".js-oc"; for example, prefix "a.b" accepts "a.b.js-oc:close". Matching is case-sensitive,
     * and null or colon-free input returns false.
     */
    public static boolean isJsOcUrl(String url, String controlPrefix) {
        if (url == null) {
            return false;
        }
        int colonIndex = url.indexOf(':');
        if (colonIndex < 0) {
            return false;
        }
        String scheme = url.substring(0, colonIndex);
        if ("js-oc".equals(scheme)) {
            return true;
        }
        if ((controlPrefix + ".js-oc").equals(scheme)) {
            return true;
        }
        return false;
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI parsed = new URI(url);
            if ("https".equalsIgnoreCase(parsed.getScheme()) || "http".equalsIgnoreCase(parsed.getScheme())) {
                if (parsed.getHost() != null && parsed.getUserInfo() == null) {
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            return false;
        }
        return false;
    }

    /**
     * Each argument becomes "sdk," plus its UTF-8 URL encoding, and the results are joined by
     * colons; for example, ["a b", "x:y"] gives "js-oc:sdk,a+b:sdk,x%3Ay". Encoding the colon
     * keeps an argument from being split when parseCommands reads the URL back.
     */
    public static String buildCommandUrl(ArrayDeque<String> args) {
        StringBuilder builder = new StringBuilder("js-oc:");
        try {
            Iterator<String> i = args.iterator();
            int argc = 0;
            while (i.hasNext()) {
                argc++;
                String arg = i.next();
                if (argc != 1) {
                    builder.append(':');
                }
                builder.append("sdk,");
                builder.append(URLEncoder.encode(arg, "UTF-8"));
                // Limits are checked after each append, so a 33rd argument or any growth past
                // 65536 characters returns null; an empty deque also returns null.
                if (argc > 32) {
                    return null;
                }
                if (builder.length() > 65536) {
                    return null;
                }
            }
            if (argc == 0) {
                return null;
            }
        } catch (UnsupportedEncodingException uee) {
            // Java platforms are required to support UTF-8, so this branch is not reached in
            // practice.
            throw new AssertionError(uee);
        }
        return builder.toString();
    }

    /**
     * Enables JavaScript, DOM storage and database storage, lets media play without a user
     * gesture, and removes the "; wv" token from the WebView user agent string.
     */
    public static void configureWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString().replace("; wv", ""));
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public static void configureWindow(Window window) {
        mg0.d(window, false);
        // Translucent bar flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set because
        // the status and navigation bar colours below only take effect with that combination; here
        // both bars are made fully transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // NavigationBarUtils is called from API 28 and the WindowContrastUtil calls from API 29;
        // older versions keep only the settings above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NavigationBarUtils.configureNavigationBar(window);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowContrastUtil.disableStatusBarContrast(window);
            WindowContrastUtil.disableNavigationBarContrast(window);
        }
    }
}
