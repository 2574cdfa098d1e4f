/*
 * Holds a latitude and longitude pair with a minimum point count, which is 0 when not given. The
 * values are set only in the constructors and have no setters.
 */
package arc.mf.model.geo;

public class GeoPointResolution {

	private double _latitude;
	private double _longitude;
	private int _minPoints;

	public GeoPointResolution(double latitude, double longitude) {
		this(latitude, longitude, 0);
	}

	public GeoPointResolution(double latitude, double longitude, int minPoints) {
		_latitude = latitude;
		_longitude = longitude;
		_minPoints = minPoints;
	}

	public double latitude() {
		return _latitude;
	}

	public double longitude() {
		return _longitude;
	}

	public int minPoints() {
		return _minPoints;
	}
}
