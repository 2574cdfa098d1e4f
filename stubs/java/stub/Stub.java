package stub;

import java.lang.reflect.Constructor;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * The stand-in's state, all in memory: settings, the dispatch table, sessions, executing tasks,
 * and one state object per class for the areas (see state()).
 */
public class Stub {

	private final Settings _settings;
	private final Services _services = new Services();
	private final Map<String, StubSession> _sessions = new ConcurrentHashMap<String, StubSession>();
	private final Map<String, ServerTask> _tasks = new ConcurrentHashMap<String, ServerTask>();
	private final Map<Class<?>, Object> _state = new HashMap<Class<?>, Object>();
	private final SecureRandom _random = new SecureRandom();
	private final Object _lock = new Object();

	public Stub(Settings settings) {
		_settings = settings;
		for (Area a : Areas.all()) {
			a.declare(_services);
		}
	}

	public Settings settings() {
		return _settings;
	}

	public Services services() {
		return _services;
	}

	/**
	 * The lock under which the services run one at a time (unless declared unlocked); work done
	 * later, off a request, takes it too.
	 */
	public Object lock() {
		return _lock;
	}

	/**
	 * The identity (uuid) of this server.
	 */
	public String uuid() {
		return _settings.value("server.uuid", "1");
	}

	/**
	 * The state object of the given class, made on first use with its (Stub) or no-argument
	 * constructor. Areas keep what their services create in such objects.
	 */
	public synchronized <T> T state(Class<T> c) {
		Object o = _state.get(c);
		if (o == null) {
			try {
				try {
					Constructor<T> ctor = c.getDeclaredConstructor(Stub.class);
					ctor.setAccessible(true);
					o = ctor.newInstance(this);
				} catch (NoSuchMethodException e) {
					Constructor<T> ctor = c.getDeclaredConstructor();
					ctor.setAccessible(true);
					o = ctor.newInstance();
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot create the state " + c.getName(), e);
			}
			_state.put(c, o);
		}
		return c.cast(o);
	}

	/**
	 * Checks that a request's route leads to this server (its last hop is this server's uuid).
	 */
	public void checkRoute(String route) throws ServiceException {
		if (route == null || route.length() == 0) {
			return;
		}
		String target = route.substring(route.lastIndexOf('.') + 1);
		if (!target.equals(uuid())) {
			throw new ServiceException(ServiceException.ROUTE, "No route to server '" + route + "'");
		}
	}

	public StubSession createSession(String domain, String user, String person, String app) {
		byte[] b = new byte[16];
		_random.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b) {
			id.append(String.format("%02x", x & 0xff));
		}
		StubSession s = new StubSession(id.toString(), domain, user, person, app);
		_sessions.put(s.id(), s);
		return s;
	}

	/**
	 * The live session with the id, or null if there is none or it has expired (it is then
	 * destroyed). The lifetime is setting session.timeout.DOMAIN:USER, else session.timeout.
	 */
	public StubSession session(String id) {
		if (id == null) {
			return null;
		}
		StubSession s = _sessions.get(id);
		if (s != null && System.currentTimeMillis() - s.lastAccess() > _settings.longValue("session.timeout." + s.actor(),
				_settings.longValue("session.timeout", 1800)) * 1000) {
			destroySession(id);
			return null;
		}
		return s;
	}

	public void destroySession(String id) {
		_sessions.remove(id);
	}

	/**
	 * A new session for the user named by an identity token of the settings, or null if the token
	 * is not known.
	 */
	public StubSession sessionForToken(String token, String app) {
		String actor = _settings.value("token." + token, null);
		if (actor == null) {
			return null;
		}
		int idx = actor.indexOf(':');
		Accounts.Account a = state(Accounts.class).account(actor.substring(0, idx), actor.substring(idx + 1));
		if (a == null || a.disabled) {
			return null;
		}
		return createSession(a.domain, a.user, a.person, app);
	}

	/**
	 * Runs a service in-process for the session, as a request would (the desktop agent stand-in,
	 * background and piped services reach the server this way); the call holds the result and the
	 * outputs.
	 */
	public Call call(HttpServletRequest http, StubSession s, String app, String service, Args args, List<StubFile> inputs,
			int outputs) throws Exception {
		Services.Entry e = service == null ? null : _services.service(service);
		if (e == null) {
			throw new ServiceException("Unknown service '" + service + "'");
		}
		Call c = new Call(this, http, s, app, service, args, inputs, outputs, new ServerTask("0"));
		synchronized (_lock) {
			e.service.execute(c);
		}
		return c;
	}

	ServerTask startTask(StubSession s, String requestId) {
		String key = (s == null ? "" : s.id()) + "/" + requestId;
		ServerTask t = new ServerTask(requestId);
		_tasks.put(key, t);
		return t;
	}

	void endTask(StubSession s, ServerTask t) {
		_tasks.remove((s == null ? "" : s.id()) + "/" + t.id());
	}

	/**
	 * The task of the request with the id, executing in the session, or null.
	 */
	public ServerTask task(StubSession s, String requestId) {
		return _tasks.get(s.id() + "/" + requestId);
	}
}
