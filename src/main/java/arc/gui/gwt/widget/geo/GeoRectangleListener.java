/*
 * Receives a rectangle input's invalid reason, its new rectangle, or notice that it was cleared.
 */
package arc.gui.gwt.widget.geo;

import arc.mf.model.geo.GeoRectangle;

public interface GeoRectangleListener {

	public void rectangleIsInvalid(String reason);

	public void rectangleChangedTo(GeoRectangle rect);

	public void rectangleCleared();

}
