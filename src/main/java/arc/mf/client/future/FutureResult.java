package arc.mf.client.future;

/**
 * Receives the result of a future once it has completed successfully.
 */
public interface FutureResult<T> {

    /**
     * Called with the result. Anything thrown becomes the error of the future that then(..)
     * returned.
     */
    void result(T r) throws Throwable;
}
