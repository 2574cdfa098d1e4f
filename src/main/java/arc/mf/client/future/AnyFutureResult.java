package arc.mf.client.future;

/**
 * Called once a future has finished in any way: with a result, with an error or aborted. It never
 * handles the error itself.
 */
public abstract class AnyFutureResult<T> {

    /**
     * Not a handler: the error passes on and is still reported if nothing handles it.
     */
    protected abstract void any();
}
