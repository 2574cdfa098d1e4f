package stub;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.w3c.dom.Element;

/**
 * A task of the desktop agent stand-in: one of its task services run in a thread of its own by
 * calling the server stand-in's services in the session that created it, an item (file or asset)
 * at a time, each taking the agent's pace; until the user aborts it. Its description (state,
 * progress, error) has the elements that the library's DTITask subclasses read.
 */
class AgentTask extends Thread {

	static final List<String> SERVICES = Arrays.asList("asset.import", "asset.download.to.file",
			"asset.download.to.cache", "asset.archive.download.to.file", "asset.shapefile.download.to.file",
			"asset.cache.clear", "server.service.execute");

	/**
	 * Ends a task that the user aborted.
	 */
	private static class Aborted extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private static final List<StubFile> NONE = Collections.emptyList();

	final long id;
	private final String _type;
	private final String _service;
	private final Agent _agent;
	private final Args _args;
	private final String _session;
	private volatile String _state = "pending";
	private volatile boolean _abort = false;
	private String _error;
	private Path _to;
	private long _totalCount, _totalSize, _count, _size, _skippedCount, _skippedSize;
	private String _current;
	private long _currentId = -1, _currentSize = -1;
	private String _currentVersion;
	private String _phase;
	private long _sent, _sentOf, _received, _receivedOf, _operations, _completed;
	private String _result;

	/**
	 * The arguments that the description repeats, read once: a DOM is not read safely by two
	 * threads.
	 */
	private final String[] _given;
	private final List<String> _files;

	AgentTask(Agent agent, long id, String type, Args service, String session) throws ServiceException {
		super("agent-task-" + id);
		setDaemon(true);
		_agent = agent;
		this.id = id;
		_type = type;
		_service = service.required("@name");
		_args = new Args(StubServer.parse(new XmlOut().add(service).toString()));
		_session = session;
		if (!SERVICES.contains(_service)) {
			throw new ServiceException("The agent runs no task service '" + _service + "'");
		}
		_given = new String[] { service.value("namespace"), service.value("asset"), service.value("name"),
				service.value("description"), service.value("context"), service.value("clevel", "0") };
		_files = service.values("file");
	}

	void abort() throws ServiceException {
		if (!_state.equals("pending") && !_state.equals("executing")) {
			throw new ServiceException("The task " + id + " has ended: " + _state);
		}
		_abort = true;
	}

	@Override
	public void run() {
		_state = "executing";
		try {
			switch (_service) {
			case "asset.import":
				importFiles();
				break;
			case "asset.download.to.file":
			case "asset.download.to.cache":
				download(_service.endsWith("cache"));
				break;
			case "asset.archive.download.to.file":
				toFile("asset.archive.create", "where", "format", "content", "metadata", "clevel", "remove-path-prefix",
						"include-version-number");
				break;
			case "asset.shapefile.download.to.file":
				toFile("geo.shapefile.create.assets", "where", "geometry");
				break;
			case "asset.cache.clear":
				clearCache();
				break;
			default:
				execute();
			}
			end("completed", "COMPLETE", null);
		} catch (Aborted e) {
			end("aborted", "ABORTED", null);
		} catch (Exception e) {
			end("failed", "FAILED", e instanceof ServiceException ? e.getMessage() : e.toString());
		}
	}

	private synchronized void end(String state, String phase, String error) {
		_phase = _phase == null ? null : phase;
		_error = error;
		_current = null;
		_state = state;
	}

	/**
	 * Starts the next item, after the agent's pace; ends the task if the user aborted it.
	 */
	private void step(String current, long size) throws Aborted, InterruptedException {
		Thread.sleep(_agent.pace);
		if (_abort) {
			throw new Aborted();
		}
		synchronized (this) {
			_current = current;
			_currentSize = size;
		}
	}

	private synchronized void done(long size) {
		_count++;
		_size += size;
	}

