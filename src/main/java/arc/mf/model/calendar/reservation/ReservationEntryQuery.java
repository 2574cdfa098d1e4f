/*
 * Collects calendar, date range and all-users filters for a reservation search and sends them to
 * calendar.reservation.describe when find is called. The reply is flattened: each reservation
 * element yields one ReservationRef, and every entry child of it becomes a ReservationEntryRef
 * tied to that ref, all gathered in one list. The result arrives asynchronously as a
 * ReservationEntryResultSet, or as null when the reply lists no reservation.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarRef;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ReservationEntryQuery {

    public static final ServiceRef RESERVATION_DESCRIBE = new ServiceRef(
            "calendar.reservation.describe");

    private Collection<CalendarRef> _calendars;
    private Date _start;
    private Date _end;
    private boolean _allUsers;

    public ReservationEntryQuery() {

    }

    public Collection<CalendarRef> calendars() {
        return _calendars;
    }

    /**
     * Replaces any earlier selection with a new one-element list holding cal.
     */
    public void setCalendar(CalendarRef cal) {
        List<CalendarRef> cals = new ArrayList<CalendarRef>();
        cals.add(cal);
        _calendars = cals;
    }

    public void setCalendars(Collection<CalendarRef> calendards) {
        _calendars = calendards;
    }

    public Date start() {
        return _start;
    }

    public void setStart(Date start) {
        _start = start;
    }

    public Date end() {
        return _end;
    }

    public void setEnd(Date end) {
        _end = end;
    }

    public boolean allUsers() {
        return _allUsers;
    }

    public void setAllUsers(boolean all) {
        _allUsers = all;
    }

    /**
     * The request is built from the fields' values at call time, so all setters must run before
     * find.
     */
    public Future<ReservationEntryResultSet> find(long idx, int size) {

        XmlStringWriter w = new XmlStringWriter();
        // One cid argument per selected calendar; none at all when no calendars are set.
        if (!ListUtil.isEmpty(_calendars)) {
            for (CalendarRef c : _calendars) {
                w.add("cid", c.id());
            }
        }

        // A null start or end is left out of the request rather than sent empty.
        if (_start != null) {
            w.add("start", _start);
        }
        if (_end != null) {
            w.add("end", _end);
        }

        // all-users is always sent, false unless setAllUsers(true) was called.
        w.add("all-users", _allUsers);

        Future<ReservationEntryResultSet> f = RESERVATION_DESCRIBE.call(w.document(), 
        		new ServiceTransform<ReservationEntryResultSet>() {
                    @Override
                    public ReservationEntryResultSet transform(XmlElement se,
                            List<Output> outputs) throws Throwable {
                        List<XmlElement> res = se.elements("reservation");
                        // An empty reply completes the future with null rather than an empty
                        // result set, so callers must check for null before calling
                        // hasReservations.
                        if (ListUtil.isEmpty(res)) {
                            return null;
                        }
                        List<ReservationEntryRef> cs = new ArrayList<ReservationEntryRef>();
                        for (XmlElement re : res) {
                            // Built once per reservation so every entry of it shares the same
                            // owner and permission flags; it is final so the anonymous transformer
                            // can read it.
                            final ReservationRef rr = new ReservationRef(re);
                            List<ReservationEntryRef> css = re.elements(
                                    "entry",
                                    new Transformer<XmlElement, ReservationEntryRef>() {
                                        @Override
                                        protected ReservationEntryRef doTransform(
                                                XmlElement ce) throws Throwable {
                                            // Each entry pairs the shared reservation ref with the
                                            // entry's own id and span data.
                                            return new ReservationEntryRef(
                                                    new ReservationEntry(rr, ce));
                                        }
                                    });
                            // A reservation without entries adds nothing, so a reply whose
                            // reservations are all empty yields an empty list, not null.
                            if (!ListUtil.isEmpty(css)) {
                                cs.addAll(css);
                            }
                        }
                        // The total is optional in the reply; -1 means unknown.
                        long total = -1;
                        // For example, a reply without total gives -1, while total 42 gives 42.
                        if (se.value("total") != null) {
                            total = se.longValue("total");
                        }
                        return new ReservationEntryResultSet(cs, total);
                    }
                });

        return f;
    }
}
