/*
 * Runs a batch of SessionServiceRequests either one after another or all at once, then calls the
 * Handler when the batch has finished. In sequential mode each response callback passes the reply
 * to the request's own handler and only then starts the next request. In asynchronous mode all
 * requests start together and a shared counter tracks replies. abort marks the set and aborts
 * every request added so far.
 */
package arc.mf.session;

import arc.mf.client.Output;
import arc.mf.client.xml.XmlElement;

import java.util.List;
import java.util.Vector;

public class ServiceRequestSet {

	public static enum Mode {

		SEQUENTIAL, ASYNCHRONOUS;
	}

	public static interface Handler {

		public void completedRequestSet();
	}

	private Mode _m;
	private Vector<SessionServiceRequest> _requests;
	/**
	 * Index of the next request in sequential mode, or count of finished replies in asynchronous
	 * mode; it is never reset, so after a finished sequential run execute calls completed again
	 * without rerunning anything.
	 */
	private int _pos;
	private Handler _h;
	/**
	 * In asynchronous mode, false makes the first failed reply abort the whole set; sequential
	 * mode hands it to each request's execute.
	 */
	private boolean _continueIfError;

	private boolean _aborted;

	public ServiceRequestSet(Handler handler) {
		this(Mode.SEQUENTIAL, handler);
	}

	public ServiceRequestSet(Mode m, Handler handler) {
		_m = m;
		_requests = new Vector<SessionServiceRequest>();
		_pos = 0;
		_h = handler;
		_continueIfError = false;
		_aborted = false;
	}

	public void setContinueIfError(boolean cie) {
		_continueIfError = cie;
	}

	public void add(SessionServiceRequest request) {
		_requests.add(request);
	}

	public void execute() {
		if (_m.equals(Mode.SEQUENTIAL)) {
			executeNextSequential();
		} else {
			executeAll();
		}
	}

	public void abort() {
		_aborted = true;
		for (int i = 0; i < _requests.size(); i++) {
			_requests.get(i).abort();
		}
	}

	private void executeNextSequential() {
		if (_aborted) {
			return;
		}
		if (_pos >= _requests.size()) {
			completed();
			return;
		}
		final SessionServiceRequest sr = _requests.get(_pos++);
		sr.execute(new ServiceResponseHandler() {

			@Override
			public void processResponse(XmlElement xe, List<Output> outputs)
					throws Throwable {
				// If this handler throws, the next call is skipped and later requests never start.
				sr.handler().processResponse(xe, outputs);
				executeNextSequential();
			}

		}, _continueIfError);
	}

	/**
	 * An empty set completes at once here, because _pos == size is otherwise only checked inside a
	 * response.
	 */
	private void executeAll() {
		if (_requests.isEmpty()) {
			completed();
			return;
		}
		for (int i = 0; i < _requests.size(); i++) {
			final SessionServiceRequest sr = _requests.get(i);
			sr.execute(new ServiceResponseHandler() {
				@Override
				public void processResponse(XmlElement xe, List<Output> outputs)
						throws Throwable {
					// A null response signals a failed request.
					if (xe != null) {
						sr.handler().processResponse(xe, outputs);
					} else {
						if (!_continueIfError) {
							abort();
							return;
						}
					}
					_pos++;
					// With three requests, the third reply takes _pos from 2 to 3 and fires
					// completion exactly once.
					if (_pos == _requests.size()) {
						completed();
					}
				}
			}, true);
		}
	}

	private void completed() {
		if (_h != null) {
			_h.completedRequestSet();
		}
	}

}
