/*
 * Refers to one entry of a reservation by the reservation's ref plus the entry's integer id. It
 * gives ObjectRef the describe service, the id and eid arguments, and the path that picks the
 * entry out of the reply. remove cancels just this entry through calendar.reservation.cancel and
 * refreshes the calendar system once that call completes.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarSystem;
import arc.mf.model.service.NullServiceTransform;
import arc.mf.model.service.ServiceRef;
import arc.mf.object.ObjectRef;

public class ReservationEntryRef extends ObjectRef<ReservationEntry> {

	private static final ServiceRef CANCEL = new ServiceRef(
			"calendar.reservation.cancel");

	public static final String OBJECT_TYPE = "Reservation Entry";

	private ReservationRef _r;
	private int _id;

	public ReservationEntryRef(ReservationEntry re) {
		super(re);
		_r = re.reservation();
		_id = re.id();
	}

	public ReservationEntryRef(ReservationRef r, int id) {
		_r = r;
		_id = id;
	}

	public ReservationRef reservation() {
		return _r;
	}

	public int id() {
		return _id;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {
		w.add("id", _r.id());
		w.add("eid", _id);
	}

	@Override
	protected String resolveServiceName() {
		return "calendar.reservation.describe";
	}

	@Override
	protected ReservationEntry instantiate(XmlElement xe) throws Throwable {
		// The reply nests the entry under reservation/entry; the existing reservation ref is
		// reused instead of parsing a new one.
		return new ReservationEntry(_r, xe.element("reservation/entry"));
	}

	@Override
	public String referentTypeName() {
		return OBJECT_TYPE;
	}

	@Override
	public String idToString() {
		// Joins both ids with a dot: reservation R1 with entry 3 gives R1.3.
		return _r.id() + "." + _id;
	}

	public Future<Void> remove() {

		XmlStringWriter w = new XmlStringWriter();
		w.add("id", _r.id());
		// Unlike ReservationRef.remove, which sends only id, this adds eid to name the single
		// entry.
		w.add("eid", _id);
		// The refresh is chained after the cancel call and runs once that call delivers its
		// result.
		return CANCEL.call(w.document(), NullServiceTransform.VOID).then(new FutureResult<Void>() {
                    @Override
                    public void result(Void r) throws Throwable {
                        CalendarSystem.refresh(); 
                    }
                });
	}

}
