// Stand-in for a bundled work library's chained future step: follows task.compute() unless source was cancelled.
package unnamed;

public final class ResultWatcher {
    public final BaseFuture source;
    public final Task task;

    public ResultWatcher(BaseFuture source, Task task) {
        this.source = source;
        this.task = task;
    }

    public interface Task {
        FutureSource compute();
    }
}
