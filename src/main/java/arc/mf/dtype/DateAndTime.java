package arc.mf.dtype;

import java.util.Date;

/**
 * A date that indicates the presence or absence of a time component.
 *
 */
public class DateAndTime extends Date {

    /**
     * Whether the date has a time component.
     */
    private boolean _time;

    /**
     * date is in milliseconds since the epoch, as for Date. time only records whether the time of
     * day is meaningful and does not change the stored instant.
     */
    public DateAndTime(long date, boolean time) {
        super(date);
        _time = time;
    }

    /**
     * Whether or not the instant has a time component.
     * 
     * @return
     */
    public boolean hasTime() {
        return _time;
    }

}
