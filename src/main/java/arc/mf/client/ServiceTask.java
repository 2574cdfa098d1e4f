package arc.mf.client;

import arc.mf.client.xml.XmlElement;

/**
 * The server task of an executing request, as returned by a status query.
 */
public class ServiceTask {

	private long _totalOperations;

	public ServiceTask(XmlElement xe) throws Throwable {
		// A missing attribute gives 0; an unreadable one throws, and status() then ignores the
		// answer.
		_totalOperations = xe.longValue("@total-operations", 0);
	}

	/**
	 * The number of operations the task has counted so far.
	 */
	public long totalOperations() {
		return _totalOperations;
	}
}
