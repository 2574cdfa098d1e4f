/*
 * Represents a world map served from a geoservice URL, and the URL is both its configuration and
 * its identity.
 */
package arc.mf.model.geo.maps.geoservices;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.geo.WorldMap;

public class GeoServicesWorldMap extends WorldMap {

	public static final String TYPE = "geoservice";

	private String _url;

	public GeoServicesWorldMap(String name, String url) {
		super(name, null);
		_url = url;

	}

	/**
	 * This constructor reads the name, description and URL from the XML element.
	 */
	public GeoServicesWorldMap(XmlElement ae) throws Throwable {
		super(ae.value("name"), ae.value("description"));
		_url = ae.value("url");
	}

	public String url() {
		return _url;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GeoServicesWorldMap) {
			GeoServicesWorldMap owm = (GeoServicesWorldMap) o;
			// Maps are compared by URL alone; a null URL on this map throws NullPointerException
			// here.
			return url().equals(owm.url());
		}
		return false;
	}

	@Override
	public String type() {
		return TYPE;
	}

}
