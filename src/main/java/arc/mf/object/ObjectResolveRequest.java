/*
 * ObjectRef hands this future back from each resolve call and completes it with resolvedObject or
 * errorResolving. Cancelling or aborting it asks the ref to drop its queued entry, or the
 * in-flight fetch when it has none. doFutureWork is empty because the ref drives the fetch.
 */
package arc.mf.object;

import arc.mf.client.future.AbortableFuture;
import arc.mf.client.future.FutureAbortListener;

public class ObjectResolveRequest<T> extends AbortableFuture<T>{

	private ObjectRef<T> _or;

	private Object _qr; /* queued request */

	protected ObjectResolveRequest(ObjectRef<T> or, Object qr) {

		_or = or;
		_qr = qr;
	}

	protected void setQueueRequest(Object qr) {
		_qr = qr;
	}

	public ObjectLock lock() {

		return _or.lock();
	}

	public void cancel() {

		_or.cancel(_qr);
	}

	@Override
	protected void doAbortFutureWork(FutureAbortListener l) {

		_or.cancel(_qr);
		// Reports ABORTED at once, without waiting for the server.
		l.aborted(FutureAbortListener.Outcome.ABORTED, null);
	}

	@Override
	protected void doFutureWork() throws Throwable {

	}

	protected void resolvedObject(T o) {

		setResult(o);
	}

	public void errorResolving(Throwable se) {

		setError(se);
	}

	public void errorResolving(Throwable se, boolean reportUnhandled) {
		setError(se, reportUnhandled);
	}

}
