/*
 * Parses the total, completed and failed counts from a service progress element, with each of the
 * three required.
 */
package arc.mf.model.service.task;

import arc.mf.client.xml.XmlElement;

public class ServiceStatus {

	private long _serviceTotal;
	private long _serviceCompleted;
	private long _serviceFailed;

	protected ServiceStatus(XmlElement se) throws Throwable {

		_serviceTotal = se.longValue("total");
		_serviceCompleted = se.longValue("completed");
		_serviceFailed = se.longValue("failed");
	}

	public long total() {
		return _serviceTotal;
	}

	public long completed() {
		return _serviceCompleted;
	}

	public long failed() {
		return _serviceFailed;
	}

	/**
	 * Returns the completed share of the total; for example, 3 completed of 4 gives 0.75.
	 */
	public double progress() {
		return completed() / (double) total();
	}
}
