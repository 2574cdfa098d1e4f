/*
 * Event filter for calendar entry events, passing the given type unchanged to Filter.
 */
package arc.mf.model.calendar.entry.event;

import arc.mf.event.Filter;

public class CalendarEntryEventFilter extends Filter {

    public CalendarEntryEventFilter(String type) {
        super(type);
    }
}
