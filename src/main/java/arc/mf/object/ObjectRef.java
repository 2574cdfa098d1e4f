/*
 * Fetches an object from the server through a service call, caches it as the referent, and can
 * lock it on the way. The fetch is asynchronous. While one request is in flight, further resolve
 * calls are queued and replayed in order when the reply arrives. Each call completes both the
 * caller's handler and an ObjectResolveRequest future. Subclasses supply the service name, the
 * arguments and how to build the object from the reply. Static helpers run one operation over a
 * list of refs and report every referent, or null on the first failure.
 */
package arc.mf.object;

import arc.mf.client.Output;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.exception.NotFoundException;
import arc.mf.client.future.Future;
import arc.mf.client.future.HasFuture;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.lock.LockToken;
import arc.mf.session.ServiceErrorHandler;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for a reference to an object.
 * 
 * 
 */
public abstract class ObjectRef<T> implements HasFuture<T> {

	/**
	 * Claims every error as handled, so Session does not report it; resolveIgnoreError uses it.
	 */
	public static final ServiceErrorHandler IGNORE_ERROR_HANDLER = new ServiceErrorHandler() {

		@Override
		public boolean handle(String context, String service, String args,
				int nbOutputs, Throwable se) {
		    return true;
		}
	};
	
	/**
	 * Claims only not-found errors; any other error stays unhandled and is reported by Session.
	 */
	public static final ServiceErrorHandler IGNORE_NOT_FOUND_HANDLER = new ServiceErrorHandler() {

	    @Override
	    public boolean handle(String context, String service, String args,
	            int nbOutputs, Throwable se) {
	        return NotFoundException.is(se);
	    }
	};

	/**
	 * Cached referent; null means unresolved, so the next resolve fetches again.
	 */
	private T _obj;

	/**
	 * Non-null while a fetch is in flight; resolve calls made meanwhile go to _queued instead of
	 * starting a second call.
	 */
	private ServiceRequest _request;

	private ObjectLock _lock;

	/**
	 * Created lazily and set back to null, not emptied, when it is replayed or cancelled.
	 */
	private List<QueuedRequest<T>> _queued;

	/**
	 * Holds the arguments of a resolve call made during a fetch, plus the future already returned
	 * to that caller, so the replay completes that same future.
	 */
	private static class QueuedRequest<T> {

		private boolean _lock;

		private ObjectResolveHandler<T> _rh;

		private ServiceErrorHandler _seh;

		private ObjectResolveRequest<T> _rr;

		public QueuedRequest(boolean lock, ObjectResolveHandler<T> rh, ServiceErrorHandler seh) {

			_lock = lock;
			_rh = rh;
			_seh = seh;
		}

		public boolean lock() {

			return _lock;			
		}

		public ObjectResolveHandler<T> rh() {

			return _rh;
		}

		public ServiceErrorHandler errorHandler() {

			return _seh;
		}

		public ObjectResolveRequest<T> request() {

			return _rr;
		}

		public void setResolveRequest(ObjectResolveRequest<T> rr) {
			_rr = rr;
		}
	}

	public ObjectRef() {

		_obj = null;
		_request = null;
		_lock = null;
		_queued = null;
	}

	public ObjectRef(T obj) {

		_obj = obj;
		_request = null;
		_lock = null;
		_queued = null;
	}

	public boolean resolved() {

		if (_obj == null) {
			return false;
		}
		return true;
	}

	public boolean needToResolve() {
		return needToResolve(false);
	}

	/**
	 * With lock true, a resolved referent still needs a fetch unless a lock exists and is
	 * acquired.
	 */
	public boolean needToResolve(boolean lock) {

		if (!resolved()) {
			return true;
		}
		if (lock && (_lock == null || !_lock.acquired())) {
			return true;
		}
		return false;
	}

	public T referent() {

		return _obj;
	}

	@Override
	public Future<? extends T> future() {

		return resolveInFuture();
	}

	public Future<T> resolveInFuture() {

		return new FutureResolveRequest<T>(this);
	}

	public Future<T> resolveAndLockInFuture() {

		return new FutureResolveRequest<T>(this, true);
	}

	public ObjectResolveRequest<T> resolve() {
		return resolve((ObjectResolveHandler<T>) null);
	}

	public ObjectResolveRequest<T> resolve(ObjectResolveHandler<T> rh) {
		return resolve(false, rh, null);
	}

	public ObjectResolveRequest<T> resolveIgnoreError(ObjectResolveHandler<T> rh) {
		return resolve(false, rh, IGNORE_ERROR_HANDLER);
	}

