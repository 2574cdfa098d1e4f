package stub;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * One service request being executed: its arguments, session, input files, and the reply being
 * written (result and outputs).
 */
public class Call {

	private final Stub _stub;
	private final HttpServletRequest _http;
	private final StubSession _session;
	private final String _app;
	private final String _service;
	private final Args _args;
	private final List<StubFile> _inputs;
	private final int _outputsWanted;
	private final ServerTask _task;
	private final XmlOut _result = new XmlOut();
	private final List<StubFile> _outputs = new ArrayList<StubFile>();

	Call(Stub stub, HttpServletRequest http, StubSession session, String app, String service, Args args,
			List<StubFile> inputs, int outputsWanted, ServerTask task) {
		_stub = stub;
		_http = http;
		_session = session;
		_app = app;
		_service = service;
		_args = args;
		_inputs = inputs;
		_outputsWanted = outputsWanted;
		_task = task;
	}

	public Stub stub() {
		return _stub;
	}

	public <T> T state(Class<T> c) {
		return _stub.state(c);
	}

	public HttpServletRequest http() {
		return _http;
	}

	/**
	 * The session; null only for services declared without session when the request has none.
	 */
	public StubSession session() {
		return _session;
	}

	/**
	 * The application named by the request, or null.
	 */
	public String app() {
		return _app;
	}

	public String service() {
		return _service;
	}

	public Args args() {
		return _args;
	}

	/**
	 * The files uploaded with the request, in order.
	 */
	public List<StubFile> inputs() {
		return _inputs;
	}

	/**
	 * The number of outputs the client accepts.
	 */
	public int outputsWanted() {
		return _outputsWanted;
	}

	/**
	 * Adds an output; the client fetches it from the URL in the reply.
	 */
	public void addOutput(StubFile f) throws ServiceException {
		if (_session == null) {
			throw new ServiceException("Service '" + _service + "' cannot produce outputs without a session");
		}
		if (_outputs.size() >= _outputsWanted) {
			throw ServiceException.args("Service '" + _service + "' produces " + (_outputs.size() + 1)
					+ " output(s) but the request accepts " + _outputsWanted);
		}
		_outputs.add(f);
	}

	List<StubFile> outputs() {
		return _outputs;
	}

	public ServerTask task() {
		return _task;
	}

	/**
	 * The reply: the children of the result element.
	 */
	public XmlOut result() {
		return _result;
	}
}
