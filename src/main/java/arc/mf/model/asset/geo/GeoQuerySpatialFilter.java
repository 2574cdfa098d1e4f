/*
 * Restricts a geo search to the assets matched by a where clause the caller supplies. The clause
 * goes unchanged to the bounding-box service and is wrapped inside the geoshape query as the asset
 * selection. The save method writes it under the element that the XML constructor reads. The first
 * bounding box returned with bounds is cached in _bb.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.Output;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class GeoQuerySpatialFilter implements GeoSpatialFilter {

	public static final ServiceRef ASSET_GEO_BOUNDING_BOX = new ServiceRef("asset.geo.bounding.box");
	public static final String TYPE  = "query";
		
	/**
	 * Stored and emitted verbatim, with no escaping or checking.
	 */
	private String _where;
	private GeoRectangle _bb;
	
	public GeoQuerySpatialFilter(String where){
		
		_where = where;
		
	}
	
	public GeoQuerySpatialFilter(XmlElement xe) throws Throwable {
		
		_where = xe.stringValue("where");
		
	}
	
	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public boolean equals(GeoSpatialFilter filter) {
		
		if(filter instanceof GeoQuerySpatialFilter){
			// Clauses are compared as text, so equivalent clauses written differently count as
			// unequal.
			if(StringUtil.equals(_where, ((GeoQuerySpatialFilter)filter)._where)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean canComputeBoundingBox(){
		return true;
	}
	
	@Override
	public Future<GeoRectangle> boundingBox(){
		
		// Reuses the cached box. A reply lacking asset/bounds returns null and leaves the cache
		// empty, so the service is called again next time.
		if(_bb != null){
			return new CompletedFuture<GeoRectangle>(_bb);
		}
		
		XmlStringWriter w = new XmlStringWriter();
		w.add("where", _where);
		
		return ASSET_GEO_BOUNDING_BOX.call(w.document(),
				new ServiceTransform<GeoRectangle>() {
					public GeoRectangle transform(XmlElement se,
							List<Output> outputs) throws Throwable {
						XmlElement be = se.element("asset/bounds");
						if (be == null) {
							return null;
						}
						_bb = GeoRectangle.bounds(be);
						return _bb;
					}
				});
	}
	@Override
	public String query(GeoMatch match, boolean inclusive, long margin) {

		String where = queryForShape(_where, match, inclusive);

		if (margin != 0) {
			where += " margin " + margin;
		}

		return where;
	}
	
	private static String queryForShape(String where, GeoMatch match, boolean inclusive){
		
		// Example: clause type='x' with inclusive false gives geoshape <match> exclusive asset
		// (type='x').
		return "geoshape " + match.toString().toLowerCase() + " " + (inclusive ? "inclusive" : "exclusive") + " asset (" + where + ")";
		
	}
	
	@Override
	public void save(XmlWriter w){
		
		w.add("where", _where);
	}
	
	@Override
	public boolean isServerSide(){
		return true;
	}
}