	public ObjectResolveRequest<T> resolve(ObjectResolveHandler<T> rh,
			ServiceErrorHandler seh) {
		return resolve(false, rh, seh);
	}

	public ObjectResolveRequest<T> resolveAndLock(ObjectResolveHandler<T> rh) {
		return resolve(true, rh, null);
	}

	public ObjectResolveRequest<T> resolveAndLock(ObjectResolveHandler<T> rh,
			ServiceErrorHandler seh) {
		return resolve(true, rh, seh);
	}

	protected ObjectResolveRequest<T> resolve(boolean lock, ObjectResolveHandler<T> rh, ServiceErrorHandler seh) {
		return resolve(null, lock, rh, seh);
	}

	/**
	 * rr is non-null only on replay from replayQueued, so the caller keeps the future it was first
	 * given.
	 */
	private ObjectResolveRequest<T> resolve(final ObjectResolveRequest<T> rr, final boolean lock, final ObjectResolveHandler<T> rh, final ServiceErrorHandler seh) {

		if (_request != null) {

			/*
			 * store the request - will be executed after the current request
			 * comes back
			 */
			if (_queued == null) {
				_queued = new ArrayList<QueuedRequest<T>>(2);
			}
			QueuedRequest<T> qr = new QueuedRequest<T>(lock, rh, seh);
			_queued.add(qr);
			final ObjectResolveRequest<T> orr = rr == null ? new ObjectResolveRequest<T>(this, qr) : rr;
			qr.setResolveRequest(orr);
			// A replayed call that finds a new fetch already started is queued again; pointing its
			// future at the new entry keeps cancel(qr) removing the right one.
			if (rr!=null) {
				orr.setQueueRequest(qr);
			}
			return orr;
		}

		// Without an acquired lock the cached referent is dropped, forcing a fetch that can take
		// the lock.
		if (lock) {
			if (_lock == null) {
				_lock = new ObjectLock();
			}
			if (!_lock.acquired()) {
				/*
				 * We need to have the lock in order to resolve and lock the
				 * referent - discard previous instance (if any).
				 */
				_obj = null;
			}
		}
		/*
		 * Re-resolve if we don't have a lock and no referent.
		 */
		if (_obj != null) {
			/*
			 * already have the up-to-date object - no need to re-fetch
			 */
			final ObjectResolveRequest<T> orr = rr==null?new ObjectResolveRequest<T>(this,null):rr;
			if (rh != null) {
				rh.resolved(_obj);
			}
			orr.resolvedObject(_obj);
			return orr;
		}

		cancel();

		XmlStringWriter w = new XmlStringWriter();
		// Lock arguments are sent only when a lock is wanted and the subclass reports
		// supportLocking; otherwise the plain arguments are sent.
		if (!lock || _lock == null || !supportLocking()) {
			resolveServiceArgs(w);
		} else {
			/* Request the lock when resolving */
			resolveServiceArgs(w, true);
		}	

		final ObjectResolveRequest<T> orr = rr==null?new ObjectResolveRequest<T>(this, null):rr;
		_request = Session.execute(new ServiceContext("Resolving "+referentTypeName()+" "+this.idToString()), 
				serverRoute(), 
				resolveServiceName(), 
				w.document(), null, numberOfOutputs(), new ServiceResponseHandler() {

					@Override
					public void processResponse(XmlElement xe, List<Output> outs)
							throws Throwable {
						// Cleared first so handlers and replayed calls can start new fetches
						// instead of being queued behind a finished one.
						_request = null;
						// A null reply counts as not found: callers get null and any earlier
						// referent stays as it was.
						if (xe == null) {
							/*
							 * object does not exist/not found
							 */
							if (rh != null) {
								rh.resolved(null);
							}
							orr.resolvedObject(null);
							replayQueued();
							return;
						}
						// With outputs requested, the two-argument instantiate must be overridden
						// or it throws AssertionError.
						if (numberOfOutputs() == 0) {
							_obj = instantiate(xe);
						} else {
							_obj = instantiate(xe, outs);
						}
						// Any lock created for this ref is granted here, with the reply's token
						// when locking is supported, else with null.
						if (_lock != null) {
							if (supportLocking()) {
								LockToken lt = instantiateLockToken(xe);
								_lock.grant(lt);
							} else {
								/*
								 * did not support locking
								 */
								_lock.grant(null);
							}
						}
						if (rh != null) {
							rh.resolved(_obj);
						}
						orr.resolvedObject(_obj);
						// Replay runs after the referent is set, so queued calls that need no new
						// lock complete at once from the cache.
						replayQueued();
					}
				}, true, new ServiceErrorHandler() {

					@Override
					public boolean handle(String context, String service,
							String args, int nbOutputs, Throwable se) {
						// The caller's handler decides. The future gets the error without
						// unhandled reporting: if no handler handles it, Session shows it.
						boolean handled = seh != null && seh.handle(context, service, args,
								nbOutputs, se);
						orr.errorResolving(se, false);
						return handled;
					}
				});
		return orr;
	}

