/*
 * Acts as a bridge between SDLActivity and web pages: it either handles an incoming js-oc callback
 * URI or opens an http(s) URL passed in the "url" extra. Callback URIs are validated by
 * CustomTabUtils.parseCommands and forwarded to SDLActivity. Their external and webview commands
 * are then launched before the activity finishes. For a URL, it looks for a browser that supports
 * Custom Tabs and may bind that browser's service. It then opens either a browser intent or
 * WebviewActivity, both with request code 100. When that page returns, onActivityResult brings
 * SDLActivity back if needed and finishes.
 */
package net.synorex.customtab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.jalvovia.sdk.PaymentManager;
import net.jalvovia.sdk.DotPredicate;

import org.libsdl.app.SDLActivity;

import plus.mu.android.R;

import unnamed.a71;
import unnamed.bc1;
import unnamed.kc;
import unnamed.km0;
import unnamed.kq;

public class CustomTabActivity extends Activity {
    /**
     * Set just before binding and reset to null if bindService fails, so onDestroy only unbinds a
     * connection that was actually bound.
     */
    public CustomTabServiceConnection serviceConnection;
    public bc1 session;
    /**
     * Becomes true once the browser or WebviewActivity has been started; it is saved in
     * onSaveInstanceState and read back in onCreate, so a recreated instance does not open the
     * page a second time.
     */
    public boolean browserLaunched;

    public static void dumpBundle(Bundle b) {
        if (b != null) {
            for (String key : b.keySet()) {
                Object value = b.get(key);
                Objects.toString(value);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 100 is used for both the browser intent and WebviewActivity, so a return
        // from either one ends up here.
        if (requestCode == 100) {
            // When this activity is the only one left in its task, finishing would leave nothing
            // on screen, so SDLActivity is started first; CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance instead of stacking a new one.
            if (isTaskRoot()) {
                Intent launch = new Intent(this, SDLActivity.class);
                launch.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                );
                startActivity(launch);
            }
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The "url" extra is only read when the intent has no data URI; a data URI means this
        // activity was opened as a callback.
        String url = intent.getStringExtra("url");
        Uri uri = intent.getData();

        if (uri != null) {
            // Returns null for anything that is not a well-formed js-oc or <package>.js-oc URI, in
            // which case the callback is dropped and the activity just finishes.
            String[] commands = CustomTabUtils.parseCommands(uri.toString(), getPackageName());
            if (commands != null) {
                // The full URI goes to SDLActivity first; if receiveWebCallback returns false,
                // SDLActivity is started with the URI in EXTRA_WEB_CALLBACK.
                if (!SDLActivity.receiveWebCallback(uri.toString())) {
                    Intent launch = new Intent(this, SDLActivity.class);
                    launch.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    );
                    launch.putExtra(SDLActivity.EXTRA_WEB_CALLBACK, uri.toString());
                    startActivity(launch);
                }
                for (String command : commands) {
                    if (command.startsWith("external,")) {
                        for (String link : CustomTabUtils.extractPayload(command).split("::")) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                break;
                            } catch (ActivityNotFoundException e) {
                                continue;
                            }
                        }
                    } else if (command.startsWith("webview,")) {
                        Uri link = Uri.parse(CustomTabUtils.extractPayload(command));
                        Intent webviewIntent = new Intent(this, WebviewActivity.class);
                        webviewIntent.putExtra("extra.url", link.toString());
                        startActivityForResult(webviewIntent, 100);
                    }
                }
            }
            // Callback intents never reach the browser-opening code below, whether or not
            // parseCommands accepted them.
            finish();
            return;

        }
        // Reaching here means there was no data URI, so the "url" extra must be http or https with
        // a host and no user info; otherwise the activity closes.
        if (!CustomTabUtils.isHttpUrl(url)) {
            finish();
            return;
        }

        if (savedInstanceState != null) {
            browserLaunched = savedInstanceState.getBoolean("browserLaunched");
        }

