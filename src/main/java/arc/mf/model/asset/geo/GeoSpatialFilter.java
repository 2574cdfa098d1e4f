/*
 * Contract shared by geo search filters: a type name, comparison, a bounding box, geoshape query
 * text with margin, and saving to XML.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoRectangle;

public interface GeoSpatialFilter {

	public String type();
	
	public boolean equals(GeoSpatialFilter filter);
	
	public boolean canComputeBoundingBox();
	
	public Future<GeoRectangle> boundingBox();
	
	public String query(GeoMatch match, boolean inclusive, long margin);
			
	public void save(XmlWriter w);

	public boolean isServerSide();
	
}
