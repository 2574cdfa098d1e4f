/*
 * Tests calendars, their entries and the calendar events. Helpers build dates, create calendars
 * with unique names and add entries written as XML; CalendarEvents records each event it receives
 * as a string for later checks. The main test subscribes the recorder, then creates, finds and
 * describes a calendar and adds two entries on one day. It then queries and destroys the first
 * entry, queries again, deletes the calendar and waits for the destroy event. A second test checks
 * span overlap rules locally, the cached support answer and an empty entry query.
 */
package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import arc.mf.access.Permission;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.Calendar;
import arc.mf.model.calendar.CalendarEventHandler;
import arc.mf.model.calendar.CalendarQuery;
import arc.mf.model.calendar.CalendarRef;
import arc.mf.model.calendar.CalendarSystem;
import arc.mf.model.calendar.CalendarTimeSpan;
import arc.mf.model.calendar.entry.CalendarEntry;
import arc.mf.model.calendar.entry.CalendarEntryQuery;
import arc.mf.model.calendar.entry.CalendarEntryRef;
import arc.mf.model.calendar.reservation.ReservationEntry;
import arc.mf.model.calendar.reservation.ReservationEntryRef;
import arc.mf.object.ObjectRef;
import arc.mf.session.Session;

import com.google.gwt.user.client.Command;

/**
 * M20: calendars are listed and described, their entries described by time range, resolved and
 * removed, a calendar destroyed; the calendar events reach a subscribed handler.
 */
public class M20CalendarTest extends ArcTestCase {

	/**
	 * Appended to each calendar name by createCalendar, so that names made in the same millisecond
	 * still differ.
	 */
	private static int _n;

	@SuppressWarnings("deprecation")
	static Date at(int day, int hour, int minute) {
		// The deprecated Date constructor counts years from 1900 and months from 0; all dates fall
		// in one month, so at(3, 10, 0) is day 3 at 10:00 local time.
		return new Date(130, 0, day, hour, minute);
	}

	/**
	 * Creates a calendar of a new name with the entry type "meeting".
	 */
	static void createCalendar(String prefix, boolean exclusive, Consumer<CalendarRef> then) {
		// For example, "m20-<millis>-1" for the first calendar created with prefix "m20".
		String name = prefix + "-" + System.currentTimeMillis() + "-" + (++_n);
		XmlStringWriter w = new XmlStringWriter();
		w.add("name", name);
		w.add("description", "Rooms of " + prefix);
		w.add("exclusive", exclusive);
		w.add("entry", new String[] { "type", "meeting", "label", "Meeting" }, null);
		// The create reply holds the new calendar's id under cid, which is paired with the name in
		// a CalendarRef before then receives it.
		Calendar.CREATE.call(w.document(), (se, o) -> new CalendarRef(se.value("cid"), name)).then(then::accept);
	}

	/**
	 * Fills the given span in place and returns it, so that a CalendarEntry can be passed in and
	 * the result cast back.
	 */
	static CalendarTimeSpan span(CalendarRef c, Date start, Date end, String label, boolean exclusive, CalendarTimeSpan s) {
		s.setOwnerCalendar(c);
		s.setStart(start);
		s.setEnd(end);
		s.setLabel(label);
		s.setExclusive(exclusive);
		return s;
	}

	/**
	 * Adds an entry to the calendar (calendar.entry.add takes entries as CalendarEntry.saveTo
	 * writes them).
	 */
	static void addEntry(CalendarRef c, Date start, Date end, String label, boolean exclusive, Command then) {
		XmlStringWriter w = new XmlStringWriter();
		((CalendarEntry) span(c, start, end, label, exclusive, new CalendarEntry())).saveTo(w);
		// then runs only from the reply to calendar.entry.add.
		Session.execute("calendar.entry.add", w.document(), (xe, o) -> then.execute());
	}

	/**
	 * Records the calendar events it is given.
	 */
	static class CalendarEvents implements CalendarEventHandler {
		final List<String> seen = new ArrayList<String>();

		/**
		 * Each handler adds one line, made of the event name and a label, name or id; the main
		 * test compares with these exact strings.
		 */
		public void added(ReservationEntry r) {
			seen.add("reservation.add " + r.label());
		}

		public void removed(ReservationEntryRef r) {
			seen.add("reservation.remove " + r.reservation().id());
		}

		public void added(CalendarEntry e) {
			seen.add("entry.add " + e.label());
		}

		public void removed(CalendarEntryRef e) {
			seen.add("entry.remove " + e.id());
		}

		public void modified(CalendarEntry e) {
			seen.add("entry.modify " + e.label());
		}

		public void added(CalendarRef c) {
			seen.add("calendar.create " + c.name());
		}

		public void destroyed(String cid) {
			seen.add("calendar.destroy " + cid);
		}
	}

