/*
 * Names each worker thread "ApkUpdate", so the update executor's thread is identifiable.
 */
package net.zalsatec;

import java.util.concurrent.ThreadFactory;

public final class ApkThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(final Runnable r) {
        return new Thread(r, "ApkUpdate");
    }
}
