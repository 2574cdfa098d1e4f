package arc.mf.client;

import arc.mf.client.file.BrowserFile;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * One service call to the server. It is sent when created (by RemoteServer) and calls its handler
 * once: processResponse on success, processError otherwise. After abort() no callback is made.
 * A request rejected for want of a session is handed to the LogonHandler, which replays it with
 * execute() once logged on again.
 */
public class ServiceRequest {

	/**
	 * Service that reports the task of an executing request.
	 */
	public static final String STATUS_SERVICE = "system.request.status";

	/**
	 * Shared by all requests and never reset; every send() takes a fresh id, so a resent request
	 * gets a new one.
	 */
	private static long _nextId = 1;

	private ServerRoute _route;
	private String _service;
	private String _args;
	private List<LocalFile> _inputs;
	private int _nbOutputs;
	private ProgressHandler _ph;
	private ResponseHandler _rh;
	private boolean _sendSession;
	private boolean _relogon;
	private ServiceContext _context;

	/**
	 * The id of the latest send; status() asks the server about the request by this id.
	 */
	private long _id;
	/**
	 * The session at the time of sending; a session error compares it with the current one to tell
	 * a stale session from a lost one.
	 */
	private String _sentSession;
	private Request _request;
	private JavaScriptObject _xhr;
	/**
	 * Set once by abort() and never cleared; it suppresses every later callback and makes
	 * execute() do nothing.
	 */
	private boolean _aborted = false;
	/**
	 * Set just before the handler is told of success or failure, and cleared by each send().
	 */
	private boolean _done = false;

	/**
	 * @param sendSession
	 *            whether the request carries the session (or identity token).
	 * @param relogon
	 *            whether a missing or expired session is handed to the LogonHandler rather than
	 *            reported to the handler.
	 */
	ServiceRequest(ServerRoute route, String service, String args, List<LocalFile> inputs, int nbOutputs,
			ProgressHandler ph, ResponseHandler rh, boolean sendSession, boolean relogon) {
		_route = route;
		_service = service;
		_args = args;
		_inputs = inputs;
		_nbOutputs = nbOutputs;
		_ph = ph;
		_rh = rh;
		_sendSession = sendSession;
		_relogon = relogon;
	}

	public String service() {
		return _service;
	}

	public String args() {
		return _args;
	}

	public ServerRoute route() {
		return _route;
	}

	public ServiceContext context() {
		return _context;
	}

	public void setContext(ServiceContext context) {
		_context = context;
	}

	/**
	 * True while sent and waiting for the reply.
	 */
	public boolean executing() {
		// Both are null before sending, after the reply and after cancel().
		return _request != null || _xhr != null;
	}

	/**
	 * Sends the request again, with the same handler and the current session. Used to replay a
	 * request after logging on again. Does nothing once the request has been aborted.
	 */
	public void execute() {
		if (_aborted) {
			return;
		}
		send();
	}

	/**
	 * Aborts the request: its handler will not be called.
	 */
	public void abort() {
		_aborted = true;
		cancel();
	}

	/**
	 * Aborts the request and reports the outcome: COMPLETED if it had already finished, otherwise
	 * ABORTED.
	 */
	public void abort(ServiceAbortHandler ah) {
		// Read before aborting: a request that has already reached its handler is reported
		// COMPLETED.
		boolean done = _done;
		abort();
		if (ah != null) {
			ah.abort(done ? ServiceAbortHandler.Outcome.COMPLETED : ServiceAbortHandler.Outcome.ABORTED, null);
		}
	}

