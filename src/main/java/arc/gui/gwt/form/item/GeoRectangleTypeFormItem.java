/*
 * Builds the editor for a field holding a GeoRectangle, which is a container wrapping a
 * GeoRectangleInput. The input's listener reports a new rectangle, a cleared one or an invalid
 * entry to the Field. The form's render listener mirrors the field's visibility, enabled state and
 * value back into the input.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.geo.GeoRectangleInput;
import arc.gui.gwt.widget.geo.GeoRectangleListener;
import arc.mf.model.geo.GeoRectangle;

import com.google.gwt.user.client.ui.Widget;

/**
 * A FormItem for editing instances of Field that have
 * dtype=GeoRectangle
 *
 */
public class GeoRectangleTypeFormItem implements FormItem {

    // ************************************************************
	// PUBLIC
	// ************************************************************

    public Widget create(
	        final Form form,
	        final Field f,
	        final FormItemFocusListener fl,
	        final FormSubmitOnEnter fse) {

    	return new FieldAndControls(form,f,fl,fse);
    }
    

    static class FieldAndControls extends ContainerWidget {
        private GeoRectangleInput _input;
        
        public FieldAndControls(final Form form,
    	        final Field f,
    	        final FormItemFocusListener fl,
    	        final FormSubmitOnEnter fse) {
            _input = new GeoRectangleInput();
    	    _input.addGeoRectangleListener(new GeoRectangleListener() {
    	    	// An invalid entry only marks the field; the stored value is left as it was.
    	    	public void rectangleIsInvalid(String reason) {
    	    		f.markInvalid(reason);
    	    	}
    	    	public void rectangleChangedTo(GeoRectangle rect) {
    	    		f.setValue(rect);
    	    	}
    	    	// Clearing stores null, so the field then holds no rectangle.
    	    	public void rectangleCleared() {
    	    		f.setValue(null);
    	    	}
    	    });
            form.addRenderListener(f,new FormItemListener() {
                // Only visibility and enabled changes reach the input; other properties are
                // ignored.
                public void itemPropertyChanged(arc.gui.form.FormItem f,arc.gui.form.FormItem.Property p) {
                    switch (p) {
                        case VISIBILITY:
                            _input.setVisible(f.visible());
                            break;
                        case ENABLED:
                            _input.setEnabled(f.enabled());
                            break;
                    }
                }
                public void itemValueChanged(arc.gui.form.FormItem f) {
                    // The value must be a GeoRectangle or null, or this cast fails; null is passed
                    // straight to the input.
                    _input.setValue(
                    		(GeoRectangle)f.value());
                }
            });
    	    
            if (fl != null) {
                // The focus listener is handed to the input whole, rather than wrapped in separate
                // focus and blur handlers.
                _input.addFocusListener(fl);
            }
            
          	initWidget(_input);
        }

        /**
         * If the background colour is white, set to null.
         */
        public HasStyle setBackgroundColour(Colour colour) {
            // A null colour and every non-white colour pass through unchanged; equals is only
            // reached for a non-null colour.
            if (colour != null && colour.equals(RGB.WHITE)) {
                colour = null;
            }
            return super.setBackgroundColour(colour);
        }
    }

}
