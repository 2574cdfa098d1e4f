package stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the server's calendars and their entries: create, list, describe and destroy a
 * calendar; add, describe (by id or time range) and remove entries; calendar system events. An
 * entry, or a span held by a reservation (ReservationArea), is refused where it overlaps an
 * exclusive one on a calendar that both use.
 */
public class CalendarArea implements Area {

	static class Cal {
		String cid, name, description, namespace, application, defaultType;
		String[] creator;
		Date ctime = new Date();
		boolean exclusive;
		final List<String> types = new ArrayList<String>();
	}

	/**
	 * A time span on a calendar (and those it is shared with): an entry, or a span held by a
	 * reservation.
	 */
	static class Span {
		long id;
		String cid, type, label, description, meta;
		final List<String> shared = new ArrayList<String>();
		Date start, end, ctime = new Date();
		boolean exclusive;
		String[] owner;

		boolean on(String cid) {
			return cid.equals(this.cid) || shared.contains(cid);
		}

		/**
		 * Whether the span is on one of the calendars (any if none) and overlaps the range (open
		 * where a bound is null).
		 */
		boolean in(List<String> cids, Date from, Date to) {
			boolean on = cids.isEmpty();
			for (String c : cids) {
				on |= on(c);
			}
			return on && (from == null || end.after(from)) && (to == null || start.before(to));
		}
	}

	static class Reservation {
		String id;
		String[] owner;
		long renewed = System.currentTimeMillis();
		final Map<Long, Span> spans = new TreeMap<Long, Span>();
	}

	/**
	 * The calendars, their entries and the reservations that hold spans on them.
	 */
	public static class Calendars {
		final Map<String, Cal> calendars = new LinkedHashMap<String, Cal>();
		final Map<Long, Span> entries = new TreeMap<Long, Span>();
		final Map<String, Reservation> reservations = new LinkedHashMap<String, Reservation>();
		private final Stub _stub;
		private long _next = 1;

		Calendars(Stub stub) {
			_stub = stub;
		}

		long next() {
			return _next++;
		}

		Cal calendar(String cid) throws ServiceException {
			Cal c = calendars.get(cid);
			if (c == null) {
				throw ServiceException.notFound("No such calendar: " + cid);
			}
			return c;
		}

		/**
		 * Reads a span as the client writes it (CalendarTimeSpan.save), on the calendar given in
		 * the span or else the default.
		 */
		Span span(Args a, String cid, StubSession s) throws ServiceException {
			Span sp = new Span();
			sp.cid = calendar(a.value("calendar", cid)).cid;
			for (String c : a.values("share-with")) {
				sp.shared.add(calendar(c).cid);
			}
			sp.start = Dates.parse(a, "start");
			sp.end = Dates.parse(a, "end");
			if (sp.start == null || sp.end == null || !sp.start.before(sp.end)) {
				throw ServiceException.args("A span needs a start before its end");
			}
			sp.type = a.value("type");
			sp.label = a.value("label");
			sp.description = a.value("description");
			sp.exclusive = a.booleanValue("exclusive", false);
			sp.owner = new String[] { s.domain(), s.user(), s.person() };
			return sp;
		}

		/**
		 * Why the span may not be taken beside the entries, the held spans and the other new ones;
		 * null if it may.
		 */
		String conflict(Span sp, List<Span> with) {
			List<Span> all = new ArrayList<Span>(entries.values());
			for (Reservation r : reservations.values()) {
				all.addAll(r.spans.values());
			}
			all.addAll(with);
			for (Span o : all) {
				if (o == sp || !sp.start.before(o.end) || !o.start.before(sp.end)) {
					continue;
				}
				for (String c : calendars.keySet()) {
					if (sp.on(c) && o.on(c) && (sp.exclusive || o.exclusive || calendars.get(c).exclusive)) {
						return "The span " + Dates.format(sp.start) + " - " + Dates.format(sp.end) + " overlaps an exclusive "
								+ (entries.containsValue(o) ? "entry" : "reservation") + " on calendar " + c;
					}
				}
			}
			return null;
		}

