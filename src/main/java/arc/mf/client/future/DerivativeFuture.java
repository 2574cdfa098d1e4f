package arc.mf.client.future;

/**
 * A future computed from the result of another one (the past). Passed to Future.then(..), its
 * work starts only once the past has completed, and it fails or is aborted with the past.
 */
public abstract class DerivativeFuture<T, U> extends Future<U> {

    private Future<T> _past;

    /**
     * The future this one derives from; within doFutureWork it has completed, so its result() is
     * set.
     */
    protected Future<T> past() {
        return _past;
    }

    void setPast(Future<T> past) {
        _past = past;
        // Until the past has finished, go() and abort() on this future act on the past.
        follow(past);
    }
}
