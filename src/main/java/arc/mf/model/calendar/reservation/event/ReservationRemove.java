/*
 * Builds a typed system event from a reservation-remove notification: the reservation id comes
 * from "id". When an "eid" element exists, its integer value identifies the removed entry within
 * that reservation; otherwise event() returns null.
 */
package arc.mf.model.calendar.reservation.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.model.calendar.reservation.ReservationEntryRef;
import arc.mf.model.calendar.reservation.ReservationRef;

public class ReservationRemove extends SystemEvent {

	public final static String EVENT_TYPE = "calendar.event.reservation.remove";
	
	private ReservationRef _r;
	private ReservationEntryRef _er;

	public ReservationRemove(XmlElement ee) throws Throwable {
		super(EVENT_TYPE, null);
		_r = new ReservationRef(ee.value("id"));	
		if (ee.element("eid")!=null) {
			_er = new ReservationEntryRef(_r, ee.intValue("eid"));
		}
	}

	public ReservationRef reservation() {		
		return _r;
	}
	
	public ReservationEntryRef event() {
		return _er;
	}

	

}
