/*
 * Builds a plain text-box editor for an object-identifier field. Each value change stores the raw
 * string on the field and then marks the field invalid when ObjectIdentifier.valid rejects it, so
 * the text is kept while the error is shown. A render listener copies later field values back into
 * the box and mirrors visibility, enabled state, focus and select-all onto it; focus and blur
 * events go to the optional focus listener.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.input.TextBox;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.ObjectIdentifier;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.Widget;

public class ObjectIdTypeFormItem implements FormItem {

    @SuppressWarnings("rawtypes")
    @Override
    public Widget create(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {
        // Takes focus on attach when the field is flagged for focus.
        final TextBox tb = new TextBox() {
            @Override
            public void onAttach() {
                super.onAttach();
                if (f.focus()) {
                    super.setFocus(true);
                }
            }
        };
        if (fl != null) {
            tb.addFocusHandler(new FocusHandler() {
                @Override
                public void onFocus(FocusEvent event) {
                    fl.focusOn(f);
                }
            });
            tb.addBlurHandler(new BlurHandler() {
                @Override
                public void onBlur(BlurEvent event) {
                    fl.focusOff(f);
                }
            });
        }
        FormItemStyle.applyReadWriteTo(tb);

        tb.setWidth(100);
        tb.setEnabled(f.enabled());
        tb.setVisible(f.visible());
        if (f.value() != null) {
            // The initial value is shown through its toString form.
            tb.setValue(f.value().toString());
        }
        tb.addValueChangeHandler(new ValueChangeHandler<String>() {
            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                // The value is stored first, so markInvalid then applies to the text just entered.
                f.setValue(event.getValue());
                if (!ObjectIdentifier.valid(event.getValue())) {
                    f.markInvalid("Not an object identifier");
                }
            }
        });
        tb.enableValueMonitoring();
        form.addRenderListener(f, new FormItemListener() {
            @Override
            public void itemValueChanged(arc.gui.form.FormItem f) {
                // The box is rewritten from the field only when the field value differs from the
                // box text and monitoredValueChanged() is false.
                if (!ObjectUtil.equals(f.value(), tb.value())) {
                    if (!tb.monitoredValueChanged()) {
                        tb.setValue(f.valueAsString());
                    }
                }
            }

            @Override
            public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
                switch (property) {
                case VISIBILITY:
                    tb.setVisible(f.visible());
                    break;
                case ENABLED:
                    tb.setEnabled(f.enabled());
                    FormItemFactory.updateStyle(tb, f);
                    break;
                case FOCUS:
                    tb.setFocus(f.focus());
                    break;
                case SELECT:
                    tb.selectAll();
                    break;
                default:
                    // Property not handled
                }

            }
        });

        FormSubmitOnEnter.apply(tb, fse);

        return tb;
    }

}
