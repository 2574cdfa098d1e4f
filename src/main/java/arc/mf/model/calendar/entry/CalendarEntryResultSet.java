/*
 * Holds one page of calendar entry refs returned by CalendarEntryQuery.find, with the reply's
 * start index and total count.
 */
package arc.mf.model.calendar.entry;

import arc.mf.client.util.ListUtil;

import java.util.List;

public class CalendarEntryResultSet {

    private long _idx;
    private long _total;
    private List<CalendarEntryRef> _rs;

    /**
     * Stores the list as given; idx is -1 when the reply carried no index.
     */
    public CalendarEntryResultSet(List<CalendarEntryRef> rs, long idx, long total) {

        _idx = idx;
        _rs = rs;
        _total = total;
    }

    public List<CalendarEntryRef> entries() {
        return _rs;
    }

    public long total() {
        return _total;
    }

    /**
     * False whenever ListUtil.isEmpty reports the list empty.
     */
    public boolean hasEntries() {
        if (ListUtil.isEmpty(_rs)) {
            return false;
        }
        return true;
    }

    public long index() {
        return _idx;
    }
}
