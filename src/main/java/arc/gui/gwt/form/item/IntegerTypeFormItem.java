package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.input.NumberBox;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.IntegerType;
import arc.mf.dtype.value.Invalid;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

/**
 * A FormItem for editing instances of Field that have
 * dtype=IntegerType
 *
 */
public class IntegerTypeFormItem implements FormItem {

    // ************************************************************
	// PUBLIC
	// ************************************************************

    public Widget create(
	        final Form form,
	        final Field f,
	        final FormItemFocusListener fl,
	        final FormSubmitOnEnter fse) {
               
        final NumberBox nb = createNumberBox(f);
        
        // Focus and blur are forwarded only when a focus listener was supplied.
        if (fl != null) {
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
        
        FormItemStyle.applyReadWriteTo(nb);

        /*
         * We keep the maximum width in this form now because
         * we need to compare it with the current value
         */
        IntegerType type = (IntegerType)f.definition().type();
        // The box holds as many characters as the widest bound needs. For example, with minimum
        // -50 and maximum 1000 the range is 1000 and log10 gives 3. Adding 1 gives 4 digits, and 1
        // more for the sign gives 5, for a width of 5 * 10 = 50.
        int range = Math.max(
                Math.abs(type.minimum()),
                type.maximum());
        double nbDigits = (Math.log10((double)range)+1);
        int w = (int)nbDigits;
        // A fractional digit count is rounded up to the next whole number.
        if ((nbDigits - (double)w)>0) {
        	w += 1;
        	nbDigits += 1;
        }
		// One extra character is allowed for the minus sign when negative values are permitted.
		if (type.minimum()<0) {
        	w += 1;
        }
		
        // set width of element
		boolean setWidth = true;
        FieldRenderOptions fops = f.renderOptions();
        // A width from the render options replaces the computed width. The character limit below
        // still uses the computed width.
        if (fops != null && fops.width() != null) {
        	nb.setWidth((int)fops.width().transform(1.0));
        	setWidth = false;
        }
		if (setWidth) {
        	nb.setWidth(w * 10);
        }
		final int maxWidth = w;
		// This blocks any key press once the text already has maxWidth characters. That count
		// includes a leading minus sign.
		nb.addKeyPressFilter(new KeyPressFilter() {
			public boolean allow(String value, char c) {
				if (value==null) return true;	// always allow a first char.
				if (value.length()>=maxWidth) return false;
				return true;
			}
		});
        nb.setEnabled(f.enabled());
        nb.setVisible(f.visible());
        if (f.value()!=null) {
            // A value previously marked invalid is shown as its text, since it cannot be cast to
            // Integer.
            if (f.value() instanceof Invalid) {
                nb.setValue(f.valueAsString());
            } else {
                nb.setValue(((Integer)f.value()).intValue());
            }
        }

        IntegerType dt = (IntegerType)f.definition().type();

        // React on value changes to the internal text box.
        //
        nb.addChangeListener(new NumberBox.Listener() {
        	public void changed(NumberBox nb) {
        		// A text that will not parse marks the field invalid and quotes the text. Any
        		// other failure, including one raised by setValue, marks it invalid with that
        		// failure's message.
        		try {
	        		Integer v = nb.intValue();
	        		f.setValue(v);
        		} catch (NumberFormatException nfe) {
        			f.markInvalid(
        					"Not a valid integer:  " 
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
            			f.value(), nb.intValue());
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
    	IntegerType dt = (IntegerType)f.definition().type();
    	// A negative minimum selects a signed box. Otherwise a minus sign cannot be typed.
    	if (dt.minimum()<0) {
        	return new NumberBox(NumberBox.Format.SIGNED_INTEGER) {
                // Focus is requested only after attach, because the element is not yet in the
                // document when the field first asks for focus.
                public void onAttach() {
                    super.onAttach();
                    if (f.focus())
                        super.setFocus(true);
                }
        	};
    	} else {
        	return new NumberBox(NumberBox.Format.UNSIGNED_INTEGER) {
                public void onAttach() {
                    super.onAttach();
                    if (f.focus())
                        super.setFocus(true);
                }
        	};
    	}
    }

}
