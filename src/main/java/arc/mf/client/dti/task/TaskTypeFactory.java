package arc.mf.client.dti.task;

import arc.mf.client.xml.XmlElement;

/**
 * Rebuilds the tasks of one type from the desktop agent's description of them.
 */
public interface TaskTypeFactory {

	/**
	 * The task type, as DTITask.type() gives it.
	 */
	String type();

	/**
	 * Rebuilds a task from its description te (a task element).
	 */
	DTITask create(long id, DTITask.State state, XmlElement te) throws Throwable;
}
