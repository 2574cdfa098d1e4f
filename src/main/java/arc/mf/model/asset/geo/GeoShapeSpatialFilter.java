/*
 * Restricts a geo search to one explicit shape held on the client. Its bounding box is computed
 * locally from the shape rather than by a service. The query text comes from GeoQueryUtil. The
 * shape is saved and restored through PersistentGeoShape under the type name shape, and
 * isServerSide reports false, unlike the other filters here.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.GeoShape;
import arc.mf.model.geo.PersistentGeoShape;

import java.util.List;

public class GeoShapeSpatialFilter implements GeoSpatialFilter {

	public static final String TYPE  = "shape";
		
	private GeoShape _searchSpace;
	
	public GeoShapeSpatialFilter(GeoShape searchSpace){
		
		_searchSpace = searchSpace;
	}
	
	public GeoShapeSpatialFilter(XmlElement xe) throws Throwable {
		
		_searchSpace = PersistentGeoShape.restore(TYPE, xe);
		
	}
		
	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public boolean equals(GeoSpatialFilter filter) {
		
		if(filter instanceof GeoShapeSpatialFilter){
			if(ObjectUtil.equals(_searchSpace, ((GeoShapeSpatialFilter)filter)._searchSpace)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The filter holds exactly one shape. The shapes method wraps it in a one-element list, and
	 * setShapes replaces it.
	 */
	public int numberOfShapes(){
		return 1;
	}
		
	public List<GeoShape> shapes() {

		return ListUtil.list(new GeoShape[] { _searchSpace });
	}
	
	public void setShapes(GeoShape shape){
		_searchSpace = shape;
	}
	
		
	@Override
	public boolean canComputeBoundingBox(){
		return true;
	}
		
	@Override
	public Future<GeoRectangle> boundingBox(){
		
		// Completed at once, with no server call.
		return new CompletedFuture<GeoRectangle>(_searchSpace.boundingBox());
	}
	
	@Override
	public String query(GeoMatch match, boolean inclusive, long margin) {

		String where = queryForShape(_searchSpace, match, inclusive);

		// A non-zero margin is appended after the whole query, so for a compound shape it follows
		// the last joined term.
		if (margin != 0) {
			where += " margin " + margin;
		}

		return where;
	}

	private static String queryForShape(GeoShape shape, GeoMatch match,
			boolean inclusive) {
		return GeoQueryUtil.convertToQuery(match, inclusive ? GeoQueryUtil.Boundary.INCLUSIVE
				: GeoQueryUtil.Boundary.EXCLUSIVE, shape);
	}

	@Override
	public void save(XmlWriter w) {

		PersistentGeoShape.save(TYPE, _searchSpace, w);

	}

	@Override
	public boolean isServerSide() {
		return false;
	}
}
