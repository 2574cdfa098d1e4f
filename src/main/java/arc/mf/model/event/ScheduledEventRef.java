/*
 * Holds a reference to a scheduled event, built from a listing element with its id, due time, name
 * and failed and control flags. Resolving it calls "schedule.event.describe" with the due time and
 * id, then builds the full event from the reply's "event" element through ScheduledEventRegistry.
 * events() maps every child element of a given name to a reference.
 */
package arc.mf.model.event;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

import java.util.Date;
import java.util.List;

public class ScheduledEventRef extends ObjectRef<ScheduledEvent> {

    public static final String OBJECT_TYPE = "Event";

    private Date _at;
    private long _id;
    private String _name;
    private boolean _failed;
    private boolean _canControl;

    public ScheduledEventRef(XmlElement xe) throws Throwable {
        // The at/@time attribute is read as milliseconds since the epoch.
        _at = new Date(xe.longValue("at/@time"));
        _id = xe.longValue("@id");
        _name = xe.value("name");
        _failed = xe.booleanValue("@failed", false);
        _canControl = xe.booleanValue("@can-control", false);
    }

    public Date at() {

        return _at;
    }

    public long id() {

        return _id;
    }

    public String name() {

        return _name;
    }

    public boolean failed() {

        return _failed;
    }

    public boolean canControl() {

        return _canControl;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        // The same due-time and id pair that ScheduledEvent sends to cancel or dispatch identifies
        // the event here.
        w.add("at", _at.getTime());
        w.add("id", _id);
    }

    @Override
    protected String resolveServiceName() {
        return "schedule.event.describe";
    }

    @Override
    protected ScheduledEvent instantiate(XmlElement xe) throws Throwable {
        return ScheduledEventRegistry.create(xe.element("event"));
    }

    @Override
    public String referentTypeName() {
        return OBJECT_TYPE;
    }

    @Override
    public String idToString() {

        // Only the id is used, although resolving also needs the due time.
        return String.valueOf(_id);
    }

    public static List<ScheduledEventRef> events(XmlElement xe, String name) {
        return xe.elements(name, new Transformer<XmlElement, ScheduledEventRef>() {

            @Override
            protected ScheduledEventRef doTransform(XmlElement se) throws Throwable {
                return new ScheduledEventRef(se);
            }
        });
    }

}
