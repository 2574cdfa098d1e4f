/*
 * Saves a shape as a named XML element with a type attribute and reads it back. save lower-cases
 * the Type constant name, and restore matches that name without regard to case through typeFor.
 */
package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class PersistentGeoShape {

    public static void save(String name, GeoShape shape, XmlWriter w) {

        GeoShape.Type gst = shape.shapeType();
        w.push(name, new String[] { "type", gst.name().toLowerCase() });
        shape.save(w);
        w.pop();
    }
    
    public static GeoShape restore(String name, XmlElement xe) throws Throwable {

        XmlElement se = xe.element(name);
        // A missing element or an unrecognised type yields null instead of an exception.
        if (se == null) {
            return null;
        }
        GeoShape.Type gt = GeoShape.Type.typeFor(se.value("@type"));
        if (gt == null) {
            return null;
        }
        // Unlike GeoShapeFactory.create, nothing here reads holes beyond what each constructor
        // itself reads.
        switch (gt) {
        case POINT:
            return new GeoPoint(se.element("point"));
        case POLYLINE:
            return new GeoPolyline(se);
        case POLYGON:
            return new GeoPolygon(se);
        case RECTANGLE:
            return new GeoRectangle(se);
        case COMPOUND:
            return new GeoCompound(se);
        default:
                return null;
        }
    }
}
