/*
 * Lists the Google map layers, each with a type key, a display name and a description; typeFor
 * maps a stored key back to its constant.
 */
package arc.mf.model.geo.maps.google;

public enum GoogleMapType {

	NORMAL("google.normal", "Google - Normal", "Normal street map"),
	HYBRID_SATELLITE("google.hybrid.satellite", "Google - Hybrid Satellite", "Transparent street maps over Google Earth satellite images"),
	SATELLITE("google.satellite", "Google - Satellite", "Google Earth satellite images"),
	TERRAIN("google.terrain", "Google - Terrain", "Terrain view");

	private String _type, _name, _description;

	private GoogleMapType(String type, String name, String description) {
		_type = type;
		_name = name;
		_description = description;
	}

	public String type() {
		return _type;
	}

	public String displayName() {
		return _name;
	}

	public String description() {
		return _description;
	}

	/**
	 * Scans the constants in order; an unknown or null key returns null rather than throwing.
	 */
	public static GoogleMapType typeFor(String type) {
		for (GoogleMapType mt : GoogleMapType.values()) {
			if (mt.type().equals(type)) {
				return mt;
			}
		}
		return null;
	}

}
