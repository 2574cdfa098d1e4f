package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Stands in for the desktop transfer agent: the program on the user's computer that the library's
 * arc.mf.client.dti classes reach over HTTP at the agent URL (protocol: see the top of DTI.java).
 * It works on a real folder of this machine (setting agent.folder; without it, a temporary folder
 * filled from agent-files.txt) and a temporary cache, and runs its tasks (see AgentTask) by
 * calling the server stand-in of the same web application in-process, in the session the page
 * names in its requests, as the real agent would over the network.
 * <p>
 * What the user does in the agent's own windows comes as services of this stand-in only (paths
 * absolute or relative to the folder): dti.user.drop (path*: files dropped on the shown drop
 * zone), dti.user.choose (path: the answer of the next file dialog, dti.file.choose) and
 * dti.user.abort (id: a task aborted).
 */
public class AgentServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private Agent _agent;

	@Override
	public void init() throws ServletException {
		try {
			_agent = new Agent(Settings.load(), getServletContext());
		} catch (IOException e) {
			throw new ServletException("Cannot prepare the agent's folder", e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		XmlOut r = new XmlOut().push("reply");
		try {
			byte[] body = StubServer.readAll(req.getInputStream());
			Element re = StubServer.parse(new String(body, StandardCharsets.UTF_8));
			Element se = StubServer.child(re, "service");
			if (se == null || !se.hasAttribute("name")) {
				throw ServiceException.args("The request must be <request><service name=\"...\">...</service></request>");
			}
			Element ae = StubServer.child(se, "args");
			XmlOut result = new XmlOut();
			_agent.execute(se.getAttribute("name"), StubServer.attribute(re, "session"),
					new Args(ae == null ? re.getOwnerDocument().createElement("args") : ae), result);
			r.push("result").raw(result.toString()).pop();
		} catch (Exception e) {
			r.add("error", e instanceof ServiceException ? e.getMessage() : e.toString());
		}
		byte[] b = r.pop().toString().getBytes(StandardCharsets.UTF_8);
		resp.setStatus(HttpServletResponse.SC_OK);
		resp.setContentType("text/xml; charset=UTF-8");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setContentLength(b.length);
		resp.getOutputStream().write(b);
	}
}
