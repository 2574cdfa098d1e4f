package arc.mf.client;

import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.URL;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;

/**
 * The connection to the server. Requests are XML documents posted to url() (by default "mf" under
 * the module's base URL):
 * 
 * <pre>
 * &lt;request id="N" session="S" app="A"&gt;&lt;service name="x.y" route="R" outputs="N"&gt;&lt;args&gt;...&lt;/args&gt;&lt;/service&gt;&lt;/request&gt;
 * </pre>
 * 
 * with the input files, if any, sent alongside as multipart/form-data. Replies are
 * &lt;reply&gt;&lt;result&gt;...&lt;/result&gt;&lt;outputs&gt;&lt;output url="..."/&gt;&lt;/outputs&gt;&lt;/reply&gt; or
 * &lt;reply&gt;&lt;error type="T"&gt;message&lt;/error&gt;&lt;stack&gt;...&lt;/stack&gt;&lt;/reply&gt;. The URLs that the
 * browser loads by itself (content, icons, tiles, outputs) carry the session as the "_skey"
 * parameter.
 */
public class RemoteServer {

	/**
	 * Error type of a request that has no session or an expired one.
	 */
	public static final String SESSION_ERROR = "session";

	/**
	 * Error type of a logon whose password has expired and must be changed.
	 */
	public static final String PASSWORD_EXPIRED_ERROR = "password-expired";

	/**
	 * Only one of these is put on a URL: the session when there is one, otherwise the token.
	 */
	public static final String SESSION_PARAMETER = "_skey";
	public static final String TOKEN_PARAMETER = "_token";

	public static final String LOGON_SERVICE = "system.logon";
	public static final String LOGOFF_SERVICE = "system.logoff";
	public static final String HTTP_LOGON_SERVICE = "system.logon.http";
	public static final String DOMAIN_PROVIDER_LIST_SERVICE = "authentication.domain.provider.list";

	/**
	 * Null until set; url() then fills it from the module base URL on first use.
	 */
	private static String _url = null;
	private static String _app = null;
	private static String _session = null;
	private static String _token = null;
	private static String _domain = null;
	private static String _user = null;
	private static String _personName = null;
	private static LogonHandler _lh = null;

	/**
	 * Sets the URL that requests are posted to (relative to the page or absolute).
	 */
	public static void setURL(String url) {
		_url = url;
	}

	public static String url() {
		if (_url == null) {
			// The module base URL ends with a slash, so "/app/" gives "/app/mf".
			_url = GWT.getModuleBaseURL() + "mf";
		}
		return _url;
	}

	public static void setApplicationName(String app) {
		_app = app;
	}

	public static String applicationName() {
		return _app;
	}

	/**
	 * Uses the given identity token in place of a logon: every request carries it.
	 */
	public static void setIdentityToken(String token) {
		_token = token;
	}

	public static boolean haveIdentityToken() {
		return _token != null;
	}

	static String identityToken() {
		return _token;
	}

	public static boolean haveSession() {
		// A token alone counts as a session, because requests carry it and adopt the session the
		// server names in its reply.
		return _session != null || _token != null;
	}

	/**
	 * The session id, or null if not logged on.
	 */
	public static String session() {
		return _session;
	}

	public static String domain() {
		return _domain;
	}

	public static String user() {
		return _user;
	}

	public static String personName() {
		return _personName;
	}

	/**
	 * Sets the handler that is given the requests meeting no session or an expired one.
	 */
	public static void setLogonHandler(LogonHandler lh) {
		_lh = lh;
	}

