/*
 * Exercises the reservation system against calendars built with the M20 helpers, each test as one
 * chain of asynchronous callbacks that ends in finishTest(). The first test holds a span, is
 * refused an overlapping one, adds another, confirms the reservation into calendar entries, then
 * checks that an exclusive hold blocks an overlapping request until it is cancelled. The second
 * test creates one reservation straight through the service, so no ticket renews it, and expects
 * only that one to expire. Both tests share the static RS, and `after` supplies the timed delays.
 */
package arc.test;

import static arc.test.M20CalendarTest.at;

import java.util.Date;

import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarRef;
import arc.mf.model.calendar.CalendarTimeSpan;
import arc.mf.model.calendar.entry.CalendarEntryQuery;
import arc.mf.model.calendar.reservation.ReservationEntryQuery;
import arc.mf.model.calendar.reservation.ReservationEntryRef;
import arc.mf.model.calendar.reservation.ReservationRef;
import arc.mf.model.calendar.reservation.ReservationSystem;
import arc.mf.model.calendar.reservation.ReservationTicket;
import arc.mf.session.Session;

import com.google.gwt.user.client.Timer;

/**
 * M21: a reservation holds spans on a calendar, takes more, refuses those that overlap an
 * exclusive entry or held span, becomes entries when confirmed and frees its spans when cancelled;
 * one that is not renewed expires and its ticket's listeners are told.
 */
public class M21ReservationTest extends ArcTestCase {

	/**
	 * Shared by both tests; every ticket used here, apart from the one for the service-created
	 * reservation, comes from its createReservation.
	 */
	private static final ReservationSystem RS = new ReservationSystem();

	/**
	 * Lets M20's helper fill a fresh CalendarTimeSpan, so each call returns a new span that no
	 * other reservation shares.
	 */
	static CalendarTimeSpan span(CalendarRef c, Date start, Date end, String label, boolean exclusive) {
		return M20CalendarTest.span(c, start, end, label, exclusive, new CalendarTimeSpan());
	}

	/**
	 * Runs r once, ms milliseconds later, from the GWT event loop rather than at once, so the
	 * caller returns before r runs.
	 */
	private static void after(int ms, Runnable r) {
		new Timer() {
			@Override
			public void run() {
				r.run();
			}
		}.schedule(ms);
	}

	/**
	 * On day 7 the exclusive "board" entry covers 10:00–11:00, so "clash" (10:30–11:30) is refused
	 * while "talk" (14:00–15:00) is accepted, leaving "lunch" and "talk" held.
	 */
	public void testHoldAddConfirmCancel() {
		withSession(() -> M20CalendarTest.createCalendar("m21", false, c -> M20CalendarTest.addEntry(c, at(7, 10, 0),
				at(7, 11, 0), "board", true, () -> RS.createReservation(span(c, at(7, 12, 0), at(7, 13, 0), "lunch", false)).then(t -> {
					assertNotNull(t);
					t.add(span(c, at(7, 10, 30), at(7, 11, 30), "clash", false)).then(refused -> {
						assertFalse(refused.sucess());
						assertTrue(refused.note(), refused.note().contains("overlaps an exclusive entry"));
						t.add(span(c, at(7, 14, 0), at(7, 15, 0), "talk", false)).then(added -> {
							assertTrue(added.sucess());
							t.reservation().resolve(r -> {
								assertEquals(2, r.entries().size());
								assertNotNull(r.expiryTime());
								ReservationEntryQuery q = new ReservationEntryQuery();
								q.setCalendar(c);
								// The held entries come back in the order they were added, so
								// index 1 is expected to be "talk" and index 0 the confirmable
								// "lunch".
								q.find(1, 10).then(held -> {
									assertEquals(2, held.reservations().size());
									assertTrue(held.reservations().get(0).reservation().canConfirm());
									new ReservationEntryRef(t.reservation(), held.reservations().get(1).id()).resolve(e -> {
										assertEquals("talk", e.label());
										t.confirm("<meta><note>booked</note></meta>").then(ok -> confirmed(c, q));
									});
								});
							});
						});
					});
				}))));
	}

