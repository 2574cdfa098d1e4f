/*
 * Holds one geographic feature read from an XML element: classifier, designation, classification
 * strings and name, an optional administrative region, a point shape and a revision date. All
 * values are read once in the constructor and exposed through getters.
 */
package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;

import java.util.Date;

public class GeoFeature {

	private String _classifier;
	private String _designation;
	private String _designationDescription;
	private String _classification;
	private String _classificationDescription;
	private String _name;
	private GeoAdminRegion _region;
	private GeoShape _shape;
	private Date _revisionDate;

	public GeoFeature(XmlElement xe) throws Throwable {
		_classifier = xe.value("@classifier");
		_designation = xe.value("designation");
		_classification = xe.value("classification");
		_classificationDescription = xe.value("classification/@description");
		_name = xe.value("name");
		XmlElement ae = xe.element("region");
		// A missing region element leaves the region null rather than an empty region.
		if (ae == null) {
			_region = null;
		} else {
			_region = new GeoAdminRegion(ae);
		}

		double lat = xe.doubleValue("latitude");
		double lon = xe.doubleValue("longitude");
		// The shape is always a point without elevation, built from the latitude and longitude
		// elements.
		_shape = new GeoPoint(lat, lon);

		_revisionDate = xe.dateValue("revision-date");
	}

	public String classifier() {
		return _classifier;
	}

	public String designation() {
		return _designation;
	}

	public String classification() {
		return _classification;
	}

	public String classificationDescription() {
		return _classificationDescription;
	}

	public String name() {
		return _name;
	}

	public GeoAdminRegion region() {
		return _region;
	}

	public GeoShape shape() {
		return _shape;
	}

	public Date revisionDate() {
		return _revisionDate;
	}
}
