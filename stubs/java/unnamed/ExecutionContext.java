// Stand-in for a bundled library's execution context: the executor that tasks are handed to.
package unnamed;

import java.util.concurrent.Executor;

public class ExecutionContext {
    public final Executor executor;

    public ExecutionContext(Executor executor) {
        this.executor = executor;
    }
}
