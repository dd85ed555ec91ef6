// Stand-in for a bundled work library's constraint-tracking worker: p guards its result future r; q marks a retry.
package androidx.work.impl.workers;

import unnamed.ResultFuture;

public class ConstraintTrackingWorker {
    public final Object p = new Object();
    public volatile boolean q;
    public final ResultFuture r = new ResultFuture();
}
