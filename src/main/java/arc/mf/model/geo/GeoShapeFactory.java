/*
 * Builds shapes from XML by type name and then attaches holes for shapes that accept them. Each
 * "geoshape" child of "holes" is built by calling create again with its own @type, so a hole can
 * hold holes of its own.
 */
package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class GeoShapeFactory {

    public static GeoShape create(String type, XmlElement se) throws Throwable {
 
        GeoShape gs = createShape(type, se);
        if( ! (gs instanceof GeoCanHaveHoles) ) {
            return gs;
        }
        XmlElement he = se.element("holes");
        if(he==null) {
            return gs;
        }
        List<XmlElement> ges = he.elements("geoshape");
        if(ges==null) {
            return gs;
        }
        List<GeoShape> holes = new ArrayList<GeoShape>(ges.size());
        for(XmlElement ge : ges) {
            holes.add(create(ge.value("@type"),ge));
        }
        ((GeoCanHaveHoles)gs).setHoles(holes);
        return gs;
    }

    private static GeoShape createShape(String type, XmlElement se)
            throws Throwable {

        // The type names must match exactly and are case-sensitive; any other string, such as
        // "Point", ends in the exception below.
        if (type.equals("point")) {
            return new GeoPoint(se.element("point"));
        }
        if (type.equals("rectangle")) {
            return new GeoRectangle(se);
        }
        if (type.equals("polygon")) {
            return new GeoPolygon(se);
        }
        if (type.equals("polyline")) {
            return new GeoPolyline(se);
        }
        if (type.equals("compound")) {
            return new GeoCompound(se);
        }
        throw new Exception("Unmappable shape type: "+type);
    }

    public static GeoPoint[] points(XmlElement se) throws Throwable {

        // Each "point" child becomes a GeoPoint in document order; a null result from elements
        // yields null rather than an empty array.
        List<XmlElement> pes = se.elements("point");
        if (pes == null) {
            return null;
        }
        GeoPoint[] ps = new GeoPoint[pes.size()];
        for (int i = 0; i < ps.length; i++) {
            ps[i] = new GeoPoint(pes.get(i));
        }
        return ps;
    }
}
