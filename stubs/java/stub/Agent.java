package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.servlet.ServletContext;

/**
 * The state of the desktop agent stand-in (see AgentServlet) and its services: its folder and
 * cache, the drop zone and the files the user dropped on it, the user's answers to its file
 * dialog, and its tasks (AgentTask).
 */
class Agent {

	static final String FILES = "agent-files.txt";

	/**
	 * The folder the agent works on: the only root it shows, and where every path must lie.
	 */
	final Path root;
	final Path cache;
	/**
	 * The milliseconds a task takes per item (file or asset).
	 */
	final long pace;
	private final Settings _settings;
	private final ServletContext _context;
	private boolean _zone = false;
	private final List<Path> _dropped = new ArrayList<Path>();
	private final Deque<Path> _choices = new ArrayDeque<Path>();
	private final Map<Long, AgentTask> _tasks = new ConcurrentHashMap<Long, AgentTask>();
	private long _nextTask = 1;

	Agent(Settings settings, ServletContext context) throws IOException {
		_settings = settings;
		_context = context;
		String folder = settings.value("agent.folder", "");
		if (folder.isEmpty()) {
			root = Files.createTempDirectory("agent").toRealPath();
			seed(root);
		} else {
			root = Paths.get(folder).toRealPath();
		}
		cache = Files.createTempDirectory("agent-cache");
		pace = settings.longValue("agent.pace", 0);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			delete(cache);
			if (folder.isEmpty()) {
				delete(root);
			}
		}));
	}

	/**
	 * Deletes a temporary folder of the agent and all it holds.
	 */
	private static void delete(Path dir) {
		try (Stream<Path> ps = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) ps.sorted(Comparator.reverseOrder())::iterator) {
				Files.deleteIfExists(p);
			}
		} catch (IOException e) {
			// Left for the system to clear.
		}
	}

	/**
	 * The server stand-in of the same web application, which the tasks call.
	 */
	Stub stub() throws ServiceException {
		Stub s = (Stub) _context.getAttribute(Stub.class.getName());
		if (s == null) {
			throw new ServiceException("The server cannot be reached");
		}
		return s;
	}

	synchronized void execute(String service, String session, Args a, XmlOut r) throws Exception {
		switch (service) {
		case "dti.agent.describe":
			r.empty("agent", "enabled", _settings.value("agent.enabled", "true"));
			return;
		case "dti.directory.roots":
			r.push("files");
			describe(r, root);
			r.pop();
			return;
		case "dti.directory.list":
			Path d = existing(a.required("path"));
			r.push("files");
			try (Stream<Path> ps = Files.list(d)) {
				for (Path p : (Iterable<Path>) ps.sorted()::iterator) {
					describe(r, p);
				}
			}
			r.pop();
			return;
		case "dti.drop.target.show":
			a.longValue("x");
			a.longValue("y");
			_zone = true;
			return;
		case "dti.drop.target.hide":
			_zone = false;
			return;
		case "dti.drop.target.files":
			r.push("files", "shown", String.valueOf(_zone));
			for (Path p : _dropped) {
				describe(r, p);
			}
			_dropped.clear();
			r.pop();
			return;
		case "dti.file.choose":
			Path chosen = _choices.poll();
			if (chosen != null) {
				describe(r, chosen);
			}
			return;
		case "dti.task.create":
			Args se = a.element("service");
			if (se == null) {
				throw ServiceException.args("Missing argument 'service'");
			}
			AgentTask t = new AgentTask(this, _nextTask++, a.required("type"), se, session);
			_tasks.put(t.id, t);
			t.start();
			t.describe(r);
			return;
		case "dti.task.describe":
			task(a).describe(r);
			return;
		case "dti.proxy.credentials.check":
			String user = _settings.value("agent.proxy.user", null);
			r.add("valid", user != null && user.equals(a.value("user"))
					&& _settings.value("agent.proxy.password", "").equals(a.value("password")));
			return;
		case "dti.user.drop":
			if (!_zone) {
				throw new ServiceException("The drop zone is not shown");
			}
			for (String p : a.values("path")) {
				_dropped.add(existing(p));
			}
			return;
		case "dti.user.choose":
			_choices.add(existing(a.required("path")));
			return;
		case "dti.user.abort":
			task(a).abort();
			return;
		default:
			throw new ServiceException("Unknown service '" + service + "'");
		}
	}

	private AgentTask task(Args a) throws ServiceException {
		AgentTask t = _tasks.get(a.longValue("id"));
		if (t == null) {
			throw ServiceException.notFound("No task " + a.value("id"));
		}
		return t;
	}

	/**
	 * The path (absolute, or relative to the folder) within the agent's folder.
	 */
	Path local(String path) throws ServiceException {
		Path p = root.resolve(path).normalize();
		if (!p.startsWith(root)) {
			throw new ServiceException(ServiceException.ACCESS, "'" + path + "' is outside the agent's folder " + root);
		}
		return p;
	}

	Path existing(String path) throws ServiceException {
		Path p = local(path);
		if (!Files.exists(p)) {
			throw ServiceException.notFound("The local file '" + p + "' does not exist");
		}
		return p;
	}

	/**
	 * Writes &lt;file path=".." size=".."/&gt;, or &lt;directory path=".."/&gt;.
	 */
	static void describe(XmlOut r, Path p) throws IOException {
		if (Files.isDirectory(p)) {
			r.empty("directory", "path", p.toString());
		} else {
			r.empty("file", "path", p.toString(), "size", Files.exists(p) ? String.valueOf(Files.size(p)) : null);
		}
	}

	/**
	 * Fills the folder from agent-files.txt: "path=content" lines, "path/" for an empty folder.
	 */
	private static void seed(Path root) throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(Settings.open(FILES), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				int idx = line.indexOf('=');
				Path p = root.resolve(idx == -1 ? line.trim() : line.substring(0, idx).trim());
				if (idx == -1) {
					Files.createDirectories(p);
				} else {
					Files.createDirectories(p.getParent());
					Files.write(p, line.substring(idx + 1).trim().getBytes(StandardCharsets.UTF_8));
				}
			}
		}
	}
}
