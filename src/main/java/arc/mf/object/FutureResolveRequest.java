/*
 * Wraps an ObjectRef resolve as an abortable future. The instance serves as both the result
 * handler and the service error handler for the resolve. The first doFutureWork starts the
 * resolve, either plain or with a lock when the request is exclusive, and stores the request so
 * that abort and lock can reach it. A successful resolve sets the future's result, and a service
 * error sets its error.
 */
package arc.mf.object;

import arc.mf.client.future.AbortableFuture;
import arc.mf.client.future.FutureAbortListener;
import arc.mf.session.ServiceErrorHandler;

public class FutureResolveRequest<T> extends AbortableFuture<T>
        implements
        ObjectResolveHandler<T>,
        ServiceErrorHandler {

    private ObjectRef<T> _or;

    private ObjectResolveRequest<T> _rr;

    private boolean _lock;

    public FutureResolveRequest(ObjectRef<T> or) {

        this(or, false);
    }

    public FutureResolveRequest(ObjectRef<T> or, boolean lock) {

        _or = or;
        _lock = lock;
    }

    public boolean isExclusive() {
        return _lock;
    }

    /**
     * Releases the reference's lock only for exclusive requests, so it should follow a resolve
     * that was made with a lock.
     */
    public void leave() {
        if (_lock) {
            if (_or != null) {
                _or.lock().release();
            }
        }

    }

    public ObjectLock lock() {

        // This is null until doFutureWork has started the resolve request.
        if (_rr == null) {
            return null;
        } else {
            return _rr.lock();
        }

    }

    @Override
    protected void doAbortFutureWork(final FutureAbortListener l) {

        // If no request has started yet, there is nothing to cancel, so the listener is told
        // ABORTED at once.
        if (_rr != null) {
            _rr.abort(l);
        } else {
            l.aborted(FutureAbortListener.Outcome.ABORTED, null);
        }
    }

    @Override
    protected void doFutureWork() throws Throwable {

        // The null check keeps a second call from starting a second resolve.
        if (_rr == null) {
            if (_lock) {
                _rr = _or.resolveAndLock(this, this);
            } else {
                _rr = _or.resolve(this, this);
            }
        }

    }

    @Override
    public void resolved(T o) {

        setResult(o);
    }

    @Override
    public boolean handle(String context, String service, String args, int nbOutputs, Throwable se) {

        setError(context, se);
        // Returning true marks the error as handled once it has been recorded on the future.
        return true;
    }
}
