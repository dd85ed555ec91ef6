package org.libsdl.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.jalvovia.sdk.DisposeTask;
import net.jalvovia.sdk.LoadingDialog;
import net.jalvovia.sdk.PaymentManager;
import net.synorex.customtab.CustomTabUtils;
import net.synorex.mini.GtMiniNative;
import net.synorex.mini.MiniState;
import net.synorex.pub.GtPublic;

import unnamed.BillingConnection;
import unnamed.CleanupTask;
import unnamed.GameSession;

/**
 * The program's start: the launcher activity that brings up the bridge to the game's native
 * client. SDL's own engine (its surface, input and native main) is not rebuilt: the game thread
 * runs unnamed.GameSession, and nativeSendQuit is answered by the native stand-in.
 */
public class SDLActivity extends Activity {
    public static final String EXTRA_WEB_CALLBACK = "net.synorex.WEB_CALLBACK";

    public Thread gameThread;
    public GameSession gameSession;

    /** SDL's request that the game thread end; native. */
    public static native void nativeSendQuit();

    /**
     * Takes a js-oc URI: each "sdk," command goes to the game through GtMiniNative.sendWebCommand.
     * Returns false, running nothing, when the URI is not valid or no game state is current.
     */
    public static boolean receiveWebCallback(String uri) {
        MiniState owner = GtMiniNative.current;
        if (owner == null) return false;
        String[] commands = CustomTabUtils.parseCommands(uri, owner.activity.getPackageName());
        if (commands == null) return false;
        for (String command : commands) {
            if (command.startsWith("sdk,")) {
                GtMiniNative.sendWebCommand(CustomTabUtils.extractPayload(command));
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GtPublic.getInstance().init(this);

        PaymentManager payments = PaymentManager.getInstance();
        payments.activity = this;
        payments.appKey = getPackageName();
        payments.progressDialog = new LoadingDialog(this);
        payments.connection = new BillingConnection(payments.callbacks);

        GtMiniNative.initialize(this);
        gameSession = new GameSession();
        gameThread = new Thread(gameSession, "SDLThread");
        gameThread.start();
        takeWebCallback(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        takeWebCallback(intent);
    }

    private void takeWebCallback(Intent intent) {
        String uri = intent == null ? null : intent.getStringExtra(EXTRA_WEB_CALLBACK);
        if (uri != null) {
            intent.removeExtra(EXTRA_WEB_CALLBACK);
            receiveWebCallback(uri);
        }
    }

    @Override
    protected void onDestroy() {
        GtMiniNative.shutdown(this);
        new DisposeTask(gameThread, gameSession, new CleanupTask(this)).run();
        GtMiniNative.destroyClient();
        super.onDestroy();
    }
}
