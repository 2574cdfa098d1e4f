/*
 * Builds the editor for one latitude or longitude field, which is a container wrapping a
 * GeoCoordinateInput of the type given at construction. Edits in the input flow into the Field
 * through a change listener. The form's render listener pushes the field's visibility, enabled
 * state and value back into the input. Focus and Enter-to-submit hooks are attached only when
 * their listeners are supplied, and the configured input is wrapped last.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.geo.GeoCoordinateInput;
import arc.mf.client.util.Validity;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

/**
 * A FormItem for editing geographic coordinates (latitudes or longitudes)
 *
 */
class GeoCoordinateTypeFormItem implements FormItem {
    
    //************************************************************
    // Private Members
    //************************************************************
    private GeoCoordinateInput.Type _type;
    

    // ************************************************************
	// PUBLIC
	// ************************************************************
    public GeoCoordinateTypeFormItem(GeoCoordinateInput.Type t) {
        // The coordinate kind is fixed for this item and passed to every widget that create
        // builds.
        _type = t;
    }

    public Widget create(
	        final Form form,
	        final Field f,
	        final FormItemFocusListener fl,
	        final FormSubmitOnEnter fse) {

        // Each call builds a fresh widget bound to the given field and form.
        FieldAndControls c = new FieldAndControls(_type, form, f, fl, fse);
        return c;
    }
    
    static class FieldAndControls extends ContainerWidget {
        private GeoCoordinateInput _input;
        
        public FieldAndControls(final GeoCoordinateInput.Type type,
        		final Form form,
    	        final Field f,
    	        final FormItemFocusListener fl,
    	        final FormSubmitOnEnter fse) {
            
            
    	    _input = new GeoCoordinateInput(type);
    	    _input.addChangeListener(new GeoCoordinateInput.Listener() {
				public void changed(GeoCoordinateInput input) {
                    // Only a valid input is stored, as a double, and an empty one as no value,
                    // clearing any earlier mark. Otherwise the field is marked invalid with the
                    // input's reason, and the old value is left as it was.
                    Validity v = input.valid();
                    if (v.valid() || !input.hasSomeValue()) {
                        f.clearInvalid();
                        f.setValue(input.doubleValue());
                    } else {
                        f.markInvalid(v.reasonForIssue());
                    }
				}
    	    });
            form.addRenderListener(f,new FormItemListener() {
                public void itemPropertyChanged(arc.gui.form.FormItem f,arc.gui.form.FormItem.Property p) {
                    // Only visibility and enabled changes are mirrored; focus, select and other
                    // property changes are ignored here.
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
                    // A null value empties the box.
                    if (f.value() == null) {
                        _input.setValue((String) null);
                    } else {
                        // A non-null field value must be a Double, or this cast fails.
                        _input.setValue(((Double)f.value()).doubleValue());
                    }
                }
            });
    	    
            // Without a focus listener the input gets no focus or blur handlers at all.
            if (fl != null) {
                _input.addFocusHandler(new FocusHandler() {
                    public void onFocus(FocusEvent event) {
                        fl.focusOn(f);
                    }
                });
                _input.addBlurHandler(new BlurHandler() {
                    public void onBlur(BlurEvent event) {
                        fl.focusOff(f);
                    }
                });
            }

            // The input is given the handler to attach itself; with none, Enter does not submit
            // the form.
            if (fse!=null) {
                _input.setFormSubmitOnEnter(fse);
            }
          	// Makes the configured input the displayed content of this container.
          	initWidget(_input);
        }
    }
}
