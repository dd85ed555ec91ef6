/*
 * Holds one of two unrelated roles, chosen by the constructor. Built with an SDLActivity, it loads
 * and saves a Properties store in achievedata.properties under the app's files dir, and keeps a
 * single-thread scheduled executor in context. Built with a GtMiniActivity, a URL and a
 * destination, it is a Retryable whose isReady either starts an APK download and install or opens
 * the URL. The three Object fields are cast back by whichever methods match the role, so calling
 * isReady on a persistence instance, or persist on a link instance, fails with a
 * ClassCastException. getInstance lazily builds the persistence role from PaymentManager's
 * activity.
 */
package net.jalvovia.sdk;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;
import java.util.concurrent.Executors;

import net.zalsatec.ApkInstaller;
import net.synorex.mini.DelayedLaunch;
import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;
import net.synorex.mini.CallbackArgs;
import net.synorex.pub.GtPublic;
import net.synorex.resource.LanguageSetup;

import org.libsdl.app.SDLActivity;

import unnamed.TaskRunnable;

public final class ActionDispatcher implements Retryable {

    /**
     * context, payload and file are loosely typed because their contents depend on the
     * constructor: executor, Properties and File for persistence, or activity, URL string and
     * destination string for the link role.
     */
    public final Object context;

    public final Serializable payload;

    public final Object file;

    public static ActionDispatcher instance;

    public ActionDispatcher(SDLActivity activity) {
        this.payload = new Properties();
        this.file = new File(activity.getFilesDir(), "achievedata.properties");
        if (((File)this.file).exists()) {
            // Existing properties are loaded before the executor is created; an IOException only
            // prints a trace and keeps whatever was loaded so far.
            try (FileInputStream fis = new FileInputStream((File)this.file)) {
                ((Properties)this.payload).load(fis);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.context = Executors.newSingleThreadScheduledExecutor();
    }

    public ActionDispatcher(GtMiniActivity activity, String url, String destination) {
        this.context = activity;
        this.payload = url;
        this.file = destination;
    }

    @Override
    public boolean isReady() {
        GtMiniActivity activity = (GtMiniActivity)this.context;
        String url = (String)this.payload;
        String destination = (String)this.file;
        // Apk links are downloaded and installed, with at most three attempts
        if (url.endsWith(".apk") && activity.installAttempts < 3) {
            activity.closeDialog();
            int dialogMode = activity.currentCode;
            LanguageSetup.instance.getClass();
            activity.showStatus(GtMiniNative.translate("Start download and install apk ..."), "", "", -1.0F);
            activity.installDone = false;
            // The counter rises on every apk attempt, so attempts 0, 1 and 2 take this branch and
            // the fourth call with a .apk URL falls through to openURL below.
            activity.installAttempts++;
            activity.installer = new ApkInstaller(activity, new CallbackArgs(activity, dialogMode, url, destination));
            DelayedLaunch launch = new DelayedLaunch(activity, url, destination);
            Handler handler = activity.handler;
            // A launch still pending from an earlier attempt is removed first, so only one
            // DelayedLaunch stays queued; the new one fires after 10000 ms.
            if (handler != null) {
                Runnable pending = activity.pendingTask;
                if (pending != null) {
                    handler.removeCallbacks(pending);
                    activity.pendingTask = null;
                }
            }
            activity.handler.postDelayed(launch, 10000L);
            activity.pendingTask = launch;
            ApkInstaller installer = activity.installer;
            // Under the installer's lock: if stopped is set nothing is submitted; if installing is
            // already true the attempt is only logged; otherwise cancelled is cleared and a
            // TaskRunnable for the URL goes to the installer's executor. Every path returns true.
            synchronized (installer) {
                if (!installer.stopped.get()) {
                    if (!installer.installing.compareAndSet(false, true)) {
                        Log.w("ApkInstaller", "Installation process is already running.");
                        return true;
                    }
                    installer.cancelled.set(false);
                    installer.executor.submit(new TaskRunnable(installer, url, (byte) 24));
                    return true;
                }
            }
            return true;
        }
        // Non-apk URLs, and apk URLs once three attempts are used, close the dialog and go to
        // GtPublic.openURL.
        activity.closeDialog();
        GtPublic.getInstance().openURL(url);
        return true;
    }

    @Override
    public void reset() {
    }

    /**
     * Rewrites the whole property set over the file; the instance lock keeps two saves from
     * writing the file at once, and IO errors are only printed.
     */
    public synchronized void persist() {
        try (FileOutputStream fos = new FileOutputStream(((File)this.file))) {
            ((Properties)this.payload).store(fos, "AchieveData persistence");
            System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as persist, run at once on the caller's thread.
     */
    public synchronized void saveNow() {
        this.persist();
    }

    /**
     * Synchronized lazy singleton; the first call needs PaymentManager's activity to be set,
     * because the constructor reads its files dir.
     */
    public static synchronized ActionDispatcher getInstance() {
        if (instance == null) {
            instance = new ActionDispatcher(PaymentManager.getInstance().activity);
        }
        return instance;
    }

}
