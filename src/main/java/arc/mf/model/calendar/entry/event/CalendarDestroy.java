/*
 * Wraps a calendar-removal system event, keeping only the calendar id read from the calendar value
 * of the event element.
 */
package arc.mf.model.calendar.entry.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;

public class CalendarDestroy extends SystemEvent {

    public static final String EVENT_TYPE = "calendar.event.calendar.destroy";
    private String _cid;

    public CalendarDestroy(XmlElement ee) throws Throwable {
        super(EVENT_TYPE, null);
        _cid = ee.value("calendar");
    }

    public String calendar() {
        return _cid;
    }
}