	/**
	 * Asks the server for the task of this request while it executes. The handler gets null if the
	 * request is not (or no longer) executing. A failed status query calls nothing.
	 */
	public void status(final ServiceStatusHandler sh) {
		if (!executing()) {
			// Called at once and synchronously when nothing is in flight.
			sh.status(null);
			return;
		}
		ResponseHandler rh = new ResponseHandler() {
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				XmlElement te = xe == null ? null : xe.element("task");
				ServiceTask task = null;
				// Checked again on the reply: if the request finished while the query was out, the
				// handler gets null.
				if (te != null && executing()) {
					// A task element that cannot be read drops the answer, and sh is not called at
					// all.
					try {
						task = new ServiceTask(te);
					} catch (Throwable t) {
						return;
					}
				}
				sh.status(task);
			}

			@Override
			public void processError(Throwable t) {
			}
		};
		// The query runs on the same route as the request, carries the session, and may itself go
		// through relogon.
		new ServiceRequest(_route, STATUS_SERVICE, "<id>" + _id + "</id>", null, 0, null, rh, true, true).send();
	}

	/**
	 * Sends (or resends) the request.
	 */
	void send() {
		// Drops any pending send first, so a resend never leaves two replies racing for the
		// handler.
		cancel();
		_done = false;
		// e.g. the first request sends id 1; resending it after a logon sends id 3 if one other
		// request went out in between.
		_id = _nextId++;
		// Read here rather than at construction, so a replay after logon carries the new session.
		_sentSession = _sendSession ? RemoteServer.session() : null;
		String xml = requestXml();
		// Without inputs this is a plain XML POST; with inputs it is a multipart upload through
		// upload().
		if (_inputs == null || _inputs.isEmpty()) {
			RequestBuilder rb = new RequestBuilder(RequestBuilder.POST, RemoteServer.url());
			rb.setHeader("Content-Type", "text/xml; charset=utf-8");
			try {
				_request = rb.sendRequest(xml, new RequestCallback() {
					@Override
					public void onResponseReceived(Request request, Response response) {
						// Ignores the callback of an earlier send that was replaced or cancelled.
						if (request != _request) {
							return;
						}
						_request = null;
						received(response.getStatusCode(), response.getStatusText(), response.getText());
					}

					@Override
					public void onError(Request request, Throwable exception) {
						if (request != _request) {
							return;
						}
						_request = null;
						failed(exception);
					}
				});
			} catch (RequestException e) {
				// Deferred so the handler is never called from inside send(), before
				// RemoteServer.execute has even returned the request to its caller.
				failLater(e);
			}
			return;
		}
		JsArray<BrowserFile> files = JavaScriptObject.createArray().cast();
		JsArrayString names = JavaScriptObject.createArray().cast();
		for (LocalFile f : _inputs) {
			// Only files the browser holds can be posted; one that is not held fails the whole
			// request before anything is sent.
			BrowserFile bf = f.isFile() ? f.browserFile() : null;
			if (bf == null) {
				failLater(new Exception("The local file '" + f.path() + "' is not held by the browser and cannot be uploaded"));
				return;
			}
			files.push(bf);
			names.push(f.name());
		}
		_xhr = upload(RemoteServer.url(), xml, files, names);
	}

	private String requestXml() {
		// Attributes with null values are omitted, e.g. id 4 for "x.y" with no session, app or
		// args gives <request id="4"><service name="x.y"><args></args></service></request>.
		StringBuilder sb = new StringBuilder("<request id=\"").append(_id).append('"');
		if (_sendSession) {
			attribute(sb, "session", _sentSession);
			attribute(sb, "token", RemoteServer.identityToken());
		}
		attribute(sb, "app", RemoteServer.applicationName());
		sb.append("><service");
		attribute(sb, "name", _service);
		attribute(sb, "route", _route == null ? null : _route.target());
		// Zero or a negative count means no outputs, and the attribute is left out.
		if (_nbOutputs > 0) {
			attribute(sb, "outputs", String.valueOf(_nbOutputs));
		}
		if (_inputs != null && !_inputs.isEmpty()) {
			attribute(sb, "inputs", String.valueOf(_inputs.size()));
		}
		sb.append("><args>");
		if (_args != null) {
			// Appended raw, so args must already be well-formed, escaped XML.
			sb.append(_args);
		}
		sb.append("</args></service></request>");
		return sb.toString();
	}

	private static void attribute(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(RemoteServer.escape(value)).append('"');
		}
	}

	/**
	 * Drops the pending HTTP request, if any, without calling the handler.
	 */
	private void cancel() {
		if (_request != null) {
			// The field is cleared before cancelling, so any callback the cancel raises sees a
			// different request and is ignored.
			Request r = _request;
			_request = null;
			r.cancel();
		}
		if (_xhr != null) {
			JavaScriptObject xhr = _xhr;
			_xhr = null;
			abortUpload(xhr);
		}
	}

	private void received(int status, String statusText, String text) {
		if (_aborted) {
			return;
		}
		if (status != Response.SC_OK) {
			failed(new RequestException("The server answered HTTP " + status + " " + statusText + " to service '"
					+ _service + "'"));
			return;
		}
		XmlElement re;
		try {
			re = XmlDoc.parse(text).element("reply");
		} catch (Throwable t) {
			failed(t);
			return;
		}
		if (re == null) {
			failed(new RequestException("The server's answer to service '" + _service + "' is not a reply"));
			return;
		}
		XmlElement ee = re.element("error");
		if (ee != null) {
			String type = ee.value("@type");
			// The request is taken back only when relogon is on and RemoteServer accepts it;
			// otherwise the session error reaches the handler like any other error.
			if (RemoteServer.SESSION_ERROR.equals(type) && _relogon && RemoteServer.sessionRejected(this, _sentSession)) {
				return;
			}
			failed(new ExServiceError(_service, new RemoteException(type, ee.value(), re.value("stack"))));
			return;
		}
		// Only requests that carry a session or token adopt one from the reply; logon replies set
		// the identity themselves.
		if (_sendSession) {
			RemoteServer.adoptSession(re);
		}
		List<Output> outputs = null;
		XmlElement ose = re.element("outputs");
		// Outputs stay null when the reply has no outputs element, as ResponseHandler documents.
		List<XmlElement> oes = ose == null ? null : ose.elements("output");
		if (oes != null) {
			outputs = new ArrayList<Output>(oes.size());
			for (XmlElement oe : oes) {
				outputs.add(new Output(oe.value("@url")));
			}
		}
		// Set before the handler is called, so an abort made from inside the handler reports
		// COMPLETED.
		_done = true;
		if (_rh != null) {
			_rh.processResponse(re.element("result"), outputs);
		}
	}

	private void failed(Throwable t) {
		if (_aborted) {
			return;
		}
		_done = true;
		if (_rh != null) {
			_rh.processError(t);
		}
	}

	private void failLater(final Throwable t) {
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				failed(t);
			}
		});
	}

	private void uploadProgress(double loaded, double total) {
		if (_ph != null && !_aborted) {
			// Fractional byte counts from the browser are truncated toward zero.
			_ph.progress((long) loaded, (long) total);
		}
	}

	private void uploaded(JavaScriptObject xhr, int status, String statusText, String text) {
		// Ignores an upload that was replaced by a resend or cancelled.
		if (xhr != _xhr) {
			return;
		}
		_xhr = null;
		// Status 0 means the XMLHttpRequest got no HTTP answer at all.
		if (status == 0) {
			failed(new RequestException("The upload to service '" + _service + "' failed: the server could not be reached"));
		} else {
			received(status, statusText, text);
		}
	}

	/**
	 * Posts the request and the files as multipart/form-data: a part "request" holding the request
	 * XML, then one part "input" per file, in order. The page's own FormData and XMLHttpRequest are
	 * used (as RequestBuilder does), so that the post has the page's origin.
	 */
	private native JavaScriptObject upload(String url, String xml, JsArray<BrowserFile> files, JsArrayString names) /*-{
		var self = this;
		var fd = new $wnd.FormData();
		fd.append("request", xml);
		for (var i = 0; i < files.length; i++) {
			fd.append("input", files[i], names[i]);
		}
		var xhr = new $wnd.XMLHttpRequest();
		xhr.open("POST", url, true);
		if (xhr.upload) {
			xhr.upload.onprogress = $entry(function(e) {
				if (e.lengthComputable) {
					self.@arc.mf.client.ServiceRequest::uploadProgress(DD)(e.loaded, e.total);
				}
			});
		}
		xhr.onreadystatechange = $entry(function() {
			if (xhr.readyState == 4) {
				xhr.onreadystatechange = function() {
				};
				self.@arc.mf.client.ServiceRequest::uploaded(Lcom/google/gwt/core/client/JavaScriptObject;ILjava/lang/String;Ljava/lang/String;)(xhr, xhr.status, xhr.statusText, xhr.responseText);
			}
		});
		xhr.send(fd);
		return xhr;
	}-*/;

	/**
	 * The handlers are cleared first because abort() fires readystatechange once more, which would
	 * otherwise call back into the request.
	 */
	private static native void abortUpload(JavaScriptObject xhr) /*-{
		xhr.onreadystatechange = function() {
		};
		if (xhr.upload) {
			xhr.upload.onprogress = null;
		}
		xhr.abort();
	}-*/;

}
