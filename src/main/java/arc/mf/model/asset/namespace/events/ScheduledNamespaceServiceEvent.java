/*
 * Scheduled service event tagged "asset.namespace.service", which leaves all decoding of its XML
 * to ScheduledServiceEvent.
 */
package arc.mf.model.asset.namespace.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.event.ScheduledServiceEvent;

public class ScheduledNamespaceServiceEvent extends ScheduledServiceEvent {

    public static final String EVENT_TYPE = "asset.namespace.service";

    public ScheduledNamespaceServiceEvent(XmlElement xe) throws Throwable {
        super(xe);
    }

}
