package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-point rectangle: point 0 holds south, west and bottom, point 1 holds north, east and top.
 */
public class GeoRectangle extends GeoPolyline implements GeoCanHaveHoles {

    private List<GeoShape> _holes = null;

    /**
     * Argument order is east, west, north, south, which differs from the corner order stored.
     */
    public GeoRectangle(double east, double west, double north, double south) {

        this(new GeoPoint[] { new GeoPoint(south, west), new GeoPoint(north, east) });
    }

    public GeoRectangle(GeoPoint[] points) {

        super(null, points);
    }

    public GeoRectangle(XmlElement re) throws Throwable {

        super(bounds(re.element("bounds")),
                GeoShapeFactory.points(re));

        _holes = GeoHoles.holes(re.element("holes"));
    }

    /**
     * Returns null when the element is absent so callers can fall back to computing bounds.
     */
    public static GeoRectangle bounds(XmlElement be) throws Throwable {

        if (be == null) {
            return null;
        }

        double west = be.doubleValue("west");
        double east = be.doubleValue("east");
        double north = be.doubleValue("north");
        double south = be.doubleValue("south");
        return new GeoRectangle(new GeoPoint[] { new GeoPoint(south, west), new GeoPoint(north, east) });
    }

    /**
     * Reorders two corners so each coordinate of the first is no greater than the second; an
     * already ordered pair is returned as the same array.
     */
    private static GeoPoint[] convertToLowerLeftAndUpperRight(GeoPoint[] points) {
        if(points==null) {
            return null;
        }
        if(points.length!=2) {
            throw new IllegalArgumentException("Geo rectangles must have two points - lower left and lower right corners with lower elevation first and upper elevation second for rectangular cuboids.");
        }
        if( (points[0].latitude() <= points[1].latitude()) &&
            (points[0].longitude() <= points[1].longitude()) &&
            (points[0].elevation() <= points[1].elevation()) ) {
            // Nothing to do
            return points;
        }
        double lat1, lat2;
        if(points[0].latitude() <= points[1].latitude()) {
            lat1 = points[0].latitude();
            lat2 = points[1].latitude();
        } else {
            lat1 = points[1].latitude();
            lat2 = points[0].latitude();
        }
        double lon1,lon2;
        if(points[0].longitude() <= points[1].longitude()) {
            lon1 = points[0].longitude();
            lon2 = points[1].longitude();
        } else {
            lon1 = points[1].longitude();
            lon2 = points[0].longitude();
        }
        double ele1,ele2;
        if(points[0].elevation() < points[1].elevation()) {
            ele1 = points[0].elevation();
            ele2 = points[1].elevation();
        } else {
            ele1 = points[1].elevation();
            ele2 = points[0].elevation();
        }
        points = new GeoPoint[] { new GeoPoint(lat1, lon1, ele1), new GeoPoint(lat2, lon2, ele2) };
        return points;
    }
            
    @Override
    public GeoShape.Type shapeType() {

        return GeoShape.Type.RECTANGLE;
    }

    /**
     * A rectangle is its own bounding box; only with no points does it fall back to computing one.
     */
    @Override
    public GeoRectangle boundingBox() {

        if (points() == null) {
            return super.boundingBox();
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof GeoRectangle) {
            GeoRectangle r = (GeoRectangle) o;
            return equals(r);
        }
        return false;
    }

    /**
     * Compares just the two corners, so the holes play no part in equality.
     */
    public boolean equals(GeoRectangle r) {

        if (!(point(0).equals(r.point(0)))) {
            return false;
        }
        if (!(point(1).equals(r.point(1)))) {
            return false;
        }
        return true;
    }

    /**
     * Plain range test on the stored corners; a rectangle whose east is less than its west matches
     * no longitude.
     */
    @Override
    public boolean intersects(double lat, double lon) {

        if (lat > north()) {
            return false;
        }
        if (lat < south()) {
            return false;
        }
        if (lon < west()) {
            return false;
        }
        if (lon > east()) {
            return false;
        }
        return true;
    }

    @Override
    public List<GeoShape> holes() {

        return _holes;
    }

    @Override
    public void addHole(GeoShape hole) {

        if (_holes == null) {
            _holes = new ArrayList<GeoShape>();
        }
        _holes.add(hole);
    }

