/*
 * Wraps an entry-removed system event; only the id value is read, so it holds a bare
 * CalendarEntryRef without entry data.
 */
package arc.mf.model.calendar.entry.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.model.calendar.entry.CalendarEntryRef;

public class EntryRemove extends SystemEvent {

    public static final String EVENT_TYPE = "calendar.event.entry.remove";
    private CalendarEntryRef _e;

    public EntryRemove(XmlElement ee) throws Throwable {

        super(EVENT_TYPE, null);
        _e = new CalendarEntryRef(ee.value("id"));
    }

    public CalendarEntryRef entry() {
        return _e;
    }
}
