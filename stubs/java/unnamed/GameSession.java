package unnamed;

import standin.NativeEngine;

/**
 * Stand-in for SDL's main runnable, the game thread of SDLActivity, which is not rebuilt: it
 * runs until SDLActivity.nativeSendQuit reaches the native stand-in.
 */
public final class GameSession implements Runnable {
    @Override
    public void run() {
        // Unlike SDL's runnable, this loads and runs no native main function; the thread only
        // blocks until a quit arrives.
        NativeEngine.awaitQuit(NativeEngine.quitCount());
    }
}
