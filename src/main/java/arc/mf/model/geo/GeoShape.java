/*
 * Defines the shared contract for geographic shapes: type, bounding box, centre, point and shape
 * intersection, margin, points and XML save, plus the Type values used when shapes are written out
 * and rebuilt.
 */
package arc.mf.model.geo;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.xml.XmlWriter;

public interface GeoShape extends TransferableObject {

    public static enum Type {
        POINT, POLYLINE, POLYGON, RECTANGLE, COMPOUND;

        /**
         * The constant name is matched without regard to case, so "Rectangle" gives RECTANGLE; an
         * unknown or null name returns null.
         */
        public static Type typeFor(String name) {

            for (Type t : Type.values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return null;
        }

        /**
         * These lower-case strings are written as the type attribute, and they are the exact names
         * GeoShapeFactory.createShape tests for.
         */
        public String serverValue() {

            switch (this) {
            case POINT:
                return "point";
            case POLYLINE:
                return "polyline";
            case POLYGON:
                return "polygon";
            case RECTANGLE:
                return "rectangle";
            case COMPOUND:
                return "compound";
            default:
                // Can't happen
                return null;
            }
        }
    };

    public static enum Operation {
        INSIDE, OUTSIDE, INTERSECTS, COVERS, TYPE_EQUALS, TYPE_NOT_EQUALS
    }

    public Type shapeType();

    public GeoRectangle boundingBox();

    public GeoPoint centre();

    public boolean intersects(double lat, double lon);

    public boolean intersects(GeoShape shape);

    public GeoShape shapeWithMargin(long marginInMetres);

    public GeoPoint[] points();

    public void save(XmlWriter w);

}
