/*
 * Wraps a GoogleMapType as a WorldMap, taking its name and description from that type, and names
 * the property keys used for Google Maps settings.
 */
package arc.mf.model.geo.maps.google;

import arc.mf.model.geo.WorldMap;

public class GoogleWorldMap extends WorldMap {

	public static final String MAP_KEY_PROPERTY = "google.maps.key";
	public static final String MAP_ENABLE_PROPERTY = "google.maps.enable";
	public static final String API_HOST_PROPERTY = "google.api.host"; // i.e
																			// maps.google.com
	public static String TYPE = "google";

	private GoogleMapType _mt;

	public GoogleWorldMap(GoogleMapType mt) {
		super(mt.displayName(), mt.description());
		_mt = mt;
	}

	@Override
	public String type() {
		// Reports the layer key, such as "google.normal", not the TYPE constant.
		return _mt.type();
	}

	public GoogleMapType mapType() {
		return _mt;
	}

}
