/*
 * Coordinate form item fixed to latitude; all behaviour comes from GeoCoordinateTypeFormItem.
 */
package arc.gui.gwt.form.item;

import arc.gui.gwt.widget.geo.GeoCoordinateInput;

/**
 * A FormItem for editing latitudes
 *
 */
public class GeoLatitudeTypeFormItem extends GeoCoordinateTypeFormItem {

    public GeoLatitudeTypeFormItem() {
        super(GeoCoordinateInput.Type.LATITUDE);
    }
}
