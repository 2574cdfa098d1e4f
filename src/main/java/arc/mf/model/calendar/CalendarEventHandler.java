package arc.mf.model.calendar;

import arc.mf.model.calendar.entry.CalendarEntry;
import arc.mf.model.calendar.entry.CalendarEntryRef;
import arc.mf.model.calendar.reservation.ReservationEntry;
import arc.mf.model.calendar.reservation.ReservationEntryRef;

/**
 * A monitor is an object that is called back whenever an update is made to one or more calendars
 * 
 */
public interface CalendarEventHandler {

    /**
     * A reservation entry has been added
     * 
     * @param cr The reservation that was added
     */
    public void added(ReservationEntry cr);

    /**
     * A reservation entry has been removed
     * 
     * @param cr A reference to the reservation that was removed
     */
    public void removed(ReservationEntryRef cr);

    /**
     * A calendar entry has been added
     * 
     * @param cr The entry that was added
     */
    public void added(CalendarEntry cr);

    /**
     * A calendar entry has been removed
     * 
     * @param cr A reference to the entry that was removed
     */
    public void removed(CalendarEntryRef cr);
    
    /**
     * A calendar entry has been modified.
     * 
     * @param er The entry that was modified
     */
    public void modified(CalendarEntry er);
    

    /**
     * New Calendar.
     * 
     * @param cp The calendar that was added
     */
    public void added(CalendarRef cp);

    /**
     * The named calendar was destroyed.
     * 
     * @param cp The name of the calendar that was destroyed
     */
    public void destroyed(String cp);
}
