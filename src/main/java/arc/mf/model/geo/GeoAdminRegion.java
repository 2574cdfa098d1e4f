/*
 * Holds a region's code, read from an attribute, and its name and country, read from child
 * elements of one XML element.
 */
package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;

public class GeoAdminRegion {

	private String _code;
	private String _name;
	private String _country;

	protected GeoAdminRegion(XmlElement xe) {
		_code = xe.value("@code");
		_name = xe.value("name");
		_country = xe.value("country");
	}

	public String code() {
		return _code;
	}

	public String name() {
		return _name;
	}

	public String country() {
		return _country;
	}
}
