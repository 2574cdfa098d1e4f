package arc.mf.client.future;

/**
 * A future whose work, once going, can really be stopped. The subclass stops it in
 * doAbortFutureWork and tells the listener how that ended; the future is aborted only on the
 * ABORTED outcome.
 */
public abstract class AbortableFuture<T> extends Future<T> {

    /**
     * Only the ABORTED outcome marks the future aborted. COMPLETED or FAILED leave it to end
     * through setResult or setError.
     */
    @Override
    protected abstract void doAbortFutureWork(FutureAbortListener l);
}
