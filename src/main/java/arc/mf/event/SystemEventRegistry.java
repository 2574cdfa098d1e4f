/*
 * Maps event type names to factories so the channel can decode event elements; a type without a
 * factory yields null and is skipped.
 */
package arc.mf.event;

import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class SystemEventRegistry {

	private static Map<String, SystemEventFactory> _factories = new HashMap<String, SystemEventFactory>();

	public static SystemEvent instantiate(XmlElement ee) throws Throwable {
		String type = ee.value("@type");
		SystemEventFactory f = _factories.get(type);
		if (f == null) {
			return null;
		}
		return f.instantiate(type, ee);
	}

	/**
	 * Each type can be registered only once; remove it first to replace its factory.
	 */
	public static void add(String type, SystemEventFactory f) {
		if (_factories.containsKey(type)) {
			throw new AssertionError("A factory has already been registered for event type: " + type);
		}
		_factories.put(type, f);
	}

	public static boolean contains(String type) {
		return _factories.containsKey(type);
	}

	public static void remove(String type) {
		_factories.remove(type);
	}

}
