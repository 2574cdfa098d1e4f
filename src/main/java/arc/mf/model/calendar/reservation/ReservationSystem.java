/*
 * Starts reservations through calendar.reservation.create and hands back a ReservationTicket
 * wrapping a ReservationRef that holds only the reserved id, without owner or flags. The
 * no-argument form sends no request document; the span forms write one entry element per span,
 * tagged with that span's owning calendar id, and complete with null when the reply says nothing
 * was reserved. ticketFor wraps an existing reference without any service call.
 */
package arc.mf.model.calendar.reservation;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarTimeSpan;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class ReservationSystem {

    public static final ServiceRef RESERVATION_CREATE = new ServiceRef(
            "calendar.reservation.create");

    public ReservationSystem() {

    }

    /*
     * creates a temporary reservation. Must be confirmed by the user to become
     * an actual reservation.
     * 
     */

    public Future<ReservationTicket> createReservation() {

        // No request document is passed; the ticket's id comes from reserved/@id in the reply.
        return RESERVATION_CREATE.call(new ServiceTransform<ReservationTicket>() {

            @Override
            public ReservationTicket transform(XmlElement se, List<Output> outputs)
                    throws Throwable {

                ReservationRef r = new ReservationRef(se
                        .value("reserved/@id"));

                return new ReservationTicket(r);

            }
        });

    }
    
    public Future<ReservationTicket> createReservation(CalendarTimeSpan span) {
    	// Wraps the single span in a one-element list so both span forms share one request
    	// builder.
    	return createReservation(ListUtil.list(new CalendarTimeSpan[] { span }));
    }

    public Future<ReservationTicket> createReservation(
            List<CalendarTimeSpan> spans) {
        XmlStringWriter w = new XmlStringWriter();

        // With a null or empty list no entry element is written, but the request is still sent.
        if (!ListUtil.isEmpty(spans)) {
            for (CalendarTimeSpan s : spans) {
                // Each span needs a non-null owner calendar; its id becomes the entry's cid
                // attribute, and the span then writes its own fields inside that entry.
                w.push("entry", new String[] { "cid", s.ownerCalendar().id() });
                s.save(w);
                w.pop();
            }
        }

        return RESERVATION_CREATE.call(w.document(), new ServiceTransform<ReservationTicket>() {

            @Override
            public ReservationTicket transform(XmlElement se, List<Output> outputs)
                    throws Throwable {

                // Returns null when the server did not reserve the spans.
                boolean reserved = se.booleanValue("reserved");
                if (reserved) {
                    // The id is read from the id attribute of the same reserved element whose
                    // value was tested above.
                    ReservationRef r = new ReservationRef(se.value("reserved/@id"));
                    return new ReservationTicket(r);
                }
                return null;

            }
        });

    }

    /**
     * Builds the ticket locally from an existing reference; no service call is made.
     */
    public static ReservationTicket ticketFor(ReservationRef reservation) {
    	return new ReservationTicket(reservation);
    }

}
