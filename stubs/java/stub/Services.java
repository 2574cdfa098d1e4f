package stub;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * The dispatch table: service name to service, and "_op" name to resource.
 */
public class Services {

	/**
	 * A registered service and how it is run.
	 */
	public static class Entry {
		final String name;
		final Service service;
		boolean session = true;
		boolean locked = true;

		Entry(String name, Service service) {
			this.name = name;
			this.service = service;
		}

		/**
		 * The service runs without a session (logon and the like); the session is still passed
		 * when the request has one.
		 */
		public Entry withoutSession() {
			session = false;
			return this;
		}

		/**
		 * The service may run while another service executes (it reads only thread-safe state).
		 * By default services run one at a time.
		 */
		public Entry unlocked() {
			locked = false;
			return this;
		}
	}

	private final Map<String, Entry> _services = new HashMap<String, Entry>();
	private final Map<String, Resource> _resources = new HashMap<String, Resource>();

	public Entry add(String name, Service service) {
		Entry e = new Entry(name, service);
		if (_services.put(name, e) != null) {
			throw new IllegalStateException("Service declared twice: " + name);
		}
		return e;
	}

	public void addResource(String op, Resource resource) {
		if (_resources.put(op, resource) != null) {
			throw new IllegalStateException("Resource declared twice: " + op);
		}
	}

	Entry service(String name) {
		return _services.get(name);
	}

	Resource resource(String op) {
		return _resources.get(op);
	}

	public boolean exists(String name) {
		return _services.containsKey(name);
	}

	public TreeSet<String> names() {
		return new TreeSet<String>(_services.keySet());
	}
}
