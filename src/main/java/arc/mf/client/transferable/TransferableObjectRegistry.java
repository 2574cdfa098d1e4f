package arc.mf.client.transferable;

import java.util.HashMap;
import java.util.Map;

/**
 * The factories of the transferable object types this module knows.
 */
public class TransferableObjectRegistry {

	/**
	 * Shared across the module; a later declare for the same type replaces the earlier factory.
	 */
	private static Map<String, TransferableObjectFactory> _factories = new HashMap<String, TransferableObjectFactory>();

	private TransferableObjectRegistry() {
	}

	/**
	 * Declares (or replaces) the factory for the type.
	 */
	public static void declare(String type, TransferableObjectFactory factory) {
		_factories.put(type, factory);
	}

	/**
	 * The object made from the state by the factory of its type, or null when the type has no
	 * factory.
	 */
	static TransferableObject create(TransferableState s) {
		TransferableObjectFactory f = _factories.get(s.type());
		// A factory may itself return null, so null here does not prove the type is unknown.
		return f == null ? null : f.create(s);
	}

}
