/*
 * Refers to a reservation by a string id. When built from a reply element it also carries the
 * owner and the can-cancel, can-confirm and can-renew flags from that element. ObjectRef uses the
 * id, the describe service name and instantiate to fetch the full Reservation. remove, confirm and
 * renew each send only the id to their own service and refresh the calendar system once the call
 * completes; none of them checks the flags first.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.calendar.CalendarSystem;
import arc.mf.model.service.NullServiceTransform;
import arc.mf.model.service.ServiceRef;
import arc.mf.object.ObjectRef;

public class ReservationRef extends ObjectRef<Reservation> {

    private static final ServiceRef CONFIRM = new ServiceRef(
            "calendar.reservation.confirm");

    private static final ServiceRef CANCEL = new ServiceRef(
            "calendar.reservation.cancel");
    
    private static final ServiceRef RENEW = new ServiceRef(
            "calendar.reservation.renew");

    

    public static final String OBJECT_TYPE = "Reservation";

    private String _id;
    private UserRef _owner;
    private boolean _canCancel;
    private boolean _canConfirm;
    private boolean _canRenew;

    /**
     * Every flag starts false and owner null; the XML constructor overwrites them afterwards.
     */
    public ReservationRef(String id) {

        _id = id;
        _owner = null;
        _canCancel = false;
        _canConfirm = false;
        _canRenew = false;
    }

    public ReservationRef(XmlElement xe) throws Throwable {

        // Delegating first ensures the defaults are set before the element is read.
        this(xe.value("@id"));

        // Owner stays null when there is no owner child, which hasOwner then reports as false.
        XmlElement ue = xe.element("owner");
        if (ue != null) {
            _owner = new UserRef(ue);
        }

        // Each missing flag defaults to false, so refs from older or partial replies allow no
        // actions.
        _canCancel = xe.booleanValue("can-cancel", false);
        _canConfirm = xe.booleanValue("can-confirm", false);
        _canRenew = xe.booleanValue("can-renew", false);
    }

    public String id() {
        return _id;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("id", _id);
    }

    @Override
    protected String resolveServiceName() {
        return "calendar.reservation.describe";
    }

    @Override
    protected Reservation instantiate(XmlElement xe) throws Throwable {
        // The describe reply wraps the data in a reservation child, which is unwrapped here.
        return new Reservation(xe.element("reservation"));
    }

    @Override
    public String referentTypeName() {
        return OBJECT_TYPE;
    }

    @Override
    public String idToString() {
        return _id;
    }

    /**
     * Returns the bare id, the same string as idToString.
     */
    @Override
    public String toString() {
        return _id;
    }

    /**
     * Takes a ReservationRef parameter, so it is an overload used only where the argument's static
     * type is ReservationRef; ids match ignoring case, so abc equals ABC. A null argument throws
     * NullPointerException.
     */
    public boolean equals(ReservationRef r) {
        if (_id.equalsIgnoreCase(r._id)) {
            return true;
        }
        return false;
    }

    public UserRef owner() {
        return _owner;
    }

    public boolean hasOwner() {
    	return (_owner != null);
    }
    
    public boolean canCancel() {
        return _canCancel;
    }

    public boolean canConfirm() {
        return _canConfirm;
    }
    
    public boolean canRenew() {
        return _canRenew;
    }

    /**
     * Cancels the whole reservation, unlike ReservationEntryRef.remove, which also sends eid.
     */
    public Future<Void> remove() {

        XmlStringWriter w = new XmlStringWriter();
        w.add("id", _id);
        // The refresh runs once the cancel call delivers its result.
        return CANCEL.call(w.document(), NullServiceTransform.VOID).then(new FutureResult<Void>() {
                    @Override
                    public void result(Void r) throws Throwable {
                        CalendarSystem.refresh(); 
                    }
                });
    }

    /**
     * Sends only the id; the refresh follows once the confirm call delivers its result.
     */
    public Future<Void> confirm() {

        XmlStringWriter w = new XmlStringWriter();
        w.add("id", _id);
        return CONFIRM.call(w.document(), NullServiceTransform.VOID).then(new FutureResult<Void>() {
                    @Override
                    public void result(Void r) throws Throwable {
                        CalendarSystem.refresh(); 
                    }
                });
    }
    
    /**
     * Sends only the id; the refresh follows once the renew call delivers its result.
     */
    public Future<Void> renew() {

    	XmlStringWriter w = new XmlStringWriter();
    	w.add("id", _id);
    	return RENEW.call(w.document(), NullServiceTransform.VOID).then(new FutureResult<Void>() {
    		@Override
    		public void result(Void r) throws Throwable {
                        CalendarSystem.refresh(); 
                }
    	});
    }

}
