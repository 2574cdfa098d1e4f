/*
 * Wraps a calendar-creation system event, building the new calendar's reference from the calendar
 * child of the event element.
 */
package arc.mf.model.calendar.entry.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.model.calendar.CalendarRef;

public class CalendarCreate extends SystemEvent {

    public static final String EVENT_TYPE = "calendar.event.calendar.create";
    private CalendarRef _calendar;

    public CalendarCreate(XmlElement ee) throws Throwable {
        super(EVENT_TYPE, null);
        _calendar = new CalendarRef(ee.element("calendar"));
    }

    public CalendarRef calendar() {
        return _calendar;
    }
}
