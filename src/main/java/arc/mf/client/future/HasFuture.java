package arc.mf.client.future;

/**
 * Something whose value can be obtained through a future.
 */
public interface HasFuture<T> {

    /**
     * The future may deliver a subtype of T.
     */
    Future<? extends T> future();
}
