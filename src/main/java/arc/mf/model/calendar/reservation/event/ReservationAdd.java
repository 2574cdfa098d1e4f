/*
 * Builds a typed system event from a reservation-add notification: the reservation id comes from
 * "id" and, when an "entry" element is present, the added entry is parsed from it. Without that
 * element event() returns null, so callers must check before using it.
 */
package arc.mf.model.calendar.reservation.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.model.calendar.reservation.ReservationEntry;
import arc.mf.model.calendar.reservation.ReservationRef;

public class ReservationAdd extends SystemEvent {

	public final static String EVENT_TYPE = "calendar.event.reservation.add";
	
	private ReservationRef _r;
	private ReservationEntry _re;

	public ReservationAdd(XmlElement ee) throws Throwable {
		super(EVENT_TYPE, null);
		_r = new ReservationRef(ee.value("id"));	
		XmlElement entry = ee.element("entry");
		if (entry!=null) {
			_re = new ReservationEntry(_r, entry);
		}
	}

	public ReservationRef reservation() {		
		return _r;
	}
	
	public ReservationEntry event() {
		return _re;
	}

	

}
