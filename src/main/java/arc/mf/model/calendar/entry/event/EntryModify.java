/*
 * Wraps an entry-modified system event, parsing a full CalendarEntry from the event's entry child
 * when the event is constructed.
 */
package arc.mf.model.calendar.entry.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.model.calendar.entry.CalendarEntry;

public class EntryModify extends SystemEvent {

    public static final String EVENT_TYPE = "calendar.event.entry.modify";
    private CalendarEntry _e;

    public EntryModify(XmlElement ee) throws Throwable {

        super(EVENT_TYPE, null);
        _e = new CalendarEntry(ee.element("entry"));
    }

    public CalendarEntry entry() {
        return _e;
    }
}