	/**
	 * Runs a service of the server in the task's session.
	 */
	private Call server(String service, Element args, List<StubFile> inputs, int outputs) throws Exception {
		Stub stub = _agent.stub();
		StubSession s = stub.session(_session);
		if (s == null) {
			throw new ServiceException(ServiceException.SESSION, "The session has expired or does not exist");
		}
		return stub.call(null, s, s.app(), service, new Args(args), inputs, outputs);
	}

	private Call server(String service, XmlOut args, List<StubFile> inputs, int outputs) throws Exception {
		return server(service, StubServer.parse("<args>" + args + "</args>"), inputs, outputs);
	}

	private static Args result(Call c) throws Exception {
		return new Args(StubServer.parse("<result>" + c.result() + "</result>"));
	}

	private Args result(String service, XmlOut args) throws Exception {
		return result(server(service, args, NONE, 0));
	}

	private static StubFile file(Path p) throws Exception {
		String name = p.getFileName().toString();
		return new StubFile(name, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(p));
	}

	private void importFiles() throws Exception {
		String ns = _args.value("namespace"), asset = _args.value("asset");
		if (ns == null && asset == null) {
			throw ServiceException.args("Missing argument 'namespace' or 'asset'");
		}
		List<Path[]> items = new ArrayList<Path[]>();
		for (String f : _args.values("file")) {
			Path p = _agent.existing(f);
			try (Stream<Path> ps = Files.walk(p)) {
				for (Path q : (Iterable<Path>) ps.sorted()::iterator) {
					items.add(new Path[] { p.getParent(), q });
				}
			}
		}
		for (Path[] i : items) {
			if (!Files.isDirectory(i[1])) {
				_totalCount++;
				_totalSize += Files.size(i[1]);
			}
		}
		long pc = _args.longValue("parent-collection", -1);
		if (_args.booleanValue("create-parent-collection", false)) {
			if (asset == null) {
				namespace(ns);
			}
			pc = result("asset.create", new XmlOut().add("collection", true)
					.add("name", _args.value("parent-collection-name")).add("namespace", ns)).longValue("id");
		}
		for (Path[] i : items) {
			String rel = i[0].relativize(i[1]).toString().replace(File.separatorChar, '/');
			if (Files.isDirectory(i[1])) {
				if (asset == null && _args.booleanValue("import-empty-folders", false)) {
					namespace(ns + "/" + rel);
				}
				continue;
			}
			step(i[1].toString(), Files.size(i[1]));
			XmlOut w = new XmlOut();
			if (asset != null) {
				w.add("id", asset);
			} else {
				namespace(rel.contains("/") ? ns + "/" + rel.substring(0, rel.lastIndexOf('/')) : ns);
				w.add("id", "path=" + ns + "/" + rel).add("create", new String[] { "collection",
						_args.value("collection", "false") }, true);
			}
			for (String a : new String[] { "name", "type", "description", "replace-all-meta" }) {
				w.add(a, _args.value(a));
			}
			if (_args.element("meta") != null) {
				w.add(_args.element("meta"));
			}
			StubFile f = file(i[1]);
			long aid = result(server("asset.set", w, Collections.singletonList(f), 0)).longValue("id");
			if (pc > 0) {
				result("asset.collection.add", new XmlOut().add("id", pc).add("member", aid));
			}
			done(f.data.length);
		}
	}

	/**
	 * Makes the namespace (and its parents) unless it exists.
	 */
	private void namespace(String path) throws Exception {
		if (!result("asset.namespace.exists", new XmlOut().add("namespace", path)).booleanValue("exists", false)) {
			result("asset.namespace.create", new XmlOut().add("namespace", new String[] { "all", "true" }, path));
		}
	}

