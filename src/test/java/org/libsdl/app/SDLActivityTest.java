/*
 * Checks that starting SDLActivity initialises the native bridge once and that web callback URLs
 * are turned into commands. The URLs can come from the launch intent, a new intent or
 * receiveWebCallback. The commands are held in pendingCallbacks until native reports its web
 * commands ready, then passed on through cpp_miniclient_webview_command.
 */
package org.libsdl.app;

import static org.junit.Assert.*;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.synorex.mini.GtMiniNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class SDLActivityTest {

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    private static List<Object> commandsReceived() {
        // Gathers the first argument of each recorded call, in call order.
        List<Object> commands = new ArrayList<>();
        for (NativeEngine.Call call : NativeEngine.callsNamed("cpp_miniclient_webview_command")) {
            commands.add(call.args.get(0));
        }
        return commands;
    }

    @Test
    public void startInitializesBridgeAndQueuesWebCallbackUntilReady() {
        // The command is percent-encoded and followed by a further segment. Only the decoded
        // command login=ok is expected to be queued.
        Intent launch = new Intent().putExtra(SDLActivity.EXTRA_WEB_CALLBACK, "js-oc:sdk,login%3Dok:close");
        SDLActivity activity = ProgramStart.start(launch);

        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_init").size());
        assertSame(activity, GtMiniNative.current.activity);
        // The extra is consumed; the activity's intent no longer carries it.
        assertNull(activity.getIntent().getStringExtra(SDLActivity.EXTRA_WEB_CALLBACK));
        assertEquals(Arrays.asList("login=ok"), new ArrayList<>(GtMiniNative.current.pendingCallbacks));
        assertTrue(commandsReceived().isEmpty());

        // Reporting readiness flushes the queue to native on the next idle.
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        assertEquals(Arrays.asList("login=ok"), commandsReceived());
    }

    @Test
    public void newIntentWebCallbackIsTakenAndInvalidUrisAreRefused() {
        ProgramStart.start();
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();

        ProgramStart.controller.newIntent(new Intent().putExtra(SDLActivity.EXTRA_WEB_CALLBACK,
                "plus.mu.android.js-oc:sdk,server%3D2"));
        ProgramStart.idle();
        // An https URL is refused with false, so server=2 is the only command that reaches native.
        assertFalse(SDLActivity.receiveWebCallback("https://127.0.0.1/sdk,x"));

        assertEquals(Arrays.asList("server=2"), commandsReceived());
    }
}
