/*
 * Event filter whose only setting is the type string passed to Filter.
 */
package arc.mf.model.calendar.reservation.event;

import arc.mf.event.Filter;

public class ReservationEventFilter extends Filter {
	
	public ReservationEventFilter(String type){
		super(type);
	}
	
}
