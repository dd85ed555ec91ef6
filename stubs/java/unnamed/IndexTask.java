// Stand-in for the view indexer's timer task: takes a snapshot and hands it to TaskRunnable 20.
package unnamed;

import java.util.TimerTask;
import java.util.concurrent.Callable;

public final class IndexTask extends TimerTask {
    private final AppIndexer indexer;
    private final Callable<String> snapshot;

    public IndexTask(AppIndexer indexer, Callable<String> snapshot) {
        this.indexer = indexer;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        try {
            new TaskRunnable(snapshot.call(), indexer, (byte) 20).run();
        } catch (Exception e) {
            ErrorReporter.handleThrowable(e, AppIndexer.class);
        }
    }
}
