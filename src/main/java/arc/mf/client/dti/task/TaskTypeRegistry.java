package arc.mf.client.dti.task;

import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

/**
 * The task factories by task type, to rebuild tasks from the desktop agent's descriptions. A
 * factory added for a type replaces the earlier one.
 */
public class TaskTypeRegistry {

	/**
	 * Static and shared, keyed by type(), so each type has only one factory.
	 */
	private static Map<String, TaskTypeFactory> _factories = new HashMap<String, TaskTypeFactory>();

	private TaskTypeRegistry() {
	}

	public static void add(TaskTypeFactory f) {

		_factories.put(f.type(), f);
	}

	/**
	 * Rebuilds a task from the agent's description &lt;task id="..." type="..." state="..."&gt;
	 * with the factory for its type.
	 */
	public static DTITask create(XmlElement te) throws Throwable {

		// A missing @type looks up the null key, which finds nothing unless a factory was added
		// with a null type.
		String type = te.value("@type");
		TaskTypeFactory f = _factories.get(type);
		if (f == null) {
			throw new Exception("No factory for desktop agent tasks of type: " + type);
		}
		// The factory gets the whole element so it can read its own child elements.
		return f.create(te.longValue("@id"), DTITask.State.parse(te.value("@state")), te);
	}
}
