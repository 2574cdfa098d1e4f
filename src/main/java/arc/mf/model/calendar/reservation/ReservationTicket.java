/*
 * Holds a client-side ticket on a calendar reservation and keeps the reservation alive by calling
 * the renew service every 10 seconds from a GWT timer started in the constructor. Callers add time
 * spans to the reservation, then confirm or cancel it. Cancelling stops the timer at once, and
 * confirming stops it once the confirm service responds. A failed renewal also stops the timer and
 * notifies the registered expired listeners. Successful adds, confirmations and cancellations
 * trigger a CalendarSystem refresh, and the timer field is null once the ticket has been
 * confirmed, cancelled or expired.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarSystem;
import arc.mf.model.calendar.CalendarTimeSpan;
import arc.mf.model.calendar.OpResult;
import arc.mf.model.service.NullServiceTransform;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import com.google.gwt.user.client.Timer;

import java.util.List;

/**
 * A ticket to a reservation; it includes a 'ping' mechanism that 
 * ensures the ticket is kept alive.
 */
public class ReservationTicket {

	/**
	 * Service names called by this ticket; each request carries the reservation id in an "id"
	 * element.
	 */
	public static final ServiceRef CANCEL = new ServiceRef("calendar.reservation.cancel");
	public static final ServiceRef RENEW = new ServiceRef("calendar.reservation.renew");
	public static final ServiceRef ADD = new ServiceRef("calendar.reservation.entry.add");
	public static final ServiceRef CONFIRM = new ServiceRef("calendar.reservation.confirm");
	
	private ReservationRef _r;
	private Timer _t;
	/**
	 * Stays null until the first listener is added, which is why ticketHasExpired checks for null
	 * before iterating.
	 */
	private List<ReservationExpiredListener> _els;
	
	protected ReservationTicket(ReservationRef r) {
		_r = r;
		// The renew timer starts as soon as the ticket exists, so the reservation is held from
		// construction on without any call by the caller.
		keepAlive();
	}
	
	public void addExpiredListener(ReservationExpiredListener l) {
		_els = ListUtil.addTo(_els, l);
	}

	public void removeExpiredListener(ReservationExpiredListener l) {
		ListUtil.removeFrom(_els, l);		
	}

	public Future<OpResult> add(final CalendarTimeSpan span) {
		return add(ListUtil.list(span));
	}

	public Future<OpResult> add(List<CalendarTimeSpan> spans) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("id", _r.id());
		// Each span is written inside its own "event" element, so a list of two spans sends two
		// "event" elements in one request.
		for (CalendarTimeSpan s : spans) {
			w.push("event");
			s.save(w);
			w.pop();
		}
		return ADD.call(w.document(), new ServiceTransform<OpResult>() {
			@Override
			public OpResult transform(XmlElement se, List<Output> outputs) throws Throwable {
				// The outcome comes from the "reserved" flag, which is false when the element is
				// absent, together with an optional "note".
				OpResult opResult = new OpResult(se.booleanValue("reserved", false), se.value("note"));
				if (opResult.sucess()) {
					CalendarSystem.refresh();
				}
				return opResult;
			}
		});
	}

	private void keepAlive() {
		_t = new Timer() {
			@Override
			public void run() {
				renew();				
			}
		};
		// Fires every 10000 ms, that is every 10 seconds, until the timer is cancelled.
		_t.scheduleRepeating(10000);				
	}
	
	public void renew() {
		XmlStringWriter w = new XmlStringWriter();
		w.add("id", _r.toString());
		// Only failures are acted on: any error from the renew call is treated as the ticket
		// having expired.
		RENEW.call(w.document(), NullServiceTransform.VOID).then(new FutureResultOrError<Void>(){
			
			@Override
			public boolean error(Throwable e) {
				ticketHasExpired();
				return true;
			}

			@Override
			public void result(Void r) throws Throwable {				
			}
			
		});
	}
	
	public Future<Boolean> confirm() {
		return confirm(null);
	}
	
	public Future<Boolean> confirm(String meta) {
		return confirm(meta,false);
	}
	
	public Future<Boolean> confirm(String meta, boolean group) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("id", _r.toString());
		// When given, meta is set as a value on the writer next to the id rather than as a named
		// element.
		if (meta!=null) {
			w.setValue(meta, false);
		}
		// The group flag is sent only when true; otherwise the request carries no group element at
		// all.
		if (group) {
			w.add("group", true);
		}
		return CONFIRM.call(w.document(), new ServiceTransform<Boolean>() {
			@Override
			public Boolean transform(XmlElement se, List<Output> outputs)
					throws Throwable {
				// Confirmed, the reservation is no longer held, so it is no longer renewed.
				if (_t!=null) {
					_t.cancel();
					_t = null;
				}
				CalendarSystem.refresh();
				return true;
			}
		});		
	}
	
	public void cancel() {
		// The timer is stopped before the cancel request is sent, so no further automatic renewals
		// start even if the cancel call fails.
		if (_t!=null) {
			_t.cancel();
			_t = null;
		}
		XmlStringWriter w = new XmlStringWriter();
		w.add("id", _r.toString());
		CANCEL.call(w.document(), NullServiceTransform.VOID).then(new FutureResult<Void>() {

			@Override
			public void result(Void r) throws Throwable {
				CalendarSystem.refresh();
			}
		
		});
	}
	
	private void ticketHasExpired() {
		// Stopping the timer first means no new automatic renewals are started after the ticket is
		// known to be expired.
		if (_t!=null) {
			_t.cancel();
			_t = null;
		}
		if (_els!=null) {
			// Each listener receives this ticket, so one listener can serve several tickets.
			for (ReservationExpiredListener el : _els) {
				el.expired(this);
			}
		}
	}
	
	public ReservationRef reservation() {
		return _r;
	}
	
}
