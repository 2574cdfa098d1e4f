/*
 * Builds the editor for a long-integer form field: a NumberBox, signed when the type's minimum is
 * negative, whose typed length is limited by the type's range. Each change is parsed and written
 * to the field, and a failed parse marks the field invalid. A render listener pushes later field
 * values back into the box and mirrors visibility, enabled state, focus and select-all requests
 * onto it. Focus and blur events go to the optional focus listener.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.input.NumberBox;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.LongType;
import arc.mf.dtype.value.Invalid;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

public class LongTypeFormItem implements FormItem {

    @SuppressWarnings("rawtypes")
    @Override
    public Widget create(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {

        final NumberBox nb = createNumberBox(f);
        if (fl != null) {
            nb.addFocusHandler(new FocusHandler() {
                @Override
                public void onFocus(FocusEvent event) {
                    fl.focusOn(f);
                }
            });
            nb.addBlurHandler(new BlurHandler() {
                @Override
                public void onBlur(BlurEvent event) {
                    fl.focusOff(f);
                }
            });
        }
        FormItemStyle.applyReadWriteTo(nb);

        LongType type = (LongType) f.definition().type();
        // The digit count comes from the larger of |minimum| and maximum, as log10(range+1)
        // rounded up: maximum 999 gives log10(1000)=3 exactly, so w=3, while maximum 1000 gives
        // about 3.0004, so w=4.
        long range = Math.max(Math.abs(type.minimum()), type.maximum());
        double nbDigits = Math.log10(range + 1.0);
        // round up to the nearest integer
        int w = (int) nbDigits;
        if ((nbDigits - w) > 0) {
            nbDigits += 1;
            w++;
        }
        if (type.minimum() < 0) {
            // for the '-' sign
            w++;
        }
        /*
         * Width of 10 pixels per character
         */
        boolean setWidth = true;
        FieldRenderOptions fops = f.renderOptions();
        if (fops != null) {
            // A width in the render options, converted with transform(1), replaces the default of
            // 10 pixels per character.
            if (fops.width() != null) {
                nb.setWidth((int) fops.width().transform(1));
                setWidth = false;
            }
        }
        if (setWidth) {
            nb.setWidth(w * 10);
        }
        // Captured for the filter below, which refuses a key once the text already has w
        // characters; with minimum -999 and maximum 999, w is 3+1, so at most four characters (the
        // sign and three digits) can be typed.
        final int maxWidth = w;

        nb.addKeyPressFilter(new KeyPressFilter() {
            @Override
            public boolean allow(String value, char c) {
                if (value == null) {
                    return true;
                }
                if (value.length() >= maxWidth) {
                    return false;
                }
                return true;
            }
        });
        nb.setWidth(140);

        nb.setEnabled(f.enabled());
        nb.setVisible(f.visible());
        // An Invalid value is shown through valueAsString; any other non-null value is cast to
        // Long.
        if (f.value() != null) {
            if (f.value() instanceof Invalid) {
                nb.setValue(f.valueAsString());
            } else {
                nb.setValue(((Long) f.value()).longValue());
            }
        }
        @SuppressWarnings("unused")
        LongType dt = (LongType) f.definition().type();
        nb.addChangeListener(new NumberBox.Listener() {
            @Override
            public void changed(NumberBox nb) {
                try {
                    // longValue() throws NumberFormatException for text that does not parse, and
                    // the field is then marked invalid with the box text; any other failure marks
                    // it with that exception's message.
                    f.setValue(nb.longValue());
                } catch (NumberFormatException nfe) {
                    f.markInvalid("Not a valid long integer:  " + nb.value());
                } catch (Throwable t) {
                    f.markInvalid(t.getMessage());
                }
            }
        });
        nb.enableValueMonitoring();
        form.addRenderListener(f, new FormItemListener() {
            @Override
            public void itemValueChanged(arc.gui.form.FormItem f) {
                // The box is rewritten from the field only when the two values differ, or the box
                // text does not parse, and monitoredValueChanged() is false.
                boolean differs;
                try {
                    // Box text that does not parse counts as a difference from the field value.
                    differs = !ObjectUtil.equals(f.value(), nb.longValue());
                } catch (NumberFormatException nfe) {
                    differs = true;
                }
                if (differs) {
                    if (!nb.monitoredValueChanged()) {
                        nb.setValue(f.valueAsString());
                    }
                }
            }

            @Override
            public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
                // Only these four properties are mirrored onto the box; ENABLED also reapplies the
                // item style.
                switch (property) {
                case VISIBILITY:
                    nb.setVisible(f.visible());
                    break;
                case ENABLED:
                    nb.setEnabled(f.enabled());
                    FormItemFactory.updateStyle(nb, f);
                    break;
                case FOCUS:
                    nb.setFocus(f.focus());
                    break;
                case SELECT:
                    nb.selectAll();
                    break;
                default:
                    // Property not handled
                }
            }
        });

        FormSubmitOnEnter.apply(nb, fse);

        return nb;
    }

    /**
     * The two branches differ only in number format; each subclass takes focus on attach when the
     * field is flagged for focus, so the box gets focus once it is in the page.
     */
    private static NumberBox createNumberBox(final Field f) {
        LongType dt = (LongType) f.definition().type();
        if (dt.minimum() < 0) {
            return new NumberBox(NumberBox.Format.SIGNED_INTEGER) {
                @Override
                public void onAttach() {
                    super.onAttach();
                    if (f.focus()) {
                        super.setFocus(true);
                    }
                }
            };
        } else {
            return new NumberBox(NumberBox.Format.UNSIGNED_INTEGER) {
                @Override
                public void onAttach() {
                    super.onAttach();
                    if (f.focus()) {
                        super.setFocus(true);
                    }
                }
            };
        }
    }
}