		/**
		 * Drops the reservations that were not renewed within the timeout (reservation.timeout
		 * seconds).
		 */
		void expire() {
			long timeout = _stub.settings().longValue("reservation.timeout", 30) * 1000;
			for (Iterator<Reservation> i = reservations.values().iterator(); i.hasNext();) {
				Reservation r = i.next();
				if (System.currentTimeMillis() - r.renewed > timeout) {
					i.remove();
					_stub.state(EventArea.Events.class).raise("calendar.event.reservation.remove", r.id,
							new XmlOut().add("id", r.id).toString());
				}
			}
		}

		/**
		 * Writes the fields of a span as the client reads them (CalendarTimeSpan), with the
		 * permissions of the user.
		 */
		void write(XmlOut r, Span sp, StubSession s, boolean held) {
			calendarRef(r, "calendar", sp.cid);
			for (String c : sp.shared) {
				calendarRef(r, "shared-with", c);
			}
			Dates.add(r, "start", sp.start);
			Dates.add(r, "end", sp.end);
			r.add("type", sp.type).add("label", sp.label).add("description", sp.description).add("exclusive", sp.exclusive);
			boolean own = sp.owner[0].equals(s.domain()) && sp.owner[1].equals(s.user());
			for (String p : held ? new String[] { "can-confirm", "can-renew", "can-cancel" } : new String[] { "can-delete",
					"can-modify-span", "can-modify-meta" }) {
				r.add(p, own);
			}
		}

		private void calendarRef(XmlOut r, String name, String cid) {
			Cal c = calendars.get(cid);
			r.add(name, new String[] { "name", c == null ? null : c.name, "visible", String.valueOf(c != null) }, cid);
		}

		void writeEntry(XmlOut r, Span e, StubSession s, boolean meta) {
			r.push("entry", "id", String.valueOf(e.id));
			write(r, e, s, false);
			r.add("ctime", Dates.format(e.ctime));
			if (meta && e.meta != null) {
				r.raw(e.meta);
			}
			r.pop();
		}

		/**
		 * Makes entries of the spans, raising an event for each.
		 */
		List<Span> add(List<Span> spans, StubSession s) {
			for (Span e : spans) {
				e.id = next();
				e.ctime = new Date();
				entries.put(e.id, e);
				XmlOut b = new XmlOut();
				writeEntry(b, e, s, true);
				_stub.state(EventArea.Events.class).raise("calendar.event.entry.add", e.cid, b.toString());
			}
			return spans;
		}
	}

	static void user(XmlOut r, String name, String[] u) {
		r.push(name).add("domain", u[0]).add("user", u[1]).add("name", u[2]).pop();
	}

