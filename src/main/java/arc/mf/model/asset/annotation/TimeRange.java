/*
 * A span of time in seconds, read from an element's time-range child or, failing that, its
 * timecode child, and always written back in the time-range form. A point is a range whose start
 * equals its end, and ranges order by start alone.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class TimeRange extends Location {

    private double _start, _end;

    protected TimeRange(XmlElement xe) throws Throwable {

        super(Location.Type.TIME_RANGE);
        // The seconds form wins. Timecode start and end strings are converted at a fixed 29.97
        // frames per second, and if neither child exists both bounds keep their default of 0.
        XmlElement re = xe.element("time-range");
        if (re == null) {
            // try <timecode>
            XmlElement tce = xe.element("timecode");
            if (tce != null) {
                SMPTETimeCode start = SMPTETimeCode.parse(tce.value("start"));
                SMPTETimeCode end = SMPTETimeCode.parse(tce.value("end"));
                // An unparsable start marks the range as -1 to -1; a missing or bad end collapses
                // it to a point at start.
                if (start == null) {
                    _start = -1;
                    _end = -1;
                } else {
                    _start = start.convertToSeconds(29.97);
                    if (end == null) {
                        _end = _start;
                    } else {
                        _end = end.convertToSeconds(29.97);
                    }
                }
            }
        } else {
            _start = re.doubleValue("start");
            // A missing end defaults to start, giving a point.
            _end = re.doubleValue("end", _start);
        }
    }

    public TimeRange(double start, double end) {

        super(Location.Type.TIME_RANGE);
        _start = start;
        _end = end;
    }

    public double start() {

        return _start;
    }

    public double end() {

        return _end;
    }

    public double duration() {

        return _end - _start;
    }

    public boolean isTimePoint() {

        return _start == _end;
    }

    @Override
    public void save(XmlWriter w) {

        w.push("time-range");
        w.add("start", _start);
        w.add("end", _end);
        w.pop();
    }

    /**
     * Only starts are compared, so ranges with equal starts but different ends compare as 0; any
     * location that is not a TimeRange gets -1.
     */
    @Override
    public int compareTo(Location ol) {

        if (ol instanceof TimeRange) {
            TimeRange tr = (TimeRange) ol;
            double dt = start() - tr.start();
            if (dt < 0) {
                return -1;
            } else if (dt > 0) {
                return 1;
            } else {
                return 0;
            }
        }
        return -1;
    }
}
