/*
 * Extends the polyline with an optional list of hole shapes. Built from points, it starts with no
 * bounds and no holes; built from XML, it takes the bounds, the points and any holes element.
 */
package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class GeoPolygon extends GeoPolyline implements GeoCanHaveHoles {

	private List<GeoShape> _holes = null;

	public GeoPolygon(GeoPoint[] points) {
		super(null, points);
	}

	public GeoPolygon(XmlElement se) throws Throwable {
		super(GeoRectangle.bounds(se.element("bounds")),
				GeoShapeFactory.points(se));
		_holes = GeoHoles.holes(se.element("holes"));
	}

	@Override
	public Type shapeType() {
		return Type.POLYGON;
	}

	@Override
	public List<GeoShape> holes() {
		return _holes;
	}

	@Override
	public void addHole(GeoShape hole) {
		// The list is created on first use, so holes() returns null until a hole is added or a
		// list is set.
		if (_holes == null) {
			_holes = new ArrayList<GeoShape>();
		}
		_holes.add(hole);
	}

	@Override
	public void setHoles(List<GeoShape> holes) {
		_holes = holes;
	}

	@Override
	public GeoShape shapeWithMargin(long marginInMetres) {
		// The margin is not applied to polygons.
		return this;
	}
}
