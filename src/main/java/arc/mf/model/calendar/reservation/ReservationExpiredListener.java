/*
 * Callback interface with one method that receives a ReservationTicket.
 */
package arc.mf.model.calendar.reservation;

public interface ReservationExpiredListener {
    public void expired(ReservationTicket ticket);
}