	/**
	 * Logs on, creating the session. The reply holds session, domain, user and person.
	 */
	public static void logon(String domain, String user, String password, final ResponseHandler rh) {
		// Null values are left out, so a logon without a domain sends no domain element.
		StringBuilder args = new StringBuilder();
		element(args, "domain", domain);
		element(args, "user", user);
		element(args, "password", password);
		// No session is sent and relogon is off, so a rejected logon reaches rh instead of going
		// back to the logon handler.
		new ServiceRequest(null, LOGON_SERVICE, args.toString(), null, 0, null, new ResponseHandler() {
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				// The identity is set before rh runs, so the handler already sees session() and
				// user().
				setIdentity(xe);
				if (rh != null) {
					rh.processResponse(xe, outputs);
				}
			}

			@Override
			public void processError(Throwable t) {
				if (rh != null) {
					rh.processError(t);
				}
			}
		}, false, false).send();
	}

	/**
	 * Ends the session. The session is forgotten at once; the handler is told when the server
	 * has answered (either way).
	 */
	public static void logoff(ResponseHandler rh) {
		// send() reads the current session synchronously, so it must run before clearSession()
		// drops it.
		ServiceRequest sr = new ServiceRequest(null, LOGOFF_SERVICE, null, null, 0, null, rh, true, false);
		sr.send();
		clearSession();
		// The token is cleared too; otherwise haveSession() would stay true and later requests
		// would still authenticate.
		_token = null;
	}

	/**
	 * Asks the server whether the HTTP request itself is authenticated (single sign-on). The reply
	 * holds the boolean "authenticated" and, if true, the identity of the session created.
	 */
	public static void attemptHttpAuthentication(String app, final ResponseHandler rh) {
		StringBuilder args = new StringBuilder();
		element(args, "app", app);
		new ServiceRequest(null, HTTP_LOGON_SERVICE, args.toString(), null, 0, null, new ResponseHandler() {
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				// Only a reply whose authenticated is "true" sets the identity; rh gets every
				// reply, authenticated or not.
				if (xe != null && "true".equals(xe.value("authenticated"))) {
					setIdentity(xe);
				}
				// Unlike logon(), this never checks rh for null, so callers must pass a handler.
				rh.processResponse(xe, outputs);
			}

			@Override
			public void processError(Throwable t) {
				rh.processError(t);
			}
		}, false, false).send();
	}

	/**
	 * Lists the authentication providers of a domain; needs no session.
	 */
	public static void domainProviderList(String domain, ResponseHandler rh) {
		StringBuilder args = new StringBuilder();
		element(args, "domain", domain);
		executeWithoutLogin(DOMAIN_PROVIDER_LIST_SERVICE, args.toString(), rh);
	}

	public static ServiceRequest execute(String service, String args, int nbOutputs, ResponseHandler rh) {
		return execute(null, service, args, null, nbOutputs, null, rh);
	}

	/**
	 * Executes a service in the session.
	 * 
	 * @param route
	 *            the route to the server to execute on; null for this server.
	 * @param args
	 *            the arguments: an XML fragment, or null.
	 * @param inputs
	 *            files to upload with the request, or null.
	 * @param nbOutputs
	 *            the number of outputs accepted.
	 * @param ph
	 *            told of the upload progress of the inputs, or null.
	 * @param rh
	 *            the handler, or null.
	 * @return the request, already sent.
	 */
	public static ServiceRequest execute(ServerRoute route, String service, String args, List<LocalFile> inputs,
			int nbOutputs, ProgressHandler ph, ResponseHandler rh) {
		ServiceRequest sr = new ServiceRequest(route, service, args, inputs, nbOutputs, ph, rh, true, true);
		sr.send();
		return sr;
	}

	/**
	 * Executes a service outside any session; every error, including a missing session, goes to
	 * the handler.
	 */
	public static void executeWithoutLogin(String service, String args, ResponseHandler rh) {
		new ServiceRequest(null, service, args, null, 0, null, rh, false, false).send();
	}

	public static String iconUrl(long id, int version, int size) {
		// The query already starts with _op and the session, so every further parameter is joined
		// with '&'.
		String url = url("icon") + "&id=" + id + "&version=" + version;
		// A negative size leaves the size parameter out.
		if (size >= 0) {
			url += "&size=" + size;
		}
		return url;
	}

	public static String contentUrl(long id, int version) {
		return url("content") + "&id=" + id + "&version=" + version;
	}

	public static String inlineContentUrl(long id, int version) {
		return contentUrl(id, version) + "&disposition=inline";
	}

	public static String attachmentContentUrl(long id, int version) {
		return contentUrl(id, version) + "&disposition=attachment";
	}

	public static String imagePyramidTileUrl(long id, int version, int zoom, long x, long y) {
		return url("tile") + "&id=" + id + "&version=" + version + "&zoom=" + zoom + "&x=" + x + "&y=" + y;
	}

	/**
	 * Has the browser download the given URL, saved under the given file name (also passed to the
	 * server as the "filename" parameter).
	 */
	public static void download(String url, String fileName) {
		if (fileName != null) {
			// Joined with '?' or '&' depending on whether the URL already has a query, e.g.
			// "mf?_op=content&id=3" with "r.txt" becomes "mf?_op=content&id=3&filename=r.txt".
			url += (url.indexOf('?') == -1 ? "?" : "&") + "filename=" + URL.encodeQueryString(fileName);
		}
		// With no name given, the download attribute is set to an empty string.
		nativeDownload(url, fileName == null ? "" : fileName);
	}

	/**
	 * The anchor is attached to the page only for the click and is removed at once.
	 */
	private static native void nativeDownload(String url, String fileName) /*-{
		var a = $doc.createElement("a");
		a.href = url;
		a.setAttribute("download", fileName);
		a.style.display = "none";
		$doc.body.appendChild(a);
		a.click();
		$doc.body.removeChild(a);
	}-*/;

	/**
	 * A URL that the browser loads by itself: the operation and the session (or token).
	 */
	private static String url(String op) {
		String url = url() + "?_op=" + op;
		// The session comes first; the token is sent only while no session exists yet.
		if (_session != null) {
			url += "&" + SESSION_PARAMETER + "=" + URL.encodeQueryString(_session);
		} else if (_token != null) {
			url += "&" + TOKEN_PARAMETER + "=" + URL.encodeQueryString(_token);
		}
		return url;
	}

	private static void setIdentity(XmlElement xe) {
		if (xe == null) {
			return;
		}
		// Every field is replaced from this reply; none is kept from the previous identity.
		_session = xe.value("session");
		_domain = xe.value("domain");
		_user = xe.value("user");
		_personName = xe.value("person");
	}

	private static void clearSession() {
		_session = null;
		_domain = null;
		_user = null;
		_personName = null;
	}

	/**
	 * A reply to a request carrying an identity token names the session the server made for it.
	 */
	static void adoptSession(XmlElement re) {
		// These are attributes of the reply element itself; a reply without @session leaves the
		// identity unchanged.
		String session = re.value("@session");
		if (session != null) {
			_session = session;
			_domain = re.value("@domain");
			_user = re.value("@user");
			_personName = re.value("@person");
		}
	}

	/**
	 * The server rejected the session that the request carried. If a new session exists already,
	 * the request is resent with it; otherwise the session is forgotten and the request given to
	 * the logon handler.
	 * 
	 * @return false if there is no logon handler (the request then fails).
	 */
	static boolean sessionRejected(ServiceRequest sr, String sentSession) {
		// A session different from the one sent means a logon finished while this request was out,
		// so the request is resent with it instead of logging on again.
		if (_session != null && !_session.equals(sentSession)) {
			sr.send();
			return true;
		}
		// The session is forgotten first, so session() is null by the time the handler runs.
		clearSession();
		if (_lh == null) {
			return false;
		}
		// From here the handler owns the request and replays it with execute().
		_lh.processLogon(sr);
		return true;
	}

	/**
	 * Used for element text and attribute values alike, so quotes are escaped as well as markup
	 * characters.
	 */
	static String escape(String s) {
		return SafeHtmlUtils.htmlEscape(s);
	}

	private static void element(StringBuilder sb, String name, String value) {
		// A null value produces nothing at all, not an empty element.
		if (value != null) {
			sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
		}
	}
}
