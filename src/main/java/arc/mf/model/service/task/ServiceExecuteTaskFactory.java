/*
 * Lets the task registry rebuild ServiceExecuteTask objects from task XML reported for the
 * "service.execute" type.
 */
package arc.mf.model.service.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.TaskTypeFactory;
import arc.mf.client.xml.XmlElement;

public class ServiceExecuteTaskFactory implements TaskTypeFactory {

	public String type() {
		return ServiceExecuteTask.TYPE;
	}

	public DTITask create(long id, DTITask.State state, XmlElement te) throws Throwable {
		return new ServiceExecuteTask(id, state, te);
	}
}
