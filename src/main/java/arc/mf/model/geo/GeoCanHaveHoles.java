/*
 * Lets a shape read, append to or replace its list of hole shapes.
 */
package arc.mf.model.geo;

import java.util.List;

public interface GeoCanHaveHoles {

	List<GeoShape> holes();

	void addHole(GeoShape hole);

	void setHoles(List<GeoShape> holes);
}
