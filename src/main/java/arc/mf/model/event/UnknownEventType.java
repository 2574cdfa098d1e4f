/*
 * Fallback for events whose type has no registered factory, keeping only the common ScheduledEvent
 * fields.
 */
package arc.mf.model.event;

import arc.mf.client.xml.XmlElement;

public class UnknownEventType extends ScheduledEvent {

	public UnknownEventType(XmlElement xe) throws Throwable {

		super(xe);
	}

}