	@Override
	public void declare(Services services) {
		services.add("calendar.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Calendars cs = call.state(Calendars.class);
				Args a = call.args();
				Cal c = new Cal();
				c.cid = a.value("pcid", call.stub().uuid()) + "." + cs.next();
				c.name = a.required("name");
				c.description = a.value("description");
				c.namespace = a.value("namespace");
				c.application = a.value("application");
				c.defaultType = a.value("default-entry-type");
				c.exclusive = a.booleanValue("exclusive", false);
				c.creator = new String[] { call.session().domain(), call.session().user(), call.session().person() };
				for (Args t : a.elements("entry")) {
					c.types.add(new XmlOut().add(t).toString());
				}
				cs.calendars.put(c.cid, c);
				call.result().add("cid", c.cid);
				call.state(EventArea.Events.class).raise("calendar.event.calendar.create", c.cid,
						new XmlOut().push("calendar", "cid", c.cid).add("name", c.name).pop().toString());
			}
		}).describe("Creates a calendar.").arg("name", "string", 1, 1, "The name.")
				.arg("description", "string", 0, 1, "What the calendar is for.")
				.arg("exclusive", "boolean", 0, 1, "Whether no entries of the calendar may overlap.")
				.arg("namespace", "string", 0, 1, "The namespace of the calendar.")
				.arg("application", "string", 0, 1, "The application the calendar belongs to.")
				.arg("pcid", "citeable-id", 0, 1, "The parent of the calendar's citeable id.")
				.arg("default-entry-type", "string", 0, 1, "The entry type of new entries.")
				.arg("entry", "document", 0, -1, "An entry type: @type, @label, @description, gui-preference, template.");

		services.add("calendar.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				List<Cal> found = new ArrayList<Cal>();
				for (Cal c : call.state(Calendars.class).calendars.values()) {
					String parent = c.cid.substring(0, c.cid.lastIndexOf('.'));
					if (matches(a.value("application"), c.application) && matches(a.value("name"), c.name)
							&& matches(a.value("namespace"), c.namespace) && matches(a.value("pcid"), parent)
							&& matches(a.value("pid"), parent.substring(parent.lastIndexOf('.') + 1))) {
						found.add(c);
					}
				}
				int idx = a.intValue("idx", 1);
				int size = a.intValue("size", 100);
				for (Cal c : found.subList(Math.min(Math.max(idx - 1, 0), found.size()),
						Math.min(Math.max(idx - 1, 0) + size, found.size()))) {
					call.result().push("calendar", "cid", c.cid).add("name", c.name).pop();
				}
				call.result().add("total", found.size());
			}
		}).describe("Lists calendars, paged, with optional filters.").arg("idx", "long", 0, 1, "The first, from 1.")
				.arg("size", "integer", 0, 1, "How many.").arg("application", "string", 0, 1, "Of this application.")
				.arg("name", "string", 0, 1, "Of this name.").arg("pcid", "citeable-id", 0, 1, "Under this parent.")
				.arg("pid", "long", 0, 1, "Under a parent of this number.").arg("namespace", "string", 0, 1, "In this namespace.");

		services.add("calendar.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Cal c = call.state(Calendars.class).calendar(call.args().required("cid"));
				XmlOut r = call.result().push("calendar", "cid", c.cid).add("name", c.name).add("description", c.description);
				user(r, "creator", c.creator);
				r.add("ctime", Dates.format(c.ctime)).add("exclusive", c.exclusive).add("namespace", c.namespace)
						.add("default-entry-type", c.defaultType);
				// What the caller may do: its creator all, others what their roles allow of the services.
				boolean own = c.creator[0].equals(call.session().domain()) && c.creator[1].equals(call.session().user());
				Accounts accounts = call.state(Accounts.class);
				String me = call.session().actor();
				r.push("access").add("modify", own || accounts.have(me, "service", "calendar.update"))
						.add("destroy", own || accounts.have(me, "service", "calendar.destroy"))
						.add("add-entry", own || accounts.have(me, "service", "calendar.entry.add")).pop();
				for (String t : c.types) {
					r.raw(t);
				}
				r.pop();
			}
		}).describe("Describes a calendar.").arg("cid", "citeable-id", 1, 1, "The calendar.");

		services.add("calendar.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Calendars cs = call.state(Calendars.class);
				Cal c = cs.calendar(call.args().required("cid"));
				List<Span> spans = new ArrayList<Span>(cs.entries.values());
				for (Reservation r : cs.reservations.values()) {
					spans.addAll(r.spans.values());
				}
				for (Span s : spans) {
					if (s.cid.equals(c.cid) && !call.args().booleanValue("force", false)) {
						throw new ServiceException("The calendar " + c.cid + " has entries or reservations: destroy with force");
					}
				}
				cs.entries.values().removeIf(s -> s.cid.equals(c.cid));
				for (Reservation r : cs.reservations.values()) {
					r.spans.values().removeIf(s -> s.cid.equals(c.cid));
				}
				for (Span s : spans) {
					s.shared.remove(c.cid);
				}
				cs.calendars.remove(c.cid);
				call.state(EventArea.Events.class).raise("calendar.event.calendar.destroy", c.cid,
						new XmlOut().add("calendar", c.cid).toString());
			}
		}).describe("Destroys a calendar.").arg("cid", "citeable-id", 1, 1, "The calendar.")
				.arg("force", "boolean", 0, 1, "Destroy its entries and held spans with it.");

		services.add("calendar.entry.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Calendars cs = call.state(Calendars.class);
				cs.expire();
				List<Span> spans = new ArrayList<Span>();
				for (Args e : call.args().elements()) {
					if ("event".equals(e.name())) {
						spans.add(cs.span(e, null, call.session()));
					} else if ("meta".equals(e.name()) && !spans.isEmpty()) {
						spans.get(spans.size() - 1).meta = new XmlOut().add(e).toString();
					}
				}
				for (Span s : spans) {
					String why = cs.conflict(s, spans);
					if (why != null) {
						throw new ServiceException(why);
					}
				}
				for (Span s : cs.add(spans, call.session())) {
					call.result().add("id", s.id);
				}
			}
		}).describe("Adds entries to calendars.").arg("event", "document", 1, -1, "An entry's span, as calendar.entry.describe gives it.")
				.arg("meta", "document", 0, -1, "The metadata of the entry before it.");

		services.add("calendar.entry.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Calendars cs = call.state(Calendars.class);
				Args a = call.args();
				List<String> cids = a.values("cid");
				Date start = Dates.parse(a, "start");
				Date end = Dates.parse(a, "end");
				List<Span> found = new ArrayList<Span>();
				if (a.value("id") != null) {
					Span e = cs.entries.get(a.longValue("id"));
					if (e == null) {
						throw ServiceException.notFound("No such calendar entry: " + a.value("id"));
					}
					found.add(e);
				} else {
					for (Span e : cs.entries.values()) {
						if (e.in(cids, start, end)) {
							found.add(e);
						}
					}
				}
				found.sort((x, y) -> x.start.compareTo(y.start));
				int idx = Math.max(a.intValue("idx", 1), 1);
				for (Span e : found.subList(Math.min(idx - 1, found.size()), Math.min(idx - 1 + a.intValue("size", 100), found.size()))) {
					cs.writeEntry(call.result(), e, call.session(), a.value("include-meta") != null);
				}
				call.result().add("index", idx).add("total", found.size());
			}
		}).describe("Describes an entry, or the entries of calendars in a time range, paged.")
				.arg("id", "long", 0, 1, "The entry.").arg("cid", "citeable-id", 0, -1, "On this calendar.")
				.arg("start", "date", 0, 1, "Ending after this time.").arg("end", "date", 0, 1, "Starting before this time.")
				.arg("idx", "long", 0, 1, "The first, from 1.").arg("size", "integer", 0, 1, "How many.")
				.arg("include-meta", "string", 0, 1, "Include the entries' metadata.");

		services.add("calendar.entry.remove", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Calendars cs = call.state(Calendars.class);
				Span e = cs.entries.get(call.args().longValue("id"));
				if (e == null) {
					throw ServiceException.notFound("No such calendar entry: " + call.args().value("id"));
				}
				if (!e.owner[0].equals(call.session().domain()) || !e.owner[1].equals(call.session().user())) {
					throw new ServiceException(ServiceException.ACCESS, "The entry " + e.id + " is not yours to remove");
				}
				cs.entries.remove(e.id);
				call.state(EventArea.Events.class).raise("calendar.event.entry.remove", e.cid,
						new XmlOut().add("id", e.id).toString());
			}
		}).describe("Removes a calendar entry.").arg("id", "long", 1, 1, "The entry.");
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.equals(value);
	}
}
