/*
 * Maps a geoshape XML element to a GeoShape by its type attribute, compared case-insensitively,
 * choosing between point, rectangle, polyline, polygon and compound.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.geo.GeoCompound;
import arc.mf.model.geo.GeoPoint;
import arc.mf.model.geo.GeoPolygon;
import arc.mf.model.geo.GeoPolyline;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.GeoShape;

import java.util.List;

public class AssetGeoShapeFactory {

    /**
     * A null element gives null, so callers can pass an absent geoshape child directly; an
     * unrecognised type throws.
     */
    public static GeoShape create(XmlElement ge) throws Throwable {
        if (ge == null) {
            return null;
        }
        String type = ge.value("@type");
        if (type.equalsIgnoreCase("point")) {
            // A point is read from a nested point child, while the other types pass the geoshape
            // element itself to the shape's constructor.
            return createPoint(ge.element("point"));
        }
        if (type.equalsIgnoreCase("rectangle")) {
            return createRectangle(ge);
        }
        if (type.equalsIgnoreCase("polyline")) {
            return createPolyline(ge);
        }
        if (type.equalsIgnoreCase("polygon")) {
            return createPolygon(ge);
        }
        if (type.equalsIgnoreCase("compound")) {
            return createCompound(ge);
        }
        throw new Exception("Unmappable geo shape type: " + type);
    }

    private static GeoPoint createPoint(XmlElement pe) throws Throwable {
        double lat = pe.doubleValue("latitude/@dd");
        double lon = pe.doubleValue("longitude/@dd");
        // Elevation is optional; when it is missing, negative infinity is used.
        double ele = pe.doubleValue("elevation", Double.NEGATIVE_INFINITY);
        return new GeoPoint(lat, lon, ele);
    }

    private static GeoPoint[] createPoints(XmlElement se) throws Throwable {
        List<XmlElement> pes = se.elements("point");
        GeoPoint[] ps = new GeoPoint[pes.size()];
        for (int i = 0; i < pes.size(); i++) {
            ps[i] = createPoint(pes.get(i));
        }
        return ps;
    }

    private static GeoRectangle createRectangle(XmlElement re) throws Throwable {
        return new GeoRectangle(re);
    }

    private static GeoPolyline createPolyline(XmlElement re) throws Throwable {
        return new GeoPolyline(re);
    }

    private static GeoPolygon createPolygon(XmlElement re) throws Throwable {
        return new GeoPolygon(re);
    }

    private static GeoCompound createCompound(XmlElement re) throws Throwable {
        return new GeoCompound(re);
    }
}
