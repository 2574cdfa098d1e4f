/*
 * Builds a geo spatial filter from its saved XML element.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.xml.XmlElement;

public interface GeoSpatialFilterFactory {
	
	public GeoSpatialFilter create(XmlElement xe) throws Throwable;

}