	private void download(boolean toCache) throws Exception {
		List<Args> ids = new ArrayList<Args>(_args.elements("id"));
		if (_args.value("where") != null) {
			ids.addAll(result("asset.query", new XmlOut().add("where", _args.value("where")).add("size", "infinity"))
					.elements("id"));
		}
		for (String ns : _args.values("namespace")) {
			ids.addAll(result("asset.query", new XmlOut().add("where", "namespace>='" + ns + "'").add("size", "infinity"))
					.elements("id"));
		}
		List<Args> assets = new ArrayList<Args>();
		for (Args i : new ArrayList<Args>(ids)) {
			Args a = result("asset.get", new XmlOut().add("id", new String[] { "version", i.value("@version") },
					i.value().trim())).element("asset");
			if (a.element("content") == null && _args.booleanValue("content-only", false)) {
				ids.remove(i);
				continue;
			}
			assets.add(a);
			_totalCount++;
			_totalSize += a.longValue("content/size", 0);
		}
		boolean dir = false;
		if (!toCache) {
			_to = _agent.local(_args.required("file"));
			dir = Files.isDirectory(_to) || assets.size() > 1;
			Files.createDirectories(dir ? _to : _to.getParent());
		}
		for (int n = 0; n < assets.size(); n++) {
			Args a = assets.get(n);
			step(null, a.longValue("content/size", 0));
			synchronized (this) {
				_currentId = a.longValue("@id");
				_currentVersion = a.value("@version");
			}
			if (a.element("content") == null) {
				skip(0);
				continue;
			}
			StubFile f = server("asset.content.get", new XmlOut().add("id", new String[] { "version",
					a.value("@version") }, _currentId), NONE, 1).outputs().get(0);
			String name = ids.get(n).value("@name");
			Path target = toCache ? _agent.cache.resolve(_currentId + "." + _currentVersion)
					: dir ? _to.resolve(name == null ? f.name : name) : _to;
			if (Files.exists(target) && !toCache) {
				String collisions = _args.value("collisions", "rename");
				if (collisions.equals("skip")) {
					skip(f.data.length);
					continue;
				} else if (collisions.equals("rename")) {
					String t = target.getFileName().toString();
					int dot = t.lastIndexOf('.') <= 0 ? t.length() : t.lastIndexOf('.');
					for (int k = 1; Files.exists(target); k++) {
						target = target.resolveSibling(t.substring(0, dot) + "(" + k + ")" + t.substring(dot));
					}
				}
			}
			Files.write(target, f.data);
			done(f.data.length);
		}
	}

	private synchronized void skip(long size) {
		_skippedCount++;
		_skippedSize += size;
	}

	/**
	 * Has the server make a file of the assets (archive, shapefile) and writes it to "file".
	 */
	private void toFile(String service, String... args) throws Exception {
		_to = _agent.local(_args.required("file"));
		step(_to.toString(), -1);
		XmlOut w = new XmlOut();
		for (String a : args) {
			w.add(a, _args.value(a));
		}
		Call c = server(service, w, NONE, 1);
		Args r = result(c);
		_totalCount = r.longValue("count", 0);
		_totalSize = r.longValue("size", 0);
		Files.createDirectories(_to.getParent());
		Files.write(_to, c.outputs().get(0).data);
		_size = c.outputs().get(0).data.length;
		_count = _totalCount;
	}

	private void clearCache() throws Exception {
		List<Path> files = new ArrayList<Path>();
		try (Stream<Path> ps = Files.list(_agent.cache)) {
			ps.forEach(files::add);
		}
		_totalCount = files.size();
		for (Path p : files) {
			long size = Files.size(p);
			step(p.toString(), size);
			if (Files.deleteIfExists(p)) {
				done(size);
			} else {
				skip(size);
			}
		}
	}