	public void testCalendarsEntriesAndEvents() {
		withSession(() -> CalendarSystem.supported().then(supported -> {
			assertTrue(supported);
			CalendarEvents ev = new CalendarEvents();
			// The recorder is subscribed before the calendar is created, so the create event can
			// be among those seen.
			CalendarSystem.subscribe(ev);
			subscribed(() -> createCalendar("m20", false, c -> {
				CalendarQuery q = new CalendarQuery();
				q.setName(c.name());
				// The name is unique, so the query by name finds exactly this calendar.
				q.find(1, 10).then(rs -> {
					assertEquals(1, rs.total());
					assertEquals(c.id(), rs.calendars().get(0).id());
					assertEquals(c.name(), rs.calendars().get(0).name());
					c.resolve(cal -> {
						assertEquals("Rooms of m20", cal.description());
						assertFalse(cal.exclusive());
						assertEquals("manager", cal.creator().name());
						assertEquals("Meeting", cal.entryType("meeting").label());
						// The creator may do all to its calendar.
						assertTrue(cal.can(Permission.MODIFY) && cal.can(Permission.DESTROY) && cal.can(Calendar.ADD_ENTRIES));
						// Two one-hour entries on day 3: standup from 10:00 to 11:00 and review
						// from 14:00 to 15:00.
						addEntry(c, at(3, 10, 0), at(3, 11, 0), "standup", false,
								() -> addEntry(c, at(3, 14, 0), at(3, 15, 0), "review", false, () -> entries(c, ev)));
					});
				});
			}));
		}));
	}

	public void testSpanRulesCachedSupportAndEmptyRange() {
		// Spans are half-open for overlaps; startsWithin takes both bounds.
		CalendarTimeSpan s = span(null, at(5, 10, 0), at(5, 11, 0), "x", false, new CalendarTimeSpan());
		// The span runs from 10:00 to 11:00: a range starting at 11:00 misses it, one starting at
		// 10:59 overlaps it, and a start equal to the upper bound 10:00 counts for startsWithin.
		assertFalse(s.overlaps(at(5, 11, 0), at(5, 12, 0)));
		assertTrue(s.overlaps(at(5, 10, 59), at(5, 12, 0)));
		assertTrue(s.startsWithin(at(5, 9, 0), at(5, 10, 0)));
		withSession(() -> CalendarSystem.supported().then(x -> {
			// Asked once, then answered at once.
			assertEquals(Boolean.TRUE, CalendarSystem.supported().result());
			createCalendar("m20empty", false, c -> {
				CalendarEntryQuery q = new CalendarEntryQuery();
				q.setCalendar(c);
				q.find(1, 10).then(rs -> {
					// A new calendar has no entries, so the query reports none and a total of 0.
					assertFalse(rs.hasEntries());
					assertEquals(0, rs.total());
					finishTest();
				});
			});
		}));
	}

	private void entries(CalendarRef c, CalendarEvents ev) {
		CalendarEntryQuery q = new CalendarEntryQuery();
		q.setCalendar(c);
		// The range 9:00 to 12:00 on day 3 covers standup only.
		q.setStart(at(3, 9, 0));
		q.setEnd(at(3, 12, 0));
		q.find(1, 10).then(rs -> {
			assertEquals(1, rs.total());
			CalendarEntry e = rs.entries().get(0).referent();
			assertEquals("standup", e.label());
			assertEquals(at(3, 10, 0), e.start());
			assertEquals(c.name(), e.ownerCalendar().name());
			assertTrue(e.canDelete());
			CalendarEntryRef byId = new CalendarEntryRef(e.id());
			// The entry is resolved by id before it is destroyed; its end, 11:00, is checked after
			// the destroy.
			byId.resolve(r -> byId.destroy().then(v -> {
				assertEquals(at(3, 11, 0), r.end());
				// With the end moved to the start of day 4, review falls in range and standup is
				// gone, so one entry remains; entriesInRange over the whole of day 3 gives the
				// same result.
				q.setEnd(at(4, 0, 0));
				q.find(1, 10).then(rest -> c.entriesInRange(at(3, 0, 0), at(4, 0, 0)).then(inRange -> {
					assertEquals(1, rest.total());
					assertEquals("review", rest.entries().get(0).referent().label());
					assertEquals(1, inRange.size());
					assertEquals("review", inRange.get(0).referent().label());
					// Once the calendar is deleted, resolving it by id yields null;
					// IGNORE_NOT_FOUND_HANDLER is passed for the not-found case.
					CalendarRef.deleteCalendar(c).then(done -> new CalendarRef(c.id()).resolve(gone -> {
						assertNull(gone);
						// The earlier events are checked and the recorder unsubscribed only after
						// the destroy event has been recorded.
						Fire.when(() -> ev.seen.contains("calendar.destroy " + c.id()), () -> {
							assertTrue(ev.seen.containsAll(Arrays.asList("calendar.create " + c.name(), "entry.add standup",
									"entry.add review", "entry.remove " + e.id())));
							CalendarSystem.unsubscribe(ev);
							finishTest();
						});
					}, ObjectRef.IGNORE_NOT_FOUND_HANDLER));
				}));
			}));
		});
	}
}