    @Override
    public void setHoles(List<GeoShape> holes) {

        _holes = holes;
    }

    /**
     * Tests only against the other shape's bounding box, inclusive of touching edges.
     */
    public boolean insersects(GeoShape shape) {

        return intersectsRectangle(shape.boundingBox(), true);
    }

    /**
     * Returns the north-most extent of the rectangle.
     * 
     * @return - the latitude of the north-most extend in decimal degrees.
     */
    public double north() {

        return point(1).latitude();
    }

    public void setNorth(double north) {

        point(1).setLatitude(north);
    }

    /**
     * Returns the west-most extent of the rectangle.
     * 
     * Note that the west-most extent may be associated with a larger longitude
     * value than the east-most extent (tied to the fact that 359 degrees of
     * west is the same as 1 degree of east). This should be taken into account
     * when forming range queries against a GDM or MF server with a geo shape
     * element e.g. as part of an asset query or a spatial index query.
     * 
     * @return - the longitude of the west-most extent in decimal degrees.
     */
    public double west() {

        return point(0).longitude();
    }

    public void setWest(double west) {

        point(0).setLongitude(west);
    }

    /**
     * Returns the south-most extent of the rectangle.
     * 
     * @return - the latitude of the south-most extent in decimal degrees.
     */
    public double south() {

        return point(0).latitude();
    }

    public void setSouth(double south) {

        point(0).setLatitude(south);
    }

    /**
     * Returns the east-most extent of the rectangle.
     * 
     * Note that the east-most extent may be associated with a smaller longitude
     * value than the west-most extent (tied to the fact that 359 degrees of
     * west is the same as 1 degree of east). This should be taken into account
     * when forming range queries against a GDM or MF server with a geo shape
     * element e.g. as part of an asset query or a spatial index query.
     * 
     * @return - the longitude of the east-most extent in decimal degrees.
     */
    public double east() {

        return point(1).longitude();
    }

    public void setEast(double east) {

        point(1).setLongitude(east);
    }

    /**
     * Returns the longitudinal width of the rectangle in decimal degrees.
     * 
     * @return The width of the rectangle.
     */
    public double width() {

        // For a wrapped rectangle, west 170 and east -170 give 360 - 170 + (-170) = 20 degrees.
        if (hasLongitudeWrapped()) {
            return 360.0 - west() + east();
        }
        return east() - west();
    }
    
    public boolean hasElevation() {
        return point(0).hasElevation();
    }
    
    
    public double bottom() {
        return point(0).elevation();
    }
    
    public double top() {
        return point(1).elevation();
    }

    /**
     * Returns the latitudinal height of the rectangle in decimal degrees.
     * 
     * @return The height of the rectangle.
     */
    public double height() {

        return north() - south();
    }

