/*
 * Builds one ScheduledEvent from its XML element; ScheduledEventRegistry holds one factory per
 * type.
 */
package arc.mf.model.event;

import arc.mf.client.xml.XmlElement;

public interface ScheduledEventFactory {

    public ScheduledEvent create(XmlElement ee) throws Throwable;
}
