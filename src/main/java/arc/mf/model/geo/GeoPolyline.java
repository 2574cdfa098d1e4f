/*
 * Represents an open chain of geographic points and answers shape queries through a bounding box.
 * The box is either supplied, for example from a "bounds" XML element, or derived from the points
 * on the first boundingBox call and then cached in _bb, so later edits to the points do not change
 * it. The centre and both intersection tests go through that box, and save writes only the points.
 */
package arc.mf.model.geo;

import arc.mf.client.transferable.TransferableState;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class GeoPolyline implements GeoShape {

    /**
     * Points in chain order; a null array is reported as zero points by numberOfPoints.
     */
    private GeoPoint[] _points;
    private GeoRectangle _bb;

    public GeoPolyline(GeoPoint point) {

        _points = new GeoPoint[1];
        _points[0] = point;
    }

    public GeoPolyline(GeoRectangle bb, GeoPoint[] points) {

        _bb = bb;
        _points = points;
    }

    public GeoPolyline(XmlElement se) throws Throwable {

        // A missing "bounds" element gives a null box, which leaves boundingBox to derive the box
        // from the points.
        this(GeoRectangle.bounds(se.element("bounds")),
                GeoShapeFactory.points(se));
    }

    @Override
    public GeoShape.Type shapeType() {

        return GeoShape.Type.POLYLINE;
    }

    public int numberOfPoints() {

        if (_points == null) {
            return 0;
        }
        return _points.length;
    }
    
    public GeoPoint point(int i) {

        return _points[i];
    }

    @Override
    public GeoPoint[] points() {

        return _points;
    }

    @Override
    public int hashCode() {

        if (_points == null) {
            return 0;
        }
        // The hash uses only the first point's longitude truncated toward zero, so 151.7 gives 151
        // and polylines starting at that longitude share a hash.
        return (int) _points[0].longitude();
    }

    @Override
    public boolean equals(Object o) {

        return equals((GeoShape) o);
    }

    public boolean equals(GeoShape gs) {

        // The type check comes first, so a rectangle, whose shapeType differs, is never compared
        // point by point with a polyline.
        if (shapeType() != gs.shapeType()) {
            return false;
        }
        return equals((GeoPolyline) gs);
    }

    public boolean equals(GeoPolyline pl) {

        // Equal means the same count and pairwise-equal points in the same order; the same chain
        // reversed is not equal.
        if (numberOfPoints() != pl.numberOfPoints()) {
            return false;
        }
        for (int i = 0; i < _points.length; i++) {
            if (!(point(i).equals(pl.point(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public GeoRectangle boundingBox() {

        // Each axis is scanned independently: points (lat 10, lon 20, ele 0) and (30, 5, 100) give
        // a lower corner of (10, 5, 0) and an upper corner of (30, 20, 100).
        if (_bb == null) {
            double minLat = Double.POSITIVE_INFINITY;
            double maxLat = -Double.POSITIVE_INFINITY;
            double minLon = Double.POSITIVE_INFINITY;
            double maxLon = -Double.POSITIVE_INFINITY;
            double minEle = Double.POSITIVE_INFINITY;
            double maxEle = -Double.POSITIVE_INFINITY;

            for (int i = 0; i < _points.length; i++) {
                GeoPoint p = _points[i];
                if (p.latitude() < minLat) {
                    minLat = p.latitude();
                }
                if (p.latitude() > maxLat) {
                    maxLat = p.latitude();
                }
                if (p.longitude() < minLon) {
                    minLon = p.longitude();
                }
                if (p.longitude() > maxLon) {
                    maxLon = p.longitude();
                }
                if (p.elevation() < minEle) {
                    minEle = p.elevation();
                }
                if (p.elevation() > maxEle) {
                    maxEle = p.elevation();
                }
            }

            // The lower corner goes first and the upper corner second, which is the order
            // GeoRectangle's south/west and north/east accessors read.
            _bb = new GeoRectangle(
                    new GeoPoint[] { new GeoPoint(minLat, minLon, minEle),
                            new GeoPoint(maxLat, maxLon, maxEle) });
        }
        return _bb;
    }

    @Override
    public GeoPoint centre() {

        return boundingBox().centre();
    }

    @Override
    public GeoShape shapeWithMargin(long marginInMetres) {

        // TBD: write a library that can shrink/expand a polyline (rather burly
        // code - this needs to be done...)
        return this;
    }

    @Override
    public boolean intersects(double lat, double lon) {

        // The point is tested against the box only, so a point inside the box but away from the
        // line still reports true.
        return boundingBox().intersects(lat, lon);
    }

    @Override
    public boolean intersects(GeoShape shape) {

        // TBD : Proper implementation

        // Only the bounding box is tested, so this is suitable as a
        // very first pass for intersection testing.
        return boundingBox().intersects(shape);
    }

    @Override
    public void save(XmlWriter w) {

        // Only the points are written; no bounds element is produced here for the XML constructor
        // to read back.
        for (GeoPoint gp : _points) {
            gp.save(w);
        }
    }

    public String transferableObjectType() {

        return TransferableGeoShape.TRANSFER_TYPE;
    }

    @Override
    public TransferableState transferableState() {

        return TransferableGeoShape.transferableState(this);
    }
}