	/**
	 * After confirmation the calendar is expected to hold board, lunch and talk, with lunch second
	 * in start order (10:00, 12:00, 14:00); the held query then finds nothing.
	 */
	private void confirmed(CalendarRef c, ReservationEntryQuery held) {
		CalendarEntryQuery q = new CalendarEntryQuery();
		q.setCalendar(c);
		q.find(1, 10).then(rs -> {
			assertEquals(3, rs.total());
			assertEquals("lunch", rs.entries().get(1).referent().label());
			assertEquals("booked", rs.entries().get(1).referent().meta().value("note"));
			held.find(1, 10).then(none -> {
				assertNull(none);
				// An exclusive hold refuses an overlapping span until it is cancelled.
				RS.createReservation(span(c, at(7, 16, 0), at(7, 17, 0), "hold", true)).then(
						t -> RS.createReservation(span(c, at(7, 16, 30), at(7, 17, 30), "late", false)).then(refused -> {
							// A null ticket means the overlapping "late" request (16:30–17:30) was
							// refused by the exclusive 16:00–17:00 hold.
							assertNull(refused);
							t.cancel();
							// The cancellation may not take effect at once, so the retry loop is
							// used instead of a single new request.
							retryLate(c, 20);
						}));
			});
		});
	}

	/**
	 * Each failed attempt uses up one try and waits 200 ms; starting at 20 gives at most 21
	 * attempts over about 4 s before the assertion fails.
	 */
	private void retryLate(CalendarRef c, int tries) {
		RS.createReservation(span(c, at(7, 16, 30), at(7, 17, 30), "late", false)).then(t -> {
			if (t != null) {
				// Cancelling frees the "late" span again, so later runs on this calendar are not
				// blocked by it.
				t.cancel();
				finishTest();
			} else {
				assertTrue(tries > 0);
				after(200, () -> retryLate(c, tries - 1));
			}
		});
	}

	public void testUnrenewedReservationExpires() {
		withSession(() -> M20CalendarTest.createCalendar("m21exp", false, c -> {
			// A reservation without a ticket: nothing renews it.
			XmlStringWriter w = new XmlStringWriter();
			// Builds the create request by hand with the calendar id, so this reservation never
			// gets a ReservationTicket from RS and is never renewed.
			w.push("entry", new String[] { "cid", c.id() });
			span(c, at(8, 9, 0), at(8, 10, 0), "lone", false).save(w);
			w.pop();
			Session.execute("calendar.reservation.create", w.document(), (xe, o) -> {
				ReservationRef lone = new ReservationRef(xe.value("reserved/@id"));
				RS.createReservation(span(c, at(8, 11, 0), at(8, 12, 0), "kept", false)).then(kept -> RS.createReservation(
						span(c, at(8, 13, 0), at(8, 14, 0), "confirmed", false)).then(conf -> conf.confirm().then(x -> {
							// Arrays so that the listener lambdas can set the flags for "kept" and
							// "confirmed".
							boolean[] expired = { false, false };
							kept.addExpiredListener(k -> expired[0] = true);
							conf.addExpiredListener(k -> expired[1] = true);
							// Past the stand-in's reservation.timeout (15 s); the kept ticket renews every 10 s.
							after(16000, () -> {
								// The test expects renewing this expired reservation to notify t's
								// listeners with t itself, while neither the renewed nor the
								// confirmed reservation has expired.
								ReservationTicket t = ReservationSystem.ticketFor(lone);
								t.addExpiredListener(gone -> {
									assertSame(t, gone);
									assertFalse(expired[0]);
									assertFalse(expired[1]);
									kept.reservation().resolve(r -> {
										assertEquals("kept", r.entries().iterator().next().label());
										kept.cancel();
										finishTest();
									});
								});
								t.renew();
							});
						})));
			});
		}));
	}
}
