package arc.mf.model.calendar;

import java.util.List;

/**
 * One page of calendar results together with the total number of matches.
 */
public class CalendarResultSet {

    public CalendarResultSet(List<CalendarRef> cs, long total) {

        _cs = cs;
        _total = total;
    }

    public List<CalendarRef> calendars() {

        return _cs;
    }

    /**
     * Can exceed calendars().size() when results are paged.
     */
    public long total() {

        return _total;
    }

    /** Total number of calendars that match the query */
    private long _total;

    /** The calendar found */
    private List<CalendarRef> _cs;

}