	/**
	 * The list is swapped out before the loop because the first replay may start a new fetch. Say
	 * three calls are queued: the first starts a fetch, and the other two land in a fresh _queued
	 * list with their original futures.
	 */
	private void replayQueued() {

		if (_queued != null) {
			List<QueuedRequest<T>> queued = _queued;
			_queued = null;
			for (QueuedRequest<T> qr : queued) {
				resolve(qr.request(), qr.lock(), qr.rh(), qr.errorHandler());
			}}
	}

	public ObjectLock lock() {

		return _lock;
	}

	/**
	 * Drops the referent and releases the lock so the next resolve fetches again; it does not
	 * abort an in-flight fetch.
	 */
	public void reset() {

		_obj = null;
		if (_lock != null) {
			_lock.release();
		}
		_lock = null;
	}

	/**
	 * Each queued caller gets null through its handler and its future; the caller that started the
	 * aborted fetch gets nothing from here.
	 */
	public void cancel() {

		if (_request != null) {
			_request.abort();
			_request = null;
			if (_queued != null) {
				List<QueuedRequest<T>> queued = _queued;
				_queued = null;
				for (QueuedRequest<T> qr : queued) {
					if (qr.rh() != null) {
						qr.rh().resolved(null);
					}
					if (qr.request() != null) {
						qr.request().resolvedObject(null);
					}
				}
			}
		}
	}

	/**
	 * qr is null for the caller that started the fetch. Its fetch is aborted only when nothing is
	 * queued behind it, so queued callers still get a reply. A non-null qr removes only that
	 * queued entry.
	 */
	protected void cancel(Object qr) {
		if (_request == null) {
			return;
		}
		if (qr == null) {
			if (_queued == null) {
				_request.abort();
				_request = null;
			}
		} else {
			if (_queued != null) {
				_queued.remove(qr);
			} 
		}
	}

	public boolean supportLocking() {
		return false;
	}

	protected ServerRoute serverRoute() {
		return null;
	}

	protected abstract void resolveServiceArgs(XmlStringWriter w);

	/**
	 * Called only when a lock is wanted and supportLocking returns true, so subclasses returning
	 * true must override it.
	 */
	protected void resolveServiceArgs(XmlStringWriter w, boolean lock) {
		throw new AssertionError("Object reference " + referentTypeName()
				+ " must implement resolveServiceArgs(w,lock) as it supports locking.");
	}

	protected abstract String resolveServiceName();

	protected abstract T instantiate(XmlElement xe) throws Throwable;

	protected T instantiate(XmlElement xe, List<Output> outs) throws Throwable {
		throw new AssertionError("Object reference " + referentTypeName()
				+ " must implement instantiate(xe,outputs) if requesting outputs");
	}

	/**
	 * Needed whenever supportLocking is true and a lock was requested, since the reply is then
	 * read for a token.
	 */
	protected LockToken instantiateLockToken(XmlElement xe) throws Throwable {
		throw new AssertionError(
				"Object reference "
						+ referentTypeName()
						+ " must implement instantiateLockToken(xe) for objects that were locked on retrieval.");
	}

	public abstract String referentTypeName();

	public abstract String idToString();

	/**
	 * Zero means only the reply XML is used; above zero, outputs are requested and instantiate(xe,
	 * outs) builds the referent.
	 */
	protected int numberOfOutputs() {
		return 0;
	}

	/**
	 * Starts the operation on every ref at once and counts successes. The handler gets the
	 * referents in list order when the count reaches the list size, or null on the first failure.
	 * With an empty list the handler is never called.
	 */
	public static class MultiObjectRequest<T> {

		private List<? extends ObjectRef<T>> _os;

		private int _nb;

		private boolean _aborted;

		private ObjectOperation<T> _op;

		private MultiObjectOperationHandler<T> _oh;

		public MultiObjectRequest(List<? extends ObjectRef<T>> os,
				ObjectOperation<T> op, MultiObjectOperationHandler<T> oh) {

			_os = os;
			_op = op;
			_nb = 0;
			_aborted = false;
			_oh = oh;
		}

