// Stand-in for a bundled futures library's minified direct executor: runs a task on the calling thread.
package unnamed;

import java.util.concurrent.Executor;

public enum gs implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
