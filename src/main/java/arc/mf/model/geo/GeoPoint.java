/*
 * Represents a point with latitude and longitude in decimal degrees and an optional elevation,
 * where negative infinity means the elevation is unspecified. As the simplest shape, its bounding
 * box is a zero-size rectangle at the point, its centre is itself, and a shape intersects it when
 * the point lies inside that shape's bounding box. It converts decimal degrees to degrees, minutes
 * and seconds. The XML constructor reads both a plain numeric form and a form carrying dd
 * attributes.
 */
package arc.mf.model.geo;

import arc.mf.client.transferable.TransferableState;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class GeoPoint implements GeoShape {

    /**
     * hasElevation, save and the XML constructor's default all rely on this marker, so elevation
     * values must not use negative infinity for anything else.
     */
    public static final double UNSPECIFIED_ELEVATION = Double.NEGATIVE_INFINITY;

    private double _lat;
    private double _long;
    private double _elevation;

    /**
     * Holds a degrees, minutes and seconds split; when built by degreesMinutesSeconds, all three
     * parts share the sign of the angle.
     */
    public static class DMS {

        private int _degrees;
        private int _minutes;
        private double _seconds;

        public DMS(int degrees, int minutes, double seconds) {
            _degrees = degrees;
            _minutes = minutes;
            _seconds = seconds;
        }

        public int degrees() {
            return _degrees;
        }

        public int minutes() {
            return _minutes;
        }

        public double seconds() {
            return _seconds;
        }
    }

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, UNSPECIFIED_ELEVATION);
    }

    public GeoPoint(double latitude, double longitude, double elevation) {
        _lat = latitude;
        _long = longitude;
        _elevation = elevation;
    }

    public GeoPoint(XmlElement pe) throws Throwable {

        // Handle old style point, lat/long float. New handle
        // GeoShape with latitude and longitude degrees minute seconds.
        XmlElement le = pe.element("latitude");
        // If the latitude element has child elements, both coordinates come from dd attributes;
        // otherwise each element's own text is the value.
        if (le.hasElements()) {
            _lat = le.doubleValue("@dd");
            _long = pe.doubleValue("longitude/@dd");
        } else {
            _lat = le.doubleValue();
            _long = pe.doubleValue("longitude");
        }
        // A missing elevation element gives the unspecified marker, so hasElevation() is then
        // false.
        _elevation = pe.doubleValue("elevation", Double.NEGATIVE_INFINITY);
    }

    @Override
    public Type shapeType() {
        return Type.POINT;
    }

    public double latitude() {
        return _lat;
    }

    /**
     * centre() and points() hand out this same instance, so the setters also change what earlier
     * callers of those methods hold.
     */
    public void setLatitude(double lat) {
        _lat = lat;
    }

    public DMS latitudeDMS() {
        return degreesMinutesSeconds(_lat);
    }

    public double longitude() {
        return _long;
    }

    public void setLongitude(double lon) {
        _long = lon;
    }

    public DMS longitudeDMS() {
        return degreesMinutesSeconds(_long);
    }

    public boolean hasElevation() {
        if (_elevation == UNSPECIFIED_ELEVATION) {
            return false;
        }
        return true;
    }

    public double elevation() {
        return _elevation;
    }

    @Override
    public boolean equals(Object o) {
        // Throws ClassCastException for objects that are not shapes.
        return equals((GeoShape) o);
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value.
        int h = Double.valueOf(_lat + 0.0).hashCode();
        h = 31 * h + Double.valueOf(_long + 0.0).hashCode();
        h = 31 * h + Double.valueOf(_elevation + 0.0).hashCode();
        return h;
    }

    /**
     * A shape of another type is unequal without any cast; only a POINT-typed shape is cast to
     * GeoPoint.
     */
    public boolean equals(GeoShape gs) {
        if (!shapeType().equals(gs.shapeType())) {
            return false;
        }
        return equals((GeoPoint) gs);
    }

    /**
     * Uses ==, so two points with unspecified elevation are equal (negative infinity equals
     * itself), while a NaN coordinate never matches.
     */
    public boolean equals(GeoPoint gp) {
        if (latitude() != gp.latitude()) {
            return false;
        }
        if (longitude() != gp.longitude()) {
            return false;
        }
        if (elevation() != gp.elevation()) {
            return false;
        }
        return true;
    }

    @Override
    public GeoRectangle boundingBox() {
        // This point serves as both corners, so the box has zero extent and its elevation bounds
        // both equal this point's elevation.
        return new GeoRectangle(new GeoPoint[] { this, this });
    }

    @Override
    public GeoPoint centre() {
        return this;
    }

    @Override
    public boolean intersects(GeoShape shape) {
        return intersectsRectangle(shape.boundingBox());
    }

    public boolean intersectsRectangle(GeoRectangle r) {
        // point(0) and point(1) are read as the lower and upper corners, the order GeoDistance
        // builds them in. The same last argument, true, is passed for every axis.
        if (!GeoRectangle.intersects(r.point(0).latitude(), r.point(1).latitude(), -90, 90, latitude(), true)) {
            return false;
        }
        if (!GeoRectangle.intersects(r.point(0).longitude(), r.point(1).longitude(), -180, 180, longitude(), true)) {
            return false;
        }
        // Elevation is checked only when the first corner has one, so a box without elevation
        // matches a point at any elevation.
        if (r.point(0).hasElevation()) {
            if (!GeoRectangle.intersects(r.point(0).elevation(), r.point(1).elevation(), Integer.MIN_VALUE,
                    Integer.MAX_VALUE, elevation(), true)) {
                return false;
            }
        }
        return true;
    }

    public static DMS degreesMinutesSeconds(double dd) {
        // Each cast truncates toward zero. For example, 12.5125 gives 12 degrees, 30 minutes and
        // about 45 seconds, and -12.5125 gives -12, -30 and about -45.
        int degrees = (int) dd;
        dd *= 60;
        dd -= degrees * 60;
        int mins = (int) dd;
        dd *= 60;
        dd -= mins * 60;
        double secs = dd;
        return new DMS(degrees, mins, secs);
    }

    @Override
    public GeoShape shapeWithMargin(long marginInMetres) {
        // The bounding box of the circle of radius marginInMetres around
        // this point
        return GeoDistance.boundingBoxForCircle(this, marginInMetres);
    }

    @Override
    public String toString() {
        // The text form leaves out elevation.
        return "(" + latitude() + "," + longitude() + ")";
    }

    @Override
    public GeoPoint[] points() {
        return new GeoPoint[] { this };
    }

    /**
     * Elevation is saved only when it is specified.
     */
    @Override
    public void save(XmlWriter w) {
        // Writes plain decimal degrees, the form the XML constructor reads when latitude has no
        // child elements.
        w.push("point");
        w.add("latitude", latitude());
        w.add("longitude", longitude());
        if (hasElevation()) {
            w.add("elevation", elevation());
        }
        w.pop();
    }

    @Override
    public boolean intersects(double lat, double lon) {
        // Requires exact equality, with no tolerance and no elevation check.
        if (lat != _lat) {
            return false;
        }
        if (lon != _long) {
            return false;
        }
        return true;
    }

    public String transferableObjectType() {
        return "arc:geoshape";
    }

    @Override
    public TransferableState transferableState() {
        return TransferableGeoShape.transferableState(this);
    }
}
