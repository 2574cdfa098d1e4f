/*
 * Parses a reservation element into its id, an ordered list of time spans from its entry children
 * and an expiry date.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.calendar.CalendarTimeSpan;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class Reservation {

    private String _id;
    private List<CalendarTimeSpan> _spans;
    private Date _expiry;
    /**
     * Never assigned in this class, so owner() returns null for every Reservation built here.
     */
    private UserRef _owner;

    public Reservation(XmlElement xe) throws Throwable {

        _id = xe.value("@id");

        // Each entry child becomes a plain CalendarTimeSpan; the entries' own id attributes are
        // not kept.
        _spans = xe.elements("entry",
                new Transformer<XmlElement, CalendarTimeSpan>() {
                    @Override
                    protected CalendarTimeSpan doTransform(XmlElement se)
                            throws Throwable {
                        return new CalendarTimeSpan(se);
                    }
                });

        _expiry = xe.dateValue("expiry");

    }

    public String id() {
        return _id;
    }

    public UserRef owner() {
        return _owner;
    }

    public Collection<CalendarTimeSpan> entries() {
        return _spans;
    }

    public Date expiryTime() {
        return _expiry;
    }
}
