package arc.mf.client.future;

/**
 * Receives either the result or the error of a future.
 */
public interface FutureResultOrError<T> extends FutureResult<T> {

    /**
     * Called when the future fails. Returning true marks the error as handled; false leaves it to
     * be reported as unhandled if nothing else handles it.
     */
    boolean error(Throwable e);
}
