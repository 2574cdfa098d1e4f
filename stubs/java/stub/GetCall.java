package stub;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One GET of a URL that the browser loads by itself (content, icon, tile, output ...).
 */
public class GetCall {

	private final Stub _stub;
	private final StubSession _session;
	private final HttpServletRequest _req;
	private final HttpServletResponse _resp;

	GetCall(Stub stub, StubSession session, HttpServletRequest req, HttpServletResponse resp) {
		_stub = stub;
		_session = session;
		_req = req;
		_resp = resp;
	}

	public Stub stub() {
		return _stub;
	}

	public <T> T state(Class<T> c) {
		return _stub.state(c);
	}

	public StubSession session() {
		return _session;
	}

	public String parameter(String name) {
		return _req.getParameter(name);
	}

	public long longParameter(String name, long dflt) throws ServiceException {
		String v = _req.getParameter(name);
		if (v == null) {
			return dflt;
		}
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			throw ServiceException.args("Parameter '" + name + "' is not an integer: " + v);
		}
	}

	/**
	 * Sends the file. It is an attachment if the URL asks for it ("disposition=attachment" or a
	 * "filename" parameter, which then names it), otherwise inline.
	 */
	public void send(StubFile f) throws IOException {
		String name = parameter("filename");
		boolean attachment = name != null || "attachment".equals(parameter("disposition"));
		if (name == null) {
			name = f.name;
		}
		_resp.setStatus(HttpServletResponse.SC_OK);
		_resp.setContentType(f.mimeType);
		_resp.setContentLength(f.data.length);
		String d = attachment ? "attachment" : "inline";
		if (name != null) {
			d += "; filename=\"" + name.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_") + "\"; filename*=UTF-8''" + encode(name);
		}
		_resp.setHeader("Content-Disposition", d);
		_resp.getOutputStream().write(f.data);
	}

	public void notFound(String message) throws IOException {
		_resp.sendError(HttpServletResponse.SC_NOT_FOUND, message);
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
	}
}
