// Stand-in for a bundled work library's settable future: set a value, an error, or follow another future.
package unnamed;

import java.util.concurrent.ExecutionException;

public class ResultFuture extends BaseFuture {
    public boolean set(Object result) {
        return complete(result);
    }

    public boolean setException(Throwable t) {
        return complete(new Failure(t));
    }

    /** Takes the source's outcome once it has one. */
    public void setFuture(FutureSource source) {
        // Unlike the library, this stays settable until source finishes and never cancels source.
        source.addListener(() -> {
            if (source.isCancelled()) {
                cancel(false);
                return;
            }
            try {
                set(source.get());
            } catch (ExecutionException e) {
                setException(e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
