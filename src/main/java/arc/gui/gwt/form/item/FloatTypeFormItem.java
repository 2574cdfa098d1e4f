package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.input.NumberBox;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.FloatType;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

/**
 * A FormItem for editing instances of Field that have
 * dtype=FloatType
 *
 */
public class FloatTypeFormItem implements FormItem {

    // ************************************************************
	// PUBLIC
	// ************************************************************

    public Widget create(
	        final Form form,
	        final Field f,
	        final FormItemFocusListener fl,
	        final FormSubmitOnEnter fse) {

	    // The box type depends on the field's FloatType minimum, so a sign is only accepted when
	    // negative values are allowed.
	    final NumberBox nb = createNumberBox(f);
        FormItemStyle.applyReadWriteTo(nb);

       
        // set width of element
		boolean setWidth = true;
        FieldRenderOptions fops = f.renderOptions();
        // A width from the render options wins, and the factor 1.0 is truncated to an int. Without
        // it the box falls back to a width of 100.
        if (fops != null && fops.width() != null) {
        	nb.setWidth((int)fops.width().transform(1.0));
        	setWidth = false;
        }
		if (setWidth) {
        	nb.setWidth(100);
        }
        nb.setEnabled(f.enabled());
        nb.setVisible(f.visible());
        // When a value is present it must be a Float, or this cast throws.
        if (f.value()!=null) {
            nb.setValue(((Float)f.value()).floatValue());
        }
        
        if (fl != null) {
        	// Focus and blur are forwarded only when a focus listener was supplied.
        	nb.addFocusHandler(new FocusHandler() {
        		public void onFocus(FocusEvent event) {
        			fl.focusOn(f);
        		}
        	});
        	nb.addBlurHandler(new BlurHandler() {
            	public void onBlur(BlurEvent event) {
            		fl.focusOff(f);
            	}
        	});
        }

        
        FloatType dt = (FloatType)f.definition().type();

        // React on value changes to the internal text box.
        //
        nb.addChangeListener(new NumberBox.Listener() {
        	public void changed(NumberBox nb) {
        		// A text that will not parse marks the field invalid and quotes the text. Any
        		// other failure, including one raised by setValue, marks it invalid with that
        		// failure's message.
        		try {
	        		// set the value of the Field
	        		f.setValue(nb.floatValue());
        		} catch (NumberFormatException nfe) {
        			f.markInvalid(
        					"Not a valid floating point number:  " 
        					+ nb.value());
        		} catch (Throwable t) {
        			f.markInvalid(t.getMessage());
        		}
        	}
        });
        
        // We also want to know if the text in the internal text box
        // is changed other than through a change event.  In which
        // case the value of the internal TextBox has become decoupled
        // from the Field.  If this happens then we need to
        // synchronise the values.  In this case we do the only 
    	// check that we can do, which is see if the value matches
        // the value of the field.
    	//
    	nb.enableValueMonitoring();
		
    	//
    	// React to property changes in the field
    	//
        form.addRenderListener(f,new FormItemListener() {
            public void itemPropertyChanged(arc.gui.form.FormItem f,arc.gui.form.FormItem.Property p) {
                switch (p) {
                    case VISIBILITY:
                        nb.setVisible(f.visible());
                        break;
                    case ENABLED:
                        nb.setEnabled(f.enabled());
                        FormItemFactory.updateStyle(nb,f);
                        break;
                    case FOCUS:
                        nb.setFocus(f.focus());
                        break;
                    case SELECT:
                        nb.selectAll();
                        break;
                }
            }
            public void itemValueChanged(arc.gui.form.FormItem f) {
            	// The text is rewritten only when the field and the parsed box value differ, or the
            	// box text does not parse. This keeps the user's own edit from being echoed back
            	// into the box. It is also skipped while the box reports a monitored change.
            	boolean differs;
            	try {
            		differs = !ObjectUtil.equals(
            			f.value(), nb.floatValue());
            	} catch (NumberFormatException nfe) {
            		differs = true;
            	}
            	if (differs) {
            		if (!nb.monitoredValueChanged()) {
            			nb.setValue(f.valueAsString());
            		}
            	}
            }
        });
        
        // Listen for Enter Key
        //
		FormSubmitOnEnter.apply(nb, fse);

        return nb;
    }
    
    private static NumberBox createNumberBox(final Field f) {
    	FloatType dt = (FloatType)f.definition().type();
    	if (dt.minimum()<0) {
        	return new NumberBox(NumberBox.Format.SIGNED_REAL) {
                // Focus is requested only after attach, because the element is not yet in the
                // document when the field first asks for focus.
                public void onAttach() {
                    super.onAttach();
                    if (f.focus())
                        super.setFocus(true);
                }
        	};
    	} else {
        	return new NumberBox(NumberBox.Format.UNSIGNED_REAL) {
                public void onAttach() {
                    super.onAttach();
                    if (f.focus())
                        super.setFocus(true);
                }
        	};
    	}
    }

}