    /**
     * 
     * @return - true is the rectangle straddles the 180 degree meridian.
     */
    public boolean hasLongitudeWrapped() {

        if (east() < west()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the latitude and longitude of the centre point.
     * 
     * @return A point at the centre of the rectangle.
     */
    @Override
    public GeoPoint centre() {

        // With wrapping, west 170 plus half of 20 gives 180, so the centre longitude can reach or
        // pass 180.
        return new GeoPoint(south() + height() / 2, west() + width() / 2);
    }

    /**
     * Check whether this rectangle is located inside or coincident
     * with the specified rectangle.
     * 
     * @param r
     *            - the rectangle to test for location.
     * @return boolean - true if this rectangle is contained in the specified
     *         rectangle.
     */
    public boolean insideRectangle(GeoRectangle r) {

        // In all the code below the semantic is "this" can be fully contained
        // in the passed- in rectangle, not just superficially within its
        // boundary.
        
        GeoPoint p0 = point(0);
        GeoPoint p1 = point(1);

        GeoPoint rp0 = r.point(0);
        GeoPoint rp1 = r.point(1);

        // The projected dimension of this rectangle must be no greater than the
        // projected dimension of the passed-in rectangle
        if (distance(p1.latitude(), p0.latitude(), 180) > distance(
                rp1.latitude(), rp0.latitude(), 180)) {
            return false;
        }
        if (distance(p1.longitude(), p0.longitude(), 360) > distance(
                rp1.longitude(), rp0.longitude(), 360)) {
            return false;
        }
        
        // The depth of this rectangle must be no greater than the
        // depth of the passed-in rectangle
        if(Math.abs(p1.elevation()-p0.elevation())> Math.abs(rp1.elevation()-rp0.elevation())) {
            return false;
        }
        
        // Each of the coordinates of this rectangle must be within the rectangle
        // boundary.
        if (p0.latitude() < rp0.latitude()) {
            return false;
        }
        if (p1.latitude() > rp1.latitude()) {
            return false;
        }

        if (p0.longitude() < rp0.longitude()) {
            return false;
        }
        if (p1.longitude() > rp1.longitude()) {
            return false;
        }
        
        // The elevation must overlap the tested rectangle's elevation.
        if(p0.elevation()>rp1.elevation()) {
            return false;
        }
        if(p1.elevation()<rp0.elevation()) {
            return false;
        }

        return true;
    }

    /**
     * Returns the distance from b to a, wrapping around maxDistance when a
     * is less than b.
     */
    public static double distance(double a, double b, double maxDistance) {
        // Equal values give 0, not maxDistance, so a degenerate range has no extent.
        if(a==b) {
            return 0.0;
        }
        // Wraps: distance(-170, 170, 360) = 360 - 340 = 20.
        if(a<b) {
            return maxDistance - (b - a);
        }
        return a - b;
    }

    @Override
    public GeoShape shapeWithMargin(long marginInMetres) {

        return this;
    }

    /**
     * Grow the rectangle by the distance on all sides.
     * 
     * @param factor
     *            - the factor by which to grow the rectangle.
     * @return - the expanded rectangle.
     */
    public GeoRectangle expandBy(GeoPointResolution pr, double factor) {

        // Without a resolution the same instance is returned, not a copy.
        if (pr == null) {
            return this;
        }
        double lat = pr.latitude() * factor;
        double lon = pr.longitude() * factor;

        return new GeoRectangle(east() + lon, west() - lon, north() + lat,
                south() - lat);
    }
    
    /**
     * Compute the bounding box for a number of shapes supplied in a list.
     * The list may be null or empty, in which case null is returned.
     * 
     * @param shapes The shapes for which the bounds are required.
     * @return The bounding box contains in the supplied shapes.
     */
    public static GeoRectangle boundingBox(List<GeoShape> shapes) {
        if( (shapes==null) || shapes.isEmpty() ) {
            return null;
        }
        GeoRectangle r = null;
        // Folds pairwise, starting from null so the first shape's box is taken as it is.
        for(GeoShape gs : shapes) {
            r = boundingBox(r,gs);
        }
        return r;
    }
    /**
     * Compute the bounding box that contains both of the supplied shapes.
     * If either of the supplied shape is null, the bounding box of the other is
     * provide.  If both shapes are null, then null is returned.
     * @param a A shape
     * @param b A shape
     * @return The bounding box of the shape (or both shapes if both are non-null).
     */
    public static GeoRectangle boundingBox(GeoShape a, GeoShape b) {
        if(a==null) {
            if(b==null) {
                return null;
            }
            return b.boundingBox();
        }
        if(b==null) {
            return a.boundingBox();
        }
        GeoRectangle ra = a.boundingBox();
        GeoRectangle rb = b.boundingBox();
        // Semantic: NSEW - north south east and west
        // maxima and minima of geo rectangles (whether crossing the 
        // date line or not) can all be tested under the assumption of
        // non-crossing data.
        // Of course the recovered geo rectangle may cross the 180 date line
        // and that's OK.
        double east = ra.east()>rb.east()? ra.east(): rb.east();
        double west = ra.west()<rb.west()? ra.west(): rb.west();
        double north = ra.north()>rb.north()? ra.north(): rb.north();
        double south = ra.south()<rb.south()? ra.south(): rb.south();
        return new GeoRectangle(east,west,north,south);
    }

    /**
     * Checks the geo rectangle for a part overlap with the specified geo
     * rectangle.
     * 
     * @param r
     *            - the geo rectangle with which to check overlap.
     * @param inclusive
     *            - specifies whether tangent rectangles are considered to
     *            overlap (true) or not (false).
     * @return boolean - true if the rectangle overlaps the input rectangle,
     *         otherwise false.
     */
    public boolean intersectsRectangle(GeoRectangle r, boolean inclusive) {

        GeoPoint p0 = point(0);
        GeoPoint p1 = point(1);

        GeoPoint rp0 = r.point(0);
        GeoPoint rp1 = r.point(1);
        
        // The ranges overlap if either holds an endpoint of the other, so each direction is
        // tested.
        if( !intersects(p0.latitude(),p1.latitude(),-90,90,rp0.latitude(),inclusive) &&
            !intersects(p0.latitude(),p1.latitude(),-90,90,rp1.latitude(),inclusive) &&
            !intersects(rp0.latitude(),rp1.latitude(),-90,90,p0.latitude(),inclusive) &&
            !intersects(rp0.latitude(),rp1.latitude(),-90,90,p1.latitude(),inclusive) ) {
            return false;
        }
        
        if(!intersects(p0.longitude(),p1.longitude(),-180,180,rp0.longitude(),inclusive) &&
                !intersects(p0.longitude(),p1.longitude(),-180,180,rp1.longitude(),inclusive) &&
                !intersects(rp0.longitude(),rp1.longitude(),-180,180,p0.longitude(),inclusive) &&
                !intersects(rp0.longitude(),rp1.longitude(),-180,180,p1.longitude(),inclusive) ) {
                return false;
            }
        
        // When any corner lacks elevation only latitude and longitude decide the result.
        if(!rp0.hasElevation()) {
            return true;
        }
        if(!rp1.hasElevation()) {
            return true;
        }
        if(!p0.hasElevation()) {
            return true;
        }
        if(!p1.hasElevation()) {
            return true;
        }
        
        if( !intersects(p0.elevation(),p1.elevation(),Integer.MIN_VALUE, Integer.MAX_VALUE, rp0.elevation(), inclusive) &&
                !intersects(p0.elevation(),p1.elevation(),Integer.MIN_VALUE, Integer.MAX_VALUE, rp1.elevation(), inclusive) &&
                !intersects(rp0.elevation(),rp1.elevation(),Integer.MIN_VALUE, Integer.MAX_VALUE,p0.elevation(), inclusive) &&
                !intersects(rp0.elevation(),rp1.elevation(),Integer.MIN_VALUE, Integer.MAX_VALUE,p1.elevation(), inclusive) ) {
                return false;
            }
            
            
        
        return true;
    }
    
    /**
     * Tests whether p lies in [a,b]; when a > b the range wraps, covering a to max and min to b.
     * When a equals b only p equal to a matches, regardless of inclusive.
     */
    public static boolean intersects(double a, double b, double min, double max,double p,boolean inclusive) {
        if(a==b) {
            if(a==p) {
                return true;
            } else {
                return false;
            }
        }
        if(a<b) {
            if(inclusive) {
                if (p < a) {
                    return false;
                }
                if (p > b) {
                    return false;
                }
            } else {
                if (p <= a) {
                    return false;
                }
                if (p >= b) {
                    return false;
                }
            }
            return true;
        } else {
            // Wrapped case: with a 170, b -170, p 175 matches in the upper piece and -175 in the
            // lower.
            if(inclusive) {
                if((p>=a)&&(p<=max)) {
                    return true;
                }
                if((p<=b)&&(p>=min)) {
                    return true;                
                }
            } else {
                if((p>a)&&(p<=max)) {
                    return true;
                }
                if((p<b)&&(p>=min)) {
                    return true;                
                }
            }
        }
        return false;
    }
    
    /**
     * Each side is clamped to the tighter of the two; disjoint inputs give a rectangle with
     * inverted bounds.
     */
    public GeoRectangle clippedTo(GeoRectangle r) {
        // This code isn't tested against cases of east-west crossing the 
        // date line.  Hence be careful when using this code!
        
        // Silently ignore non-intersecting as the client can *and should*
        // use the intersection test if they really want a reliable
        // test.
        double east, west, north, south;
        east = Math.min(east(),r.east());
        west = Math.max(west(),r.west());
        north = Math.min(north(),r.north());
        south = Math.max(south(),r.south());
        GeoRectangle cr = new GeoRectangle(east,west,north,south);
        return cr;
    }

    @Override
    public String toString() {
        return "["+"("+south()+","+west()+"),("+north()+","+east()+")]";
    }
}
