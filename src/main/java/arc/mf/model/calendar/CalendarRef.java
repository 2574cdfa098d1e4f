/*
 * Resolves to a Calendar by its citeable id, with an optional name for display. Resolving calls
 * calendar.describe with the cid and builds a full Calendar from the reply, while entriesInRange
 * and deleteCalendar make their own service calls. The permission flags are plain values that only
 * their setters change.
 */
package arc.mf.model.calendar;

import arc.mf.client.Output;
import arc.mf.client.future.DerivativeFuture;
import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.CiteableId;
import arc.mf.model.calendar.entry.CalendarEntryQuery;
import arc.mf.model.calendar.entry.CalendarEntryResultSet;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;
import arc.mf.object.ObjectRef;

import java.util.Date;
import java.util.List;

public class CalendarRef extends ObjectRef<Calendar> {

    /**
     * An empty nested class. It shares its simple name with
     * arc.mf.model.calendar.entry.CalendarEntryRef, so entriesInRange spells that one out in full.
     */
    public static class CalendarEntryRef {

        public CalendarEntryRef() {

        }

    }

    /**
     * Names the same calendar.destroy service as Calendar.DESTROY; deleteCalendar calls it.
     */
    public static ServiceRef DESTROY = new ServiceRef("calendar.destroy");
    public static final String OBJECT_NAME = "Calendar";

    public CalendarRef(String cid, String name) {

        // A reference with no asset id that is visible.
        this(cid, name, null, true);
    }

    public CalendarRef(String cid, String name, String assetId, boolean visible) {

        _cid = cid;
        _name = name;
        _assetId = assetId;
        _visible = visible;
    }

    public CalendarRef(XmlElement ce) {

        // Reads the cid attribute and name element, as found in the calendar.list replies parsed
        // by CalendarQuery.
        this(ce.value("@cid"), ce.value("name"));
    }

    public CalendarRef(String cid) {

        this(cid, null, null, true);
    }

    /**
     * This and the no-argument constructor leave _visible true.
     */
    public CalendarRef(CiteableId cid) {

        _cid = cid.toString();
    }

    public CalendarRef() {

    }

    public String id() {

        return _cid;
    }

    public String name() {

        // A hidden calendar reports a fixed placeholder instead of its stored name.
        if (!_visible) {
            return "Not Accessible";
        } else {
            return _name;
        }
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {

        // The cid alone identifies the calendar to calendar.describe.
        w.add("cid", _cid);
    }

    @Override
    protected String resolveServiceName() {

        return "calendar.describe";
    }

    @Override
    protected Calendar instantiate(XmlElement xe) throws Throwable {

        // The describe reply wraps the calendar in a calendar child element, which the Calendar
        // constructor parses.
        return new Calendar(xe.element("calendar"));
    }

    @Override
    public String referentTypeName() {

        return OBJECT_NAME;
    }

    @Override
    public String idToString() {

        return _cid;
    }

    /**
     * The entries of this calendar in the range, all in one page.
     */
    public Future<List<arc.mf.model.calendar.entry.CalendarEntryRef>> entriesInRange(Date start, Date end) {

        // The query is limited to this calendar between start and end. find(1, Integer.MAX_VALUE)
        // asks for every match in a single page, and the chained future unwraps the result set to
        // its entry list.
        CalendarEntryQuery q = new CalendarEntryQuery();
        q.setCalendar(this);
        q.setStart(start);
        q.setEnd(end);
        return q.find(1, Integer.MAX_VALUE).then(
                new DerivativeFuture<CalendarEntryResultSet, List<arc.mf.model.calendar.entry.CalendarEntryRef>>() {

                    @Override
                    protected void doFutureWork() throws Throwable {

                        setResult(past().result().entries());
                    }
                });
    }

    public boolean equals(CalendarRef c) {

        // Ids are compared ignoring case, so "abc" equals "ABC". This overloads rather than
        // overrides equals(Object), so it is chosen only when the argument's static type is
        // CalendarRef.
        if (_cid.equalsIgnoreCase(c._cid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Destroys the given calendar by its id, with force sent as true. The transform refreshes
     * CalendarSystem's calendar list and then yields true.
     */
    public static Future<Boolean> deleteCalendar(CalendarRef cal) {

        XmlStringWriter w = new XmlStringWriter();
        w.add("cid", cal.id());
        w.add("force", "true");
        return DESTROY.call(w.document(), new ServiceTransform<Boolean>() {

            @Override
            public Boolean transform(XmlElement se, List<Output> outputs)
                    throws Throwable {

                /* Reset the list of calendars */
                CalendarSystem.refresh();

                return true;
            }

        });

    }

    /**
     * The four permission flags start false and change only through these setters.
     */
    public void setCanDelete(boolean val) {

        _canDelete = val;
    }

    public void setCanModifyMeta(boolean val) {

        _canModifyMeta = val;
    }

    public boolean canDelete() {

        return _canDelete;
    }

    public boolean canModifyMeta() {

        return _canModifyMeta;
    }

    public void setCanAddEntry(boolean val) {

        _canAddEntry = val;
    }

    public void setCanAddReservation(boolean val) {

        _canAddReservation = val;
    }

    public boolean canAddEntry() {

        return _canAddEntry;
    }

    public boolean canAddReservation() {

        return _canAddReservation;
    }

    /** True if the the user can delete the calendar */
    private boolean _canDelete;

    /** True if the user can modify the metadata of the calendar */
    private boolean _canModifyMeta;

    /** True if the user can add reservations/requests to this calendar */
    private boolean _canAddEntry;
    /**
     * Set by setCanAddReservation and read by canAddReservation, separately from _canAddEntry.
     */
    private boolean _canAddReservation;

    public void setName(String value) {

        _name = value;
    }

    public void setDescription(String value) {

        // Nothing for now
    }

    /**
     * Only the name is written.
     */
    public void save(XmlStringWriter w) {

        /* The name */
        w.add("name", _name);

    }

    private String _cid;
    private String _name;
    private String _assetId;
    /**
     * Starts true, so references built without the visibility argument show their stored name.
     */
    private boolean _visible = true;
}
