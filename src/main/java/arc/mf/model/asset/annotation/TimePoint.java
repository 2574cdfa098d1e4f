package arc.mf.model.asset.annotation;

/**
 * convenience class when specifying/defining an annotation on a time location
 */
public class TimePoint extends TimeRange {

    /**
     * A range whose start and end are equal, so isTimePoint() is true.
     */
    public TimePoint(double time) {

        super(time, time);
    }
}