		public void execute() {

			for (ObjectRef<T> or : _os) {
				_op.execute(or, new ActionListener() {

					@Override
					public void executed(boolean succeeded) {

						if (_aborted) {
							return;
						}
						if (succeeded) {
							_nb += 1;
							// With three refs, the third success builds [r0, r1, r2] from each
							// ref's current referent, whatever order the replies came in.
							if (_nb == _os.size()) {
								List<T> os = new ArrayList<T>(_os.size());
								for (ObjectRef<T> or : _os) {
									os.add(or.referent());
								}
								_oh.executed(os);
							}
						} else {
							// Setting _aborted makes every later callback return early, so the
							// handler sees null exactly once.
							_aborted = true;
							_oh.executed(null);
						}
					}
				});
			}
		}

		/**
		 * Only mutes later callbacks; operations already started are not cancelled.
		 */
		public void abort() {
			_aborted = true;
		}
	}

	/**
	 * A null referent counts as failure, so a missing object makes the whole batch report null.
	 */
	private static class MultiObjectResolver<T> extends MultiObjectRequest<T> {

		public MultiObjectResolver(List<? extends ObjectRef<T>> os,
				final boolean lock, final ObjectResolveAllHandler<T> rh, final ServiceErrorHandler seh) {

			super(os, new ObjectOperation<T>() {

				@Override
				public void execute(ObjectRef<T> o, final ActionListener al) {

					o.resolve(lock, new ObjectResolveHandler<T>() {

						@Override
						public void resolved(T o) {

							if (o == null) {
								al.executed(false);
							} else {
								al.executed(true);
							}
						}
					},seh);
				}
			}, new MultiObjectOperationHandler<T>() {

				@Override
				public void executed(List<T> os) {
					rh.resolved(os);
				}
			});
		}
	}

	/**
	 * Resolves each ref exactly as MultiObjectResolver does, but passes no error handler.
	 */
	private static class MultiObjectDestroy<T> extends MultiObjectRequest<T> {

		public MultiObjectDestroy(List<? extends ObjectRef<T>> os,
				final boolean lock, final ObjectResolveAllHandler<T> rh) {
			super(os, new ObjectOperation<T>() {

				@Override
				public void execute(ObjectRef<T> o, final ActionListener al) {

					o.resolve(lock, new ObjectResolveHandler<T>() {

						@Override
						public void resolved(T o) {

							if (o == null) {
								al.executed(false);
							} else {
								al.executed(true);
							}
						}
					}, null);
				}
			}, new MultiObjectOperationHandler<T>() {

				@Override
				public void executed(List<T> os) {
					rh.resolved(os);
				}
			});
		}

	}

	public static <T> MultiObjectRequest<T> resolveAll(
			List<? extends ObjectRef<T>> ors, ObjectResolveAllHandler<T> rh) {
		return resolveAll(ors, rh, null);
	}

	public static <T> MultiObjectRequest<T> resolveAll(
			List<? extends ObjectRef<T>> ors,
			ObjectResolveAllHandler<T> rh, ServiceErrorHandler seh) {
		MultiObjectResolver<T> mor = new MultiObjectResolver<T>(ors, false, rh, seh);
		mor.execute();
		return mor;
	} 

	public static <T> MultiObjectRequest<T> resolveAndLockAll(
			List<? extends ObjectRef<T>> ors, ObjectResolveAllHandler<T> rh) {
		return resolveAndLockAll(ors, rh, null);
	}

	public static <T> MultiObjectRequest<T> resolveAndLockAll(
			List<? extends ObjectRef<T>> ors, ObjectResolveAllHandler<T> rh, ServiceErrorHandler seh) {
		MultiObjectResolver<T> mor = new MultiObjectResolver<T>(ors, true, rh, seh);
		mor.execute();
		return mor;
	} 

	public static <T> MultiObjectRequest<T> executeForAll(
			List<? extends ObjectRef<T>> ors, ObjectOperation<T> op,
			MultiObjectOperationHandler<T> moh) {

		MultiObjectRequest<T> mor = new MultiObjectRequest<T>(ors, op, moh);
		mor.execute();
		return mor;
	}

	/**
	 * Returns null if any ref is unresolved; otherwise returns the referents in list order.
	 */
	public static <T extends ObjectRef<V>, V> List<V> referents(List<T> refs) {

		for (T r : refs) {
			if (!r.resolved()) {
				return null;
			}
		}

		return Transform.transform(refs, new Transformer<T, V>() {
			@Override
			protected V doTransform(T r) throws Throwable {
				return r.referent();
			}
		});
	}

}
