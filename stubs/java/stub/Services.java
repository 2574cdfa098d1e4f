package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
		String description;
		/**
		 * The argument definition: null when the service has none (it is described without).
		 */
		List<String[]> args;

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

		/**
		 * The description that system.service.describe gives.
		 */
		public Entry describe(String description) {
			this.description = description;
			return this;
		}

		/**
		 * Adds an argument to the definition: its name, data type, occurrences (max -1 for
		 * unbounded) and description.
		 */
		public Entry arg(String name, String type, int min, int max, String description) {
			if (args == null) {
				args = new ArrayList<String[]>();
			}
			args.add(new String[] { name, type, String.valueOf(min), max < 0 ? null : String.valueOf(max), description });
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
