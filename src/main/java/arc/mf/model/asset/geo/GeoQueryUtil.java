/*
 * Turns a geo shape, a match operator and a boundary flag into geoshape query text. A simple shape
 * becomes one geoshape term, with its coordinates written as latitude,longitude pairs. A compound
 * shape is expanded into one term per member, joined by and or by or depending on the operator.
 */
package arc.mf.model.asset.geo;

import arc.mf.model.geo.GeoCompound;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoPoint;
import arc.mf.model.geo.GeoPolygon;
import arc.mf.model.geo.GeoPolyline;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.GeoShape;

public class GeoQueryUtil {

    public enum Boundary {
        INCLUSIVE, EXCLUSIVE;

        public String queryValue() {
            String v = null;
            switch (this) {
            case INCLUSIVE:
                v = "inclusive";
                break;
            case EXCLUSIVE:
                v = "exclusive";
                break;
            default:
                v = "inclusive";
            }
            return v;
        }
    }

    /**
     * Recurses into each member, so nested compounds flatten into one chain of terms. Example: a
     * compound of two points with INTERSECTS and INCLUSIVE gives geoshape intersects inclusive
     * point (lat1,lon1) or geoshape intersects inclusive point (lat2,lon2).
     */
    public static String convertToQuery(GeoMatch op, Boundary b, GeoShape gs) {
        String query = "";
        if (gs.shapeType() == GeoShape.Type.COMPOUND) {
            // Convert shape into multiple series of queries
            GeoCompound gsc = (GeoCompound) gs;
            String expOp = null;
            // COVERS and OUTSIDE join member terms with and, while INTERSECTS and INSIDE join them
            // with or. Any other operator makes the whole result empty.
            if (op == GeoMatch.COVERS || op == GeoMatch.OUTSIDE) {
                expOp = "and";
            } else if (op == GeoMatch.INTERSECTS || op == GeoMatch.INSIDE) {
                expOp = "or";
            } else {
                return "";
            }
            // A compound with no members leaves query empty.
            boolean first = true;
            for (GeoShape s : gsc.shapes()) {
                if (first) {
                    query = convertToQuery(op, b, s);
                    first = false;
                } else {
                    query += " " + expOp + " " + convertToQuery(op, b, s);
                }
            }
        } else {
            query = "geoshape " + queryValue(op) + " " + b.queryValue()
                    + " " + convertToShapeQuery(gs, op);
        }

        return query;
    }

    /**
     * Unmatched values fall back to intersects.
     */
    private static String queryValue(GeoMatch m) {
        String v = null;
        switch (m) {
        case INSIDE:
            v = "inside";
            break;
        case OUTSIDE:
            v = "outside";
            break;
        case INTERSECTS:
            v = "intersects";
            break;
        case COVERS:
            v = "covers";
            break;
        default:
            v = "intersects";
        }
        return v;
    }

    private static String convertToShapeQuery(GeoShape s, GeoMatch op) {
        switch (s.shapeType()) {
        case POINT:
            GeoPoint gp = (GeoPoint) s;
            return "point (" + gp.latitude() + "," + gp.longitude() + ")";
        case RECTANGLE:
            GeoRectangle gr = (GeoRectangle) s;
            // The south-west corner is written first, then the north-east corner.
            return "rectangle [(" + gr.south() + "," + gr.west() + "),("
                    + gr.north() + "," + gr.east() + ")]";

        case POLYGON:
            GeoPolygon g = (GeoPolygon) s;
            // Index 0 is read before the loop, so a polygon needs at least one point. Later points
            // are appended with a leading comma.
            String vertex = "(" + g.points()[0].latitude() + ","
                    + g.points()[0].longitude() + ")";
            for (int i = 1; i < g.points().length; i++) {
                vertex += ",(" + g.points()[i].latitude() + ","
                        + g.points()[i].longitude() + ")";
            }
            return "polygon [" + vertex + "]";

        case POLYLINE:
            GeoPolyline g2 = (GeoPolyline) s;
            vertex = "(" + g2.points()[0].latitude() + ","
                    + g2.points()[0].longitude() + ")";
            for (int i = 1; i < g2.points().length; i++) {
                vertex += ",(" + g2.points()[i].latitude() + ","
                        + g2.points()[i].longitude() + ")";
            }
            return "polyline [" + vertex + "]";
        }

        // Shape types without a case here, such as COMPOUND, give null.
        return null;
    }
}
