/*
 * Restricts a geo search to assets in one namespace, optionally reaching below it. The namespace
 * path and depth flag become one where clause, which feeds both the bounding-box service call and
 * the geoshape query text. The save method writes the two values that the XML constructor reads
 * back. The bounding box is fetched from the server once and then kept in _bb.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.Output;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class GeoNamespaceSpatialFilter implements GeoSpatialFilter {

	public static final ServiceRef ASSET_GEO_BOUNDING_BOX = new ServiceRef("asset.geo.bounding.box");
	public static final String TYPE = "namespace";

	private NamespaceRef _ns;
	/**
	 * When true, the clause compares with >= rather than =.
	 */
	private boolean _deep;
	/**
	 * Holds the first bounding-box reply that carried bounds; it stays null until then.
	 */
	private GeoRectangle _bb;
	
	public GeoNamespaceSpatialFilter(NamespaceRef ns, boolean deep){
		_ns = ns;
		_deep = deep;
	}
	
	public GeoNamespaceSpatialFilter(XmlElement xe) throws Throwable{
		_ns = new NamespaceRef(xe.stringValue("namespace"));
		_deep = xe.booleanValue("deep");
	}
	
	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public boolean equals(GeoSpatialFilter filter) {
		
		if(filter instanceof GeoNamespaceSpatialFilter){
			if(ObjectUtil.equals(_ns, ((GeoNamespaceSpatialFilter)filter)._ns)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean canComputeBoundingBox() {
		return true;
	}

	private String namespaceWhereClause(){
		
		return namespaceWhereClause(_ns, _deep);
	}
	
	/**
	 * Example: path /a/b with deep gives namespace>='/a/b', and without deep gives
	 * namespace='/a/b'. Single quotes in the path are escaped by StringUtil.escapeSingleQuotes
	 * before quoting.
	 */
	private static String namespaceWhereClause(NamespaceRef ns, boolean deep){
		
		String where = "namespace";
		if(deep){
			where += ">=";
		} else {
			where += "=";
		}
		where += "'" + StringUtil.escapeSingleQuotes(ns.path()) + "'";
		return where;
	}
		
	
	@Override
	public Future<GeoRectangle> boundingBox() {
		
		// A cached box saves a second service round trip.
		if(_bb != null){
			return new CompletedFuture<GeoRectangle>(_bb);
		}
		
		XmlStringWriter w = new XmlStringWriter();
		w.add("where", namespaceWhereClause());
		
		return ASSET_GEO_BOUNDING_BOX.call(w.document(),
				new ServiceTransform<GeoRectangle>() {
					public GeoRectangle transform(XmlElement se,
							List<Output> outputs) throws Throwable {
						XmlElement be = se.element("asset/bounds");
						// A reply without bounds leaves _bb null, so the next call asks the server
						// again.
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

		String where = queryForShape(_ns, _deep, match, inclusive);

		// A zero margin adds nothing. Example: a match whose string form is INSIDE, with inclusive
		// set, margin 10 and deep namespace /a, yields geoshape inside inclusive asset
		// (namespace>='/a') margin 10.
		if (margin != 0) {
			where += " margin " + margin;
		}

		return where;
	}
	
	private static String queryForShape(NamespaceRef ns, boolean deep, GeoMatch match, boolean inclusive){
		
		return "geoshape " + match.toString().toLowerCase() + " " + (inclusive ? "inclusive" : "exclusive") + " asset (" + namespaceWhereClause(ns, deep) + ")";
	}

	@Override
	public void save(XmlWriter w) {
		w.add("namespace", _ns.path());
		w.add("deep", _deep);
	}

	@Override
	public boolean isServerSide() {
		return true;
	}

}
