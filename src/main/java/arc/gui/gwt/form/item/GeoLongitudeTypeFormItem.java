/*
 * Coordinate form item fixed to longitude; all behaviour comes from GeoCoordinateTypeFormItem.
 */
package arc.gui.gwt.form.item;

import arc.gui.gwt.widget.geo.GeoCoordinateInput;

/**
 * A FormItem for editing longitudes
 *
 */
public class GeoLongitudeTypeFormItem extends GeoCoordinateTypeFormItem {

    public GeoLongitudeTypeFormItem() {
        super(GeoCoordinateInput.Type.LONGITUDE);
    }
}
