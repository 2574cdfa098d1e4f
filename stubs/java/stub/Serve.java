package stub;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Serves the compiled example (system property "war") on http://localhost:PORT/ (property "port",
 * 8080 by default), with the stand-in server at the path its module's transport posts to, and
 * beside it the stand-in map server and the desktop agent's stand-in ("agent", for
 * DTI.setAgentURL).
 */
public class Serve {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("port", "8080"));
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/");
		ctx.setResourceBase(System.getProperty("war", "target/example-war"));
		ctx.addServlet(new ServletHolder(new StubServer()), "/example/mf");
		ctx.addServlet(new ServletHolder(new MapServer()), "/example/mapserver/*");
		ctx.addServlet(new ServletHolder(new AgentServlet()), "/example/agent");
		ctx.addServlet(new ServletHolder(new DefaultServlet()), "/");
		ctx.setWelcomeFiles(new String[] { "index.html" });
		Server server = new Server(port);
		server.setHandler(ctx);
		server.start();
		System.out.println("Serving the example on http://localhost:" + port + "/");
		server.join();
	}
}
