/*
 * Builds the editor for a replica-identifier field from a HierarchicalNumberBox whose parse
 * methods go to ReplicaId. Each change is parsed into a HierarchicalId and stored on the field,
 * and a parse failure marks the field invalid. A render listener rewrites the box from later field
 * values and mirrors visibility, enabled state, focus and select-all onto it. The box is 100
 * pixels wide unless the render options give a width, and typing stops at 10 characters.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.input.HierarchicalNumberBox;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.CiteableId;
import arc.mf.dtype.HierarchicalId;
import arc.mf.dtype.ReplicaId;
import arc.mf.dtype.ReplicaIdType;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

public class ReplicaIdTypeFormItem implements FormItem {

    @SuppressWarnings("rawtypes")
    @Override
    public Widget create(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {

        final HierarchicalNumberBox nb = createNumberBox(f);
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

        /*
         * Width of 10 pixels per character
         */
        int w = 10;
        boolean setWidth = true;
        FieldRenderOptions fops = f.renderOptions();
        if (fops != null) {
            if (fops.width() != null) {
                // A width in the render options, converted with transform(1), replaces the
                // 100-pixel default.
                nb.setWidth((int) fops.width().transform(1));
                setWidth = false;
            }
        }
        if (setWidth) {
            nb.setWidth(w * 10);
        }
        // Keys are refused once the text has 10 characters, whether or not a width came from the
        // render options.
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

        nb.setEnabled(f.enabled());
        nb.setVisible(f.visible());
        if (f.value() != null) {
            Object v = f.value();
            // A HierarchicalId is shown as it is; any other value is turned into one from its
            // string by CiteableId.parseNe.
            if (v instanceof HierarchicalId) {
                nb.setValue((HierarchicalId) v);
            } else {
                nb.setValue(CiteableId.parseNe(v.toString()));
            }
        }
        nb.addChangeListener(new HierarchicalNumberBox.Listener() {
            @Override
            public void changed(HierarchicalNumberBox nb) {
                try {
                    // A NumberFormatException marks the field invalid with the box text; any other
                    // throwable marks it with that throwable's message.
                    HierarchicalId v = nb.hierarchicalValue();
                    f.setValue(v);
                } catch (NumberFormatException nfe) {
                    f.markInvalid("Not a valid replica identifier:  " + nb.value());
                } catch (Throwable t) {
                    f.markInvalid(t.getMessage());
                }
            }
        });
        nb.enableValueMonitoring();
        form.addRenderListener(f, new FormItemListener() {
            @Override
            public void itemValueChanged(arc.gui.form.FormItem f) {
                // The box is rewritten from the field only when the field value differs from the
                // box's parsed value and monitoredValueChanged() is false.
                if (!ObjectUtil.equals(f.value(), nb.hierarchicalValueNe())) {
                    if (!nb.monitoredValueChanged()) {
                        nb.setValue(f.valueAsString());
                    }
                }
            }

            @Override
            public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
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
     * parse and parseNe are overridden so the box reads its text as ReplicaId values; parse is
     * declared to throw, while parseNe is the variant declared without a throws clause.
     */
    private static HierarchicalNumberBox createNumberBox(final Field f) {
        ReplicaIdType dt = (ReplicaIdType) f.definition().type();
        HierarchicalNumberBox tb = new HierarchicalNumberBox() {
            @Override
            public void onAttach() {
                super.onAttach();
                if (f.focus()) {
                    super.setFocus(true);
                }
            }

            @Override
            protected HierarchicalId parse(String val) throws Throwable {
                return ReplicaId.parse(val);
            }

            @Override
            protected HierarchicalId parseNe(String val) {
                return ReplicaId.parseNe(val);
            }
        };
        return tb;
    }
}
