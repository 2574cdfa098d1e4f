/*
 * Lists spatial match kinds; matchFor finds one by name, ignoring case, and returns null for a
 * null or unknown name.
 */
package arc.mf.model.geo;

public enum GeoMatch {

	INTERSECTS, INSIDE, OUTSIDE, COVERS;

	public static GeoMatch matchFor(String name) {

		if (name == null) {
			return null;
		}

		for (GeoMatch gm : GeoMatch.values()) {
			if (gm.name().equalsIgnoreCase(name)) {
				return gm;
			}
		}
		return null;
	}
}
