/*
 * Scheduled event of type "asset.namespace.service", adding the namespace from current-path and a
 * service named by the service element's name attribute, whose whole element is kept as its
 * arguments.
 */
package arc.mf.model.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.namespace.NamespaceRef;

public class ScheduledNamespaceServiceEvent extends ScheduledEvent {

    public static final String TYPE = "asset.namespace.service";

    private NamespaceRef _ns;
    private ScheduledService _svc;

    public ScheduledNamespaceServiceEvent(XmlElement xe) throws Throwable {
        super(xe);
        _ns = new NamespaceRef(xe.value("current-path"));
        XmlElement se = xe.element("service");
        // A missing service element makes this throw NullPointerException.
        _svc = new ScheduledService(se.value("@name"), se);
    }

    public NamespaceRef namespace() {

        return _ns;
    }

    public ScheduledService service() {

        return _svc;
    }
}
