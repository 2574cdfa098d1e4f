package arc.mf.model.geo;

/**
 * Routines for calculating geographical distances on the surface of the Earth
 * ('as the crow flies').
 */
public class GeoDistance {

    public final static long MEAN_EARTH_RADIUS = 6371000; // metres

    /**
     * Returns a rectangle which is the bounding box for a circle (to the
     * surface of the Earth) around coordinate by distance metres. If the point
     * has an elevation, the lower and upper elevations are offset by the same
     * distance.
     */
    public static GeoRectangle boundingBoxForCircle(GeoPoint p,
            double deltaMetres) {

        // Points one radius north, west, east and south give the box edges, e.g. 1000 m from the
        // equator moves latitude by about 0.009 degrees.
        GeoPoint n = destinationPointFrom(p, deltaMetres, 0);
        GeoPoint w = destinationPointFrom(p, deltaMetres, -90);
        GeoPoint e = destinationPointFrom(p, deltaMetres, 90);
        GeoPoint s = destinationPointFrom(p, deltaMetres, 180);
        double elevation = p.elevation();
        double le, ue;
        // An unspecified elevation stays unspecified at both corners instead of becoming infinite
        // arithmetic.
        if (elevation == Double.NEGATIVE_INFINITY) {
            le = ue = Double.NEGATIVE_INFINITY;
        } else {
            le = elevation - deltaMetres;
            ue = elevation + deltaMetres;
        }
        GeoPoint ll = new GeoPoint(s.latitude(), w.longitude(), le);
        GeoPoint ur = new GeoPoint(n.latitude(), e.longitude(), ue);
        // Corners are lower-left (south, west) then upper-right (north, east); near a pole or the
        // antimeridian west may exceed east.
        return new GeoRectangle(new GeoPoint[] { ll, ur });
    }

    /**
     * 
     * @param p
     *            start coordinate
     * @param distance
     *            (metres along surface of the earth)
     * @param bearing
     *            (in degrees from north)
     * 
     */
    public static GeoPoint destinationPointFrom(GeoPoint p, double distance,
            double bearing) {

        double lat1 = Math.toRadians(p.latitude());
        double lon1 = Math.toRadians(p.longitude());
        double b = Math.toRadians(bearing); // bearing in radians
        // Angular distance in radians on a sphere of mean Earth radius.
        double dOnR = distance / MEAN_EARTH_RADIUS;

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(dOnR)
                + Math.cos(lat1) * Math.sin(dOnR) * Math.cos(b));
        double lon2 = lon1
                + Math.atan2(Math.sin(b) * Math.sin(dOnR) * Math.cos(lat1),
                        Math.cos(dOnR) - Math.sin(lat1) * Math.sin(lat2));
        // Wraps longitude back into -PI..PI; for example 3.5 radians becomes 3.5 + 3PI mod 2PI -
        // PI, about -2.78.
        lon2 = (lon2 + 3 * Math.PI) % (2 * Math.PI) - Math.PI; // normalise to
                                                               // -180..+180 degrees

        return new GeoPoint(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    /**
     * Returns the (surface-distance) in meters between two coordinates,
     * along the great circle, using the spherical law of cosines.
     * 
     * The great-circle distance is the shortest distance between two points on
     * the surface of a sphere, measured along the surface of the sphere (as
     * opposed to a straight line through the sphere's interior).
     */
    public static double surfaceDistanceBetween(GeoPoint p1, GeoPoint p2) {
        double lat1 = Math.toRadians(p1.latitude());
        double lat2 = Math.toRadians(p2.latitude());
        double lon1 = Math.toRadians(p1.longitude());
        double lon2 = Math.toRadians(p2.longitude());
        // The acos argument can round slightly above 1 for nearly equal points, giving NaN.
        double distance = Math.acos(Math.sin(lat1) * Math.sin(lat2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))
                * MEAN_EARTH_RADIUS;
        return distance;
    }

    /**
     * Returns the length of a degree of latitude, in metres, at a specific
     * latitude:
     * 111132.92 + -559.82 * cos(2 * latitude) + 1.175 * cos(4 * latitude)
     * + -0.0023 * cos(6 * latitude) m
     */
    public static double lengthOfDegreeOfLatitude(double atLatitude) {
        // At latitude 0 this gives about 110574 m per degree; at 90 about 111694 m.
        double lat = Math.toRadians(atLatitude);
        double length = 111132.92 + -559.82 * Math.cos(2 * lat) + 1.175 * Math.cos(4 * lat)
                + -0.0023 * Math.cos(6 * lat);
        return length;
    }

    /**
     * Returns the length of a degree of longitude, in metres, at a specific
     * latitude:
     * 111412.84 * cos(latitude) + -93.5 * cos(3 * latitude)
     * + 0.118 * cos(5 * latitude) m
     */
    public static double lengthOfDegreeOfLongitude(double atLatitude) {
        // At the equator about 111320 m per degree, falling to about 0 at the poles.
        double lat = Math.toRadians(atLatitude);
        double length = 111412.84 * Math.cos(lat) + -93.5 * Math.cos(3 * lat)
                + 0.118 * Math.cos(5 * lat);
        return length;
    }

}