        if (!browserLaunched) {
            PackageManager pm = getPackageManager();
            ArrayList<String> packageNames = new ArrayList<>();
            // Finds the package that handles a plain http view intent; that package becomes the
            // only candidate checked for a Custom Tabs service below.
            ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0);
            if (defaultViewHandlerInfo != null) {
                String defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
                packageNames = new ArrayList<>(packageNames.size() + 1);
                packageNames.add(defaultViewHandlerPackageName);
            }
            String packageName = null;
            // A package qualifies when it resolves the Custom Tabs service action; packageName
            // stays null when none does.
            Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
            for (String element : packageNames) {
                serviceIntent.setPackage(element);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packageName = element;
                    break;
                }
            }

            // From Android 11, package visibility rules can hide other apps' services from
            // resolveService unless the manifest declares queries, which can leave packageName
            // null here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && packageName == null)
                Log.w("CustomTabsClient", "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.");

            km0 customTabsIntent;
            if (packageName != null) {
                ServiceHandle handle = new ServiceHandle();
                serviceConnection = new CustomTabServiceConnection(this, handle);
                serviceConnection.k = getApplicationContext();
                Intent bindIntent = new Intent("android.support.customtabs.action.CustomTabsService");
                if (packageName.isEmpty()) {
                    kq.i("Service Intents must be explicit");
                    return;
                }
                bindIntent.setPackage(packageName);
                // BIND_AUTO_CREATE starts the service if it is not running. When bindService
                // returns false, the connection is dropped so that onDestroy does not try to
                // unbind it.
                if (!bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY)) {
                    serviceConnection = null;
                }
                kc builder = new kc(session);
                customTabsIntent = builder.a();
            } else {
                // With no Custom Tabs package, builder.b is set to a plain ACTION_VIEW intent.
                kc builder = new kc();
                builder.b = new Intent(Intent.ACTION_VIEW);
                builder.c = new a71((byte) 3);
                builder.a = true;
                customTabsIntent = builder.a();
            }

            uri = Uri.parse(url);
            String customTabsPackage = null;
            try {
                PackageManager packageManager = this.getPackageManager();
                // Counts the activities that handle js-oc:sdk with MATCH_ALL. The Custom Tabs
                // package is only looked up when at most one activity claims that scheme. Any
                // exception leaves customTabsPackage null.
                Intent tabIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("js-oc:sdk"));
                List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(tabIntent, PackageManager.MATCH_ALL);
                if (resolvedActivityList.size() <= 1) {
                    customTabsPackage = CustomTabUtils.findCustomTabsPackage(this);
                }
            } catch (Exception ignored) {
            }
            // A browser tab is only used outside a cloned app profile
            packageName = null;
            PaymentManager paymentManager = PaymentManager.getInstance();
            try {
                // The tab is allowed only when the files path contains "/user/0/" and has no more
                // characters accepted by DotPredicate((byte) 1) than the package name has
                // characters accepted by DotPredicate((byte) 0); otherwise packageName stays null.
                String filesPath = paymentManager.activity.getFilesDir().getAbsolutePath();
                if(filesPath.contains("/user/0/")) {
                    if( (filesPath.chars().filter(new DotPredicate((byte) 1)).count())
                            <= paymentManager.activity.getPackageName().chars().filter(new DotPredicate((byte) 0)).count() ) {
                        packageName = customTabsPackage;
                    }
                }
            } catch (Exception e) {
                // If the check itself throws, the tab package is used anyway, so an error here
                // does not force the in-app WebView.
                Log.e("GtSytem", "AppCloned check error: " + e.toString());
                packageName = customTabsPackage;
            }
            // A null package opens the page in WebviewActivity instead. This happens when there is
            // no Custom Tabs browser, when more than one activity handles js-oc:sdk, or when the
            // profile check fails.
            if (packageName == null) {
                Intent webviewIntent = new Intent(this, WebviewActivity.class);
                webviewIntent.putExtra("extra.url", uri.toString());
                startActivityForResult(webviewIntent, 100);
            } else {
                // The Intent in customTabsIntent.l is pinned to the chosen package and given the
                // page URI, so the page opens in that browser and not through a chooser.
                Intent viewIntent = (Intent) customTabsIntent.l;
                viewIntent.setPackage(packageName);
                viewIntent.setData(uri);
                startActivityForResult(viewIntent, 100);
            }
            // Set after either launch, so a recreated instance skips this whole block and just
            // waits for onActivityResult.
            browserLaunched = true;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        // unbindService throws IllegalArgumentException when the connection is not registered;
        // that exception is ignored so teardown can continue.
        if (serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
            }
        }
        serviceConnection = null;
        session = null;
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("browserLaunched", browserLaunched);
    }
}
