/*
 * Represents a world map backed by an asset, built either from an asset XML element or from a
 * loaded Asset. Identity comes from the asset reference, and the asset's geoshape serves as the
 * map's bounding box.
 */
package arc.mf.model.geo.maps.asset;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.geo.AssetGeoShapeFactory;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.GeoShape;
import arc.mf.model.geo.WorldMap;

public class AssetWorldMap extends WorldMap {

	public static final String TYPE = "asset";

	private AssetRef _a;
	private GeoShape _boundingBox;

	public AssetWorldMap(XmlElement ae) throws Throwable {
		super(ae.value("name"), ae.value("description"));

		// The id and version attributes pin the reference to that specific asset version.
		long id = ae.longValue("@id");
		int version = ae.intValue("@version");
		_a = new AssetRef(id, version);

		_boundingBox = AssetGeoShapeFactory.create(ae.element("geoshape"));
	}

	public AssetWorldMap(Asset a) {
		super(a.name(), a.description());

		_a = new AssetRef(a);
		_boundingBox = a.shape();

	}

	public AssetRef asset() {
		return _a;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AssetWorldMap) {
			AssetWorldMap owm = (AssetWorldMap) o;
			// Two maps are equal when their asset references are equal, whatever their names or
			// descriptions.
			return asset().equals(owm.asset());
		}
		return false;
	}

	@Override
	public String type() {
		return TYPE;
	}

	public GeoRectangle boundingBox() {
		// The cast assumes the stored shape is a rectangle; any other shape type throws
		// ClassCastException, and a null shape returns null.
		return (GeoRectangle) _boundingBox;
	}

}
