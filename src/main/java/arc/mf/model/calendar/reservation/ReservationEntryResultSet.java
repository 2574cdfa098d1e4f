/*
 * Holds the flattened reservation entry refs from ReservationEntryQuery.find together with the
 * reply's total, which is -1 when the reply gave none.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.util.ListUtil;

import java.util.List;

public class ReservationEntryResultSet {

    private long _total;
    private List<ReservationEntryRef> _rs;

    public ReservationEntryResultSet(List<ReservationEntryRef> rs, long total) {

        _rs = rs;
        _total = total;
    }

    public List<ReservationEntryRef> reservations() {
        return _rs;
    }

    public long total() {
        return _total;
    }

    /**
     * False whenever ListUtil.isEmpty reports the list empty.
     */
    public boolean hasReservations() {
        if (ListUtil.isEmpty(_rs)) {
            return false;
        }
        return true;
    }

}
