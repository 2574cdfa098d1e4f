/*
 * Models a shape made of child shapes, built from a list or from XML with optional precomputed
 * bounds and one geoshape element per child. The centre and all intersection tests use only the
 * overall bounding box, so a location in a gap between children still counts as intersecting. save
 * writes each child inside a geoshape element tagged with its type's server value, the layout the
 * XML constructor reads back through the shape factory.
 */
package arc.mf.model.geo;

import arc.mf.client.transferable.TransferableState;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.List;

public class GeoCompound implements GeoShape {

	private GeoRectangle _bb;
	private List<GeoShape> _shapes;

	public GeoCompound(List<GeoShape> shapes) {
		// The box is computed once from the list passed in. An empty list leaves it null, and
		// boundingBox() then recomputes it and gets null again.
		_bb = bounds(shapes);
		_shapes = shapes;
	}

	public GeoCompound(XmlElement se) throws Throwable {
		_bb = GeoRectangle.bounds(se.element("bounds"));
		List<XmlElement> ges = se.elements("geoshape");
		// Without geoshape children, _shapes stays null, and save then writes nothing.
		if (ges != null) {
			_shapes = new ArrayList<GeoShape>(ges.size());
			for (XmlElement ge : ges) {
				_shapes.add(GeoShapeFactory.create(ge.value("@type"), ge));
			}
		}
	}

	@Override
	public Type shapeType() {
		return Type.COMPOUND;
	}

	@Override
	public GeoShape shapeWithMargin(long marginInMetres) {
		return this;
	}

	public List<GeoShape> shapes() {
		return _shapes;
	}

	public void add(GeoShape shape) {
	}

	@Override
	public GeoRectangle boundingBox() {
		// A null cached box, for example from XML without bounds, is recomputed from the children
		// on every call and never stored.
		if (_bb != null) {
			return _bb;
		}
		return bounds(_shapes);
	}

	private static GeoRectangle bounds(List<GeoShape> shapes) {
		GeoRectangle bb = null;
		// Folds each child's box into a running union that starts from null.
		for (GeoShape gs : shapes) {
			bb = GeoRectangle.boundingBox(bb, gs.boundingBox());
		}
		return bb;
	}

	@Override
	public GeoPoint centre() {
		return boundingBox().centre();
	}

	@Override
	public boolean intersects(double lat, double lon) {
		return boundingBox().intersects(lat, lon);
	}

	@Override
	public boolean intersects(GeoShape shape) {
		return boundingBox().intersects(shape);
	}

	@Override
	public GeoPoint[] points() {
		// Does not have points. Rather has child shapes.
		return null;
	}

	@Override
	public void save(XmlWriter w) {
		if (_shapes == null) {
			return;
		}
		for (GeoShape gs : _shapes) {
			w.push("geoshape", new String[] { "type", gs.shapeType()
					.serverValue() });
			gs.save(w);
			w.pop();
		}
	}

	public String transferableObjectType() {
		return "arc:geoshape";
	}

	@Override
	public TransferableState transferableState() {
		return TransferableGeoShape.transferableState(this);
	}
}
