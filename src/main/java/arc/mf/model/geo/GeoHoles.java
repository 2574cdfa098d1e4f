/*
 * Reads the geoshape children of a holes element into shapes through the shape factory. Returns
 * null, not an empty list, when the element or its geoshape list is missing.
 */
package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class GeoHoles {

	public static List<GeoShape> holes(XmlElement he) throws Throwable {
		if (he == null) {
			return null;
		}
		List<XmlElement> ges = he.elements("geoshape");
		if (ges == null) {
			return null;
		}
		List<GeoShape> holes = new ArrayList<GeoShape>(ges.size());
		for (XmlElement ge : ges) {
			holes.add(GeoShapeFactory.create(ge.value("@type"), ge));
		}
		return holes;
	}
}
