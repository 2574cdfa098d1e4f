package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A logged-on session: who, for which application, when last used, and the outputs it produced.
 */
public class StubSession {

	private final String _id;
	private final String _domain;
	private final String _user;
	private final String _person;
	private final String _app;
	private final long _created;
	private volatile long _lastAccess;
	private final Map<Long, StubFile> _outputs = new ConcurrentHashMap<Long, StubFile>();
	private final AtomicLong _nextOutput = new AtomicLong(1);

	StubSession(String id, String domain, String user, String person, String app) {
		_id = id;
		_domain = domain;
		_user = user;
		_person = person;
		_app = app;
		_created = System.currentTimeMillis();
		_lastAccess = _created;
	}

	public String id() {
		return _id;
	}

	public String domain() {
		return _domain;
	}

	public String user() {
		return _user;
	}

	/**
	 * "domain:user".
	 */
	public String actor() {
		return _domain + ":" + _user;
	}

	public String person() {
		return _person;
	}

	public String app() {
		return _app;
	}

	public long created() {
		return _created;
	}

	public long lastAccess() {
		return _lastAccess;
	}

	void touch() {
		_lastAccess = System.currentTimeMillis();
	}

	long addOutput(StubFile f) {
		long id = _nextOutput.getAndIncrement();
		_outputs.put(id, f);
		return id;
	}

	StubFile output(long id) {
		return _outputs.get(id);
	}
}
