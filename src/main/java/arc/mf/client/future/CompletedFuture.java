package arc.mf.client.future;

/**
 * A future that already holds its result: handlers added to it are called at once.
 */
public class CompletedFuture<T> extends Future<T> {

    /**
     * Completes with a null result.
     */
    public CompletedFuture() {
        this(null);
    }

    public CompletedFuture(T r) {
        // The future is COMPLETED before any go(), so doFutureWork never runs and handlers are
        // called as they are added.
        setResult(r);
    }

    @Override
    protected void doFutureWork() throws Throwable {
        // Nothing to do: the result is already there.
    }
}
