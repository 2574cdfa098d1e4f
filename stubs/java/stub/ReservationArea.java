package stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.CalendarArea.Calendars;
import stub.CalendarArea.Reservation;
import stub.CalendarArea.Span;

/**
 * Stands in for the server's calendar reservations: a reservation holds spans on calendars for its
 * owner while it is renewed (within reservation.timeout seconds), until it is confirmed (the spans
 * become entries) or cancelled. A span that overlaps an exclusive entry or held span is refused.
 */
public class ReservationArea implements Area {

	/**
	 * The reservation of the argument "id", owned by the caller; expired ones are gone.
	 */
	private static Reservation own(Call call) throws ServiceException {
		Calendars cs = call.state(Calendars.class);
		cs.expire();
		String id = call.args().required("id");
		Reservation r = cs.reservations.get(id);
		if (r == null) {
			throw ServiceException.notFound("No such reservation (or it has expired): " + id);
		}
		if (!r.owner[0].equals(call.session().domain()) || !r.owner[1].equals(call.session().user())) {
			throw new ServiceException(ServiceException.ACCESS, "The reservation " + id + " is not yours");
		}
		return r;
	}

	/**
	 * Holds the spans of the elements in the reservation if none conflicts; writes "reserved"
	 * (with the reservation's id) and the reason if refused.
	 */
	private static boolean hold(Call call, Reservation r, List<Args> es, boolean create) throws ServiceException {
		Calendars cs = call.state(Calendars.class);
		List<Span> spans = new ArrayList<Span>();
		for (Args e : es) {
			spans.add(cs.span(e, e.value("@cid"), call.session()));
		}
		for (Span s : spans) {
			String why = cs.conflict(s, spans);
			if (why != null) {
				call.result().add("reserved", false).add("note", why);
				return false;
			}
		}
		if (create) {
			cs.reservations.put(r.id, r);
		}
		for (Span s : spans) {
			s.id = cs.next();
			r.spans.put(s.id, s);
			XmlOut b = new XmlOut().add("id", r.id).push("entry", "id", String.valueOf(s.id));
			cs.write(b, s, call.session(), true);
			call.state(EventArea.Events.class).raise("calendar.event.reservation.add", s.cid, b.pop().toString());
		}
		call.result().add("reserved", new String[] { "id", r.id }, true);
		return true;
	}

	private static void removed(Call call, Reservation r, Long eid) {
		call.state(EventArea.Events.class).raise("calendar.event.reservation.remove", r.id,
				new XmlOut().add("id", r.id).add("eid", eid).toString());
	}

	private static void write(Call call, Reservation r, Long eid) {
		long timeout = call.stub().settings().longValue("reservation.timeout", 30) * 1000;
		XmlOut x = call.result().push("reservation", "id", r.id);
		CalendarArea.user(x, "owner", r.owner);
		boolean own = r.owner[0].equals(call.session().domain()) && r.owner[1].equals(call.session().user());
		x.add("can-cancel", own).add("can-confirm", own).add("can-renew", own);
		for (Span s : r.spans.values()) {
			if (eid == null || eid == s.id) {
				x.push("entry", "id", String.valueOf(s.id));
				call.state(Calendars.class).write(x, s, call.session(), true);
				x.pop();
			}
		}
		x.add("expiry", Dates.format(new Date(r.renewed + timeout))).pop();
	}

	@Override
	public void declare(Services services) {
		services.add("calendar.reservation.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Calendars cs = call.state(Calendars.class);
				cs.expire();
				Reservation r = new Reservation();
				r.id = String.valueOf(cs.next());
				r.owner = new String[] { call.session().domain(), call.session().user(), call.session().person() };
				hold(call, r, call.args().elements("entry"), true);
			}
		}).describe("Creates a reservation that holds spans on calendars until confirmed, cancelled or no longer renewed.")
				.arg("entry", "document", 0, -1, "A span, as calendar.entry.describe gives it, on the calendar @cid.");

		services.add("calendar.reservation.entry.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				hold(call, own(call), call.args().elements("event"), false);
			}
		}).describe("Holds more spans in a reservation.").arg("id", "string", 1, 1, "The reservation.")
				.arg("event", "document", 1, -1, "A span, as calendar.entry.describe gives it.");

		services.add("calendar.reservation.renew", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				own(call).renewed = System.currentTimeMillis();
			}
		}).describe("Keeps a reservation alive.").arg("id", "string", 1, 1, "The reservation.");

		services.add("calendar.reservation.confirm", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Reservation r = own(call);
				Args meta = call.args().element("meta");
				List<Span> spans = new ArrayList<Span>(r.spans.values());
				for (Span s : spans) {
					s.meta = meta == null ? null : new XmlOut().add(meta).toString();
				}
				call.state(Calendars.class).reservations.remove(r.id);
				removed(call, r, null);
				for (Span s : call.state(Calendars.class).add(spans, call.session())) {
					call.result().add("id", s.id);
				}
			}
		}).describe("Confirms a reservation: its spans become calendar entries.").arg("id", "string", 1, 1, "The reservation.")
				.arg("meta", "document", 0, 1, "The metadata of the entries.")
				.arg("group", "boolean", 0, 1, "Whether the entries form a group.");

		services.add("calendar.reservation.cancel", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Reservation r = own(call);
				Long eid = call.args().value("eid") == null ? null : call.args().longValue("eid");
				if (eid == null) {
					call.state(Calendars.class).reservations.remove(r.id);
				} else if (r.spans.remove(eid) == null) {
					throw ServiceException.notFound("The reservation " + r.id + " has no entry " + eid);
				}
				removed(call, r, eid);
			}
		}).describe("Cancels a reservation, or one of its spans.").arg("id", "string", 1, 1, "The reservation.")
				.arg("eid", "long", 0, 1, "The span.");

		services.add("calendar.reservation.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				if (a.value("id") != null) {
					write(call, own(call), a.value("eid") == null ? null : a.longValue("eid"));
					return;
				}
				Calendars cs = call.state(Calendars.class);
				cs.expire();
				List<String> cids = a.values("cid");
				Date start = Dates.parse(a, "start");
				Date end = Dates.parse(a, "end");
				int n = 0;
				for (Reservation r : cs.reservations.values()) {
					if (!a.booleanValue("all-users", false)
							&& (!r.owner[0].equals(call.session().domain()) || !r.owner[1].equals(call.session().user()))) {
						continue;
					}
					for (Span s : r.spans.values()) {
						if (s.in(cids, start, end)) {
							write(call, r, null);
							n++;
							break;
						}
					}
				}
				call.result().add("total", n);
			}
		}).describe("Describes a reservation of the caller (id, and eid for one span), or the reservations on calendars in a time range.")
				.arg("id", "string", 0, 1, "The reservation.").arg("eid", "long", 0, 1, "Only this span.")
				.arg("cid", "citeable-id", 0, -1, "Holding spans on this calendar.")
				.arg("start", "date", 0, 1, "Spans ending after this time.").arg("end", "date", 0, 1, "Spans starting before this time.")
				.arg("all-users", "boolean", 0, 1, "Those of all users, not only the caller's.");
	}
}
