package stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in server: the servlet that the library's transport (arc.mf.client.RemoteServer) posts
 * its requests to ("mf" under the module), and that serves the URLs the browser loads by itself.
 * <p>
 * POST: a request document (text/xml, or multipart/form-data with the part "request" and one part
 * "input" per uploaded file):
 * 
 * <pre>
 * &lt;request id="N" session="S" token="T" app="A"&gt;
 *   &lt;service name="x.y" route="R" outputs="N"&gt;&lt;args&gt;...&lt;/args&gt;&lt;/service&gt;
 * &lt;/request&gt;
 * </pre>
 * 
 * is answered with &lt;reply&gt;&lt;result&gt;...&lt;/result&gt;&lt;outputs&gt;&lt;output url=".."/&gt;&lt;/outputs&gt;&lt;/reply&gt;
 * or &lt;reply&gt;&lt;error type="T"&gt;message&lt;/error&gt;&lt;stack&gt;...&lt;/stack&gt;&lt;/reply&gt; (type "session" when
 * the session is missing or expired). A request that creates a session from an identity token
 * gets the session's identity as attributes of the reply.
 * <p>
 * GET: "?_op=NAME&amp;_skey=SESSION&amp;..." (or "_token=TOKEN"): "output" (with "id") serves an
 * output of the session; other operations go to the resources the areas declare.
 */
public class StubServer extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private Stub _stub;

	@Override
	public void init() throws ServletException {
		try {
			_stub = new Stub(Settings.load());
		} catch (IOException e) {
			throw new ServletException("Cannot read the settings file " + Settings.FILE, e);
		}
		getServletContext().setAttribute(Stub.class.getName(), _stub);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String reply = execute(req);
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		resp.setStatus(HttpServletResponse.SC_OK);
		resp.setContentType("text/xml; charset=UTF-8");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setContentLength(b.length);
		resp.getOutputStream().write(b);
	}

	private String execute(HttpServletRequest req) throws IOException {
		String service = null;
		try {
			byte[] body = readAll(req.getInputStream());
			String ct = req.getContentType();
			String xml;
			List<StubFile> inputs = Collections.emptyList();
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				Multipart mp = new Multipart(ct, body);
				xml = mp.field("request");
				if (xml == null) {
					throw ServiceException.args("The multipart request has no part 'request'");
				}
				inputs = mp.files("input");
			} else {
				xml = new String(body, StandardCharsets.UTF_8);
			}
			Element re = parse(xml);
			Element se = child(re, "service");
			if (!"request".equals(re.getNodeName()) || se == null || !se.hasAttribute("name")) {
				throw ServiceException.args("The request must be <request><service name=\"...\">...</service></request>");
			}
			service = se.getAttribute("name");
			String app = attribute(re, "app");
			String sessionId = attribute(re, "session");
			String token = attribute(re, "token");
			Services.Entry e = _stub.services().service(service);

			StubSession s = _stub.session(sessionId);
			boolean fromToken = false;
			if (s == null && token != null) {
				s = _stub.sessionForToken(token, app);
				fromToken = s != null;
			}
			if (s == null && (e == null || e.session)) {
				throw new ServiceException(ServiceException.SESSION, sessionId == null ? "Not logged on: no session"
						: "The session has expired or does not exist");
			}
			if (s != null) {
				s.touch();
			}
			if (e == null) {
				throw new ServiceException("Unknown service '" + service + "'");
			}
			_stub.checkRoute(attribute(se, "route"));
			int outputs;
			try {
				outputs = se.hasAttribute("outputs") ? Integer.parseInt(se.getAttribute("outputs")) : 0;
			} catch (NumberFormatException x) {
				throw ServiceException.args("Bad number of outputs: " + se.getAttribute("outputs"));
			}
			Element ae = child(se, "args");
			if (ae == null) {
				ae = re.getOwnerDocument().createElement("args");
			}
			ServerTask task = _stub.startTask(s, attribute(re, "id"));
			Call call = new Call(_stub, req, s, app, service, new Args(ae), inputs, outputs, task);
			try {
				if (e.locked) {
					synchronized (_stub.lock()) {
						e.service.execute(call);
					}
				} else {
					e.service.execute(call);
				}
			} finally {
				_stub.endTask(s, task);
			}

			XmlOut r = new XmlOut();
			if (fromToken) {
				r.push("reply", "session", s.id(), "domain", s.domain(), "user", s.user(), "person", s.person());
			} else {
				r.push("reply");
			}
			r.push("result").raw(call.result().toString()).pop();
			if (!call.outputs().isEmpty()) {
				r.push("outputs");
				for (StubFile f : call.outputs()) {
					long id = s.addOutput(f);
					r.empty("output", "url", req.getRequestURI() + "?_op=output&_skey=" + URLEncoder.encode(s.id(), "UTF-8")
							+ "&id=" + id);
				}
				r.pop();
			}
			return r.pop().toString();
		} catch (ServiceException x) {
			String stack = "ServiceException [" + x.type() + "]: " + x.getMessage() + "\n\tat service '"
					+ (service == null ? "?" : service) + "'";
			return error(x.type(), x.getMessage(), stack);
		} catch (Exception x) {
			StringWriter sw = new StringWriter();
			x.printStackTrace(new PrintWriter(sw));
			return error(ServiceException.SERVICE, "Service '" + service + "' failed: " + x, sw.toString());
		}
	}

	private static String error(String type, String message, String stack) {
		return new XmlOut().push("reply").add("error", new String[] { "type", type }, message).add("stack", stack).pop()
				.toString();
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String op = req.getParameter("_op");
		if (op == null) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No operation (_op)");
			return;
		}
		StubSession s = _stub.session(req.getParameter("_skey"));
		if (s == null && req.getParameter("_token") != null) {
			s = _stub.sessionForToken(req.getParameter("_token"), null);
		}
		if (s == null) {
			resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "No session, or the session has expired");
			return;
		}
		s.touch();
		GetCall call = new GetCall(_stub, s, req, resp);
		try {
			if ("output".equals(op)) {
				StubFile f = s.output(call.longParameter("id", -1));
				if (f == null) {
					call.notFound("No such output");
				} else {
					call.send(f);
				}
				return;
			}
			Resource r = _stub.services().resource(op);
			if (r == null) {
				call.notFound("Nothing is served for '" + op + "'");
				return;
			}
			synchronized (_stub.lock()) {
				r.get(call);
			}
		} catch (ServiceException x) {
			resp.sendError(ServiceException.NOT_FOUND.equals(x.type()) ? HttpServletResponse.SC_NOT_FOUND
					: HttpServletResponse.SC_BAD_REQUEST, x.getMessage());
		} catch (IOException x) {
			throw x;
		} catch (Exception x) {
			throw new ServletException(x);
		}
	}

	static Element parse(String xml) throws ServiceException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.setExpandEntityReferences(false);
			DocumentBuilder b = f.newDocumentBuilder();
			Document d = b.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			return d.getDocumentElement();
		} catch (Exception e) {
			throw ServiceException.args("The request is not well-formed XML: " + e.getMessage());
		}
	}

	static Element child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	static String attribute(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
