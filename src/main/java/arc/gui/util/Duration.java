package arc.gui.util;

import com.google.gwt.i18n.client.NumberFormat;

/**
 * A time span split into days, hours, minutes, seconds and milliseconds. A millisecond value of -1
 * means milliseconds are not shown.
 */
public class Duration {

    private int _days;
    private int _hours;
    private int _minutes;
    private int _seconds;
    private int _ms;

    public Duration(int days, int hours, int minutes, int seconds, int ms) {
        _days = days;
        _hours = hours;
        _minutes = minutes;
        _seconds = seconds;
        _ms = ms;
    }

    public int days() {
        return _days;
    }

    public int hours() {
        return _hours;
    }

    public int minutes() {
        return _minutes;
    }

    public int seconds() {
        return _seconds;
    }

    public int milliSeconds() {
        return _ms;
    }

    public String toString() {

        String d = "";
        // Days are left out when zero, e.g. "01:02:03.004", otherwise written as "2 01:02:03.004".
        if (this.days() > 0) {
            d += days() + " ";
        }
        NumberFormat nf = NumberFormat.getFormat("00");
        d += nf.format(this.hours());
        d += ":";

        d += nf.format(this.minutes());
        d += ":";

        d += nf.format(this.seconds());
        if (this.milliSeconds() != -1) {
            d += ".";

            nf = NumberFormat.getFormat("000");
            d += nf.format(this.milliSeconds());
        }
        return d;
    }

    /**
     * Create a Duration from an amount of time specified in seconds. Outputs will be to
     * millisecond accuracy.
     * 
     * @param secs
     * @return Duration
     */
    public static Duration duration(double secs) {
        // Truncates to whole milliseconds, e.g. 1.2345 s becomes 1234 ms.
        return duration((long) (secs * 1000));
    }

    /**
     * Create a Duration from an amount of time specified in seconds.
     * 
     * @param secs
     * @param showMilliSec
     *            if true, outputs will be to millisecond accuracy, otherwise down to the
     *            second.
     * @return Duration
     */
    public static Duration duration(double secs, boolean showMilliSec) {
        return duration((long) (secs * 1000), showMilliSec);
    }

    /**
     * Create a Duration from an amount of time specified in millisecs. Outputs will be to
     * millisecond accuracy.
     * 
     * @param ms
     * @return Duration
     */
    public static Duration duration(long ms) {
        return duration(ms, true);
    }

    /**
     * Create a Duration from an amount of time specified in millisecs.
     * 
     * @param ms
     * @param showMilliSec
     *            if true, outputs will be to millisecond accuracy, otherwise down to the
     *            second.
     * @return Duration
     */
    public static Duration duration(long ms, boolean showMilliSec) {
        // Peels off the largest units first, e.g. 90061001 ms gives 1 day, 1 h, 1 min, 1 s and 1
        // ms.
        int d = (int) (ms / (1000 * 60 * 60 * 24));
        ms -= (long) d * (1000 * 60 * 60 * 24);

        int h = (int) (ms / (1000 * 60 * 60));
        ms -= h * (1000 * 60 * 60);

        int m = (int) (ms / (1000 * 60));
        ms -= m * (1000 * 60);

        int s = (int) (ms / 1000);
        if (showMilliSec) {
            ms -= s * 1000;
        } else {
            // Sets -1 so that toString leaves out the millisecond field.
            ms = -1;
        }
        return new Duration(d, h, m, s, (int) ms);
    }

}
