package arc.mf.model.service;

import arc.mf.client.xml.XmlElement;

/**
 * A service that the server runs in the background, as described by service.background.describe:
 * a "task" element with the service id in @id.
 */
public class BackgroundService {

	private long _id;

	/**
	 * Takes either the task element or the describe reply that holds it.
	 */
	public BackgroundService(XmlElement xe) throws Throwable {
		// Given the reply, step into its task; given the task itself, there is no "task" child and
		// @id is read from it.
		XmlElement te = xe.element("task");
		if (te != null) {
			xe = te;
		}
		_id = xe.longValue("@id");
	}

	public long id() {
		return _id;
	}

}
