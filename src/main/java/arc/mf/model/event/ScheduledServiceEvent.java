/*
 * Scheduled event of type "service", the factory ScheduledEventRegistry registers by default,
 * reading its service element into a ScheduledService named by its name attribute.
 */
package arc.mf.model.event;

import arc.mf.client.xml.XmlElement;

public class ScheduledServiceEvent extends ScheduledEvent {

    public static final String TYPE = "service";

    private ScheduledService _svc;

    public ScheduledServiceEvent(XmlElement xe) throws Throwable {
        super(xe);
        XmlElement se = xe.element("service");
        _svc = new ScheduledService(se.value("@name"), se);
    }

    public ScheduledService service() {
        return _svc;
    }

}
