/*
 * One time span inside a reservation, linked back to its ReservationRef and numbered by the
 * entry's integer id attribute. Owner questions are answered by that reservation ref.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.calendar.CalendarTimeSpan;

public class ReservationEntry extends CalendarTimeSpan {

    private ReservationRef _r;
    private int _id;

    public ReservationEntry(ReservationRef r, XmlElement xe) throws Throwable {

        super(xe);
        _r = r;
        _id = xe.intValue("@id");
    }

    /**
     * Leaves id at 0 and reads no span data.
     */
    public ReservationEntry(ReservationRef r) {

        _r = r;
    }

    public ReservationRef reservation() {
        return _r;
    }

    public int id() {
        return _id;
    }

    /**
     * Requires a non-null reservation ref; a reservation built from a reply without an owner child
     * returns null here.
     */
    public UserRef owner() {
        return _r.owner();
    }

    public boolean hasOwner() {
    	return _r.hasOwner();
    }
}