	/**
	 * server.service.execute: the service with its "args", the local "input" file uploaded as its
	 * input, its output saved to the local "output" file.
	 */
	private void execute() throws Exception {
		_phase = "PREPARING";
		String service = _args.required("service");
		List<StubFile> inputs = new ArrayList<StubFile>();
		if (_args.value("input") != null) {
			StubFile f = file(_agent.existing(_args.value("input")));
			_phase = "SENDING";
			_sentOf = f.data.length;
			step(_args.value("input"), f.data.length);
			inputs.add(f);
			_sent = f.data.length;
		}
		Path out = _args.value("output") == null ? null : _agent.local(_args.value("output"));
		if (out != null && Files.exists(out) && !_args.booleanValue("overwrite", false)) {
			throw new ServiceException("The local file '" + out + "' exists");
		}
		_phase = "EXECUTING";
		step(null, -1);
		Args sa = _args.element("args");
		Call c = server(service, sa == null ? StubServer.parse("<args/>") : sa.dom(), inputs, out == null ? 0 : 1);
		synchronized (this) {
			_result = new XmlOut().push("result").raw(c.result().toString()).pop().toString();
			_operations = Math.max(1, c.task().totalOperations());
			_completed = _operations;
		}
		if (out != null && !c.outputs().isEmpty()) {
			_phase = "RECEIVING";
			_receivedOf = c.outputs().get(0).data.length;
			Files.createDirectories(out.getParent());
			Files.write(out, c.outputs().get(0).data);
			_received = _receivedOf;
			out.toFile().setWritable(!_args.booleanValue("read-only", false));
		}
	}

	private double percent() {
		if (_state.equals("completed")) {
			return 100;
		}
		return _totalSize > 0 ? 100.0 * (_size + _skippedSize) / _totalSize
				: _totalCount > 0 ? 100.0 * (_count + _skippedCount) / _totalCount : 0;
	}

	synchronized void describe(XmlOut r) throws Exception {
		r.push("task", "id", String.valueOf(id), "type", _type, "state", _state);
		switch (_service) {
		case "asset.import":
			r.add("namespace", _given[0]).add("asset", _given[1]).push("files");
			for (String f : _files) {
				Agent.describe(r, _agent.local(f));
			}
			r.pop().push("progress").add("percent", percent()).add("total-nb-files", _totalCount)
					.add("total-size", _totalSize).add("processed-nb", _count).add("processed-size", _size)
					.add("skipped-nb", _skippedCount).add("current-file", _current)
					.add("current-state", _current == null ? null : "CONSUMING")
					.add("current-size", _current == null ? null : _currentSize).pop();
			break;
		case "asset.cache.clear":
			r.add("nb-deleted", _count).add("size-deleted", _size).add("nb-failed", _skippedCount);
			break;
		case "server.service.execute":
			r.add("name", _given[2]).add("description", _given[3]).add("phase", _phase)
					.push("progress").push("uploaded").add("count", _sent > 0 ? 1 : 0)
					.add("size", new String[] { "of", String.valueOf(_sentOf) }, _sent).pop();
			r.push("service").add("total", _operations).add("completed", _completed).add("failed", 0).pop();
			r.push("downloaded").add("count", _received > 0 ? 1 : 0)
					.add("size", new String[] { "of", String.valueOf(_receivedOf) }, _received).pop().pop();
			if (_result != null) {
				r.raw(_result);
			}
			break;
		default:
			if (_to != null) {
				r.push("to");
				r.empty(Files.isDirectory(_to) ? "directory" : "file", "path", _to.toString());
				r.pop();
			}
			r.push("progress").add("percent", percent()).push("total").add("count", _totalCount)
					.add("size", _totalSize).pop();
			if (_service.startsWith("asset.download")) {
				r.add("context", _given[4]);
				for (String p : new String[] { "downloaded", "processed" }) {
					r.push(p).add("count", _count).add("size", _size).pop();
				}
				r.push("skipped").add("count", _skippedCount).add("size", _skippedSize).pop();
				r.add("current-asset", new String[] { "version", _currentVersion }, _currentId < 0 ? null : _currentId)
						.add("current-size", _currentSize < 0 ? null : _currentSize);
			} else {
				r.add("downloaded", _size).add("clevel", _given[5]);
			}
			r.pop();
		}
		r.add("error", _error);
		r.pop();
	}
}
