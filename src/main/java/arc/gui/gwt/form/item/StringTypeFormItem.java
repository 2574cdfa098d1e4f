/*
 * Builds the input widget for a string-typed form field, choosing a multi-line text widget or a
 * single-line text box from the type's line count. The single-line box takes the field's flags,
 * style, value and render options, limits key presses to the type's maximum length, and applies
 * the case rule on each change before storing the value in the field. A render listener on the
 * form keeps the box in step with later changes to the field.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.dimension.Dimension;
import arc.gui.gwt.dimension.NormalizedDimension;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.input.TextBox;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.dtype.StringType;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.Widget;

public class StringTypeFormItem implements FormItem {

    @Override
    public Widget create(final Form form, final Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        StringType type = (StringType) f.definition().type();
        if (type.unlimitedNumberOfLines() == true) {
            return TextTypeFormItem.createWidgetFor(form, f, fl,
                    type.minLength(), type.maxLength(), 60);
        }
        if (type.numberOfLines() == 1) {
            return createWidgetFor(form, f, fl, fse);
        }
        return TextTypeFormItem.createWidgetFor(form, f, fl,
                type.minLength(), type.maxLength(),
                20 * type.numberOfLines());

    }

    protected static Widget createWidgetFor(Form form, final Field f,
            final FormItemFocusListener fl, FormSubmitOnEnter fse) {

        final StringType type = (StringType) f.definition().type();

        // Focus is applied in onAttach rather than at construction, so a field flagged for focus
        // gets it once the box is attached.
        final TextBox text = new TextBox() {

            @Override
            public void onAttach() {
                super.onAttach();
                if (f.focus()) {
                    super.setFocus(true);
                }
            }
        };

        if (f.style() == null) {
            FormItemStyle.applyReadWriteTo(text);
        } else {
            text.setStyle(f.style());
        }
        if (fl != null) {
            text.addFocusHandler(new FocusHandler() {

                @Override
                public void onFocus(FocusEvent event) {
                    fl.focusOn(f);
                }
            });
            text.addBlurHandler(new BlurHandler() {

                @Override
                public void onBlur(BlurEvent event) {
                    fl.focusOff(f);
                }
            });
        }
        text.setEnabled(f.enabled());
        text.setVisible(f.visible());
        if (f.value() != null) {
            text.setValue(f.value().toString());
        }
        // A display length of zero falls back to 20 characters, and each character counts as 10
        // pixels. The default box is therefore 200 wide, and a length of 30 gives 300.
        int w = type.displayLength();
        if (w == 0) {
            w = 20;
        }
        FieldRenderOptions ro = f.renderOptions();
        if (ro == null || ro.width() == null) {
            text.setWidth(w * 10);
            text.setPreferredWidth(w * 10);
        } else {
            // A normalized dimension sets only the preferred width. Any other dimension is
            // transformed with a factor of 1 and truncated to an int for both widths.
            Dimension roWidth = ro.width();
            if (roWidth instanceof NormalizedDimension) {
                text.setPreferredWidth(roWidth);
            } else {
                text.setWidth((int) (roWidth.transform(1)));
                text.setPreferredWidth((int) (roWidth.transform(1)));
            }
        }

        // The filter is added only for a bounded maximum, since Integer.MAX_VALUE counts as no
        // limit. Once the text already holds maxLength characters it refuses any key, so with a
        // maximum of 5 a sixth key is rejected. A null current value lets keys through.
        if (type.maxLength() < Integer.MAX_VALUE) {
            text.addKeyPressFilter(new KeyPressFilter() {

                @Override
                public boolean allow(String value, char c) {
                    if (value == null) {
                        return true;
                    }
                    if (value.length() >= type.maxLength()) {
                        return false;
                    }
                    return true;
                }
            });
        }
        text.addValueChangeHandler(new ValueChangeHandler<String>() {

            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                String v = event.getValue();
                // Empty or null input clears the field to null rather than storing an empty
                // string. Other input gets the type's case rule, is written back into the box, and
                // is then stored in the field.
                if (v == null || v.equals("")) {
                    f.setValue(null);
                } else {
                    switch (type.caseRestriction()) {
                        case UPPER:
                            v = v.toUpperCase();
                            break;
                        case LOWER:
                            v = v.toLowerCase();
                            break;
                        case TITLE:
                            String calitalised = StringUtil
                                    .capitalise(v);
                            v = restoreLeadingAndTrailingSpaces(v,
                                    calitalised);
                            break;
                        default:
                            break;
                    }
                    text.setValue(v,false);
                    f.setValue(v);
                }
            }
        });
        text.enableValueMonitoring();
        form.addRenderListener(f, new FormItemListener() {

            @Override
            public void itemPropertyChanged(arc.gui.form.FormItem f,
                    arc.gui.form.FormItem.Property property) {
                switch (property) {
                    case VISIBILITY:
                        text.setVisible(f.visible());
                        break;
                    case ENABLED:
                        text.setEnabled(f.enabled());
                        FormItemFactory.updateStyle(text, f);
                        break;
                    case FOCUS:
                        text.setFocus(f.focus());
                        break;
                    case SELECT:
                        text.selectAll();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void itemValueChanged(arc.gui.form.FormItem f) {
                // The box is overwritten only when the field value differs from it and the box
                // reports no monitored change of its own.
                if (!ObjectUtil.equals(f.value(), text.value())) {
                    if (!text.monitoredValueChanged()) {
                        text.setValue(f.valueAsString());
                    }
                }
            }
        });
        FormSubmitOnEnter.apply(text, fse);
        return text;
    }

    /**
     * Counts leading and trailing characters at or below the space character, tabs and line breaks
     * included. With none, the capitalised text is returned as is. When the counts differ, the
     * capitalised text is wrapped in that many plain spaces, so "  ab " gives two spaces, the
     * capitalised text, then one space.
     */
    private static String restoreLeadingAndTrailingSpaces(String original,
            String capitalised) {
        // we only want to pad if needed.
        int len = original.length();
        int leading = 0;
        int trailing = 0;
        char val[] = original.toCharArray();

        while ((leading < len) && (val[leading] <= ' ')) {
            leading++;
        }
        while ((trailing < len) && (val[len - trailing - 1] <= ' ')) {
            trailing++;
        }

        StringBuffer sb = new StringBuffer();
        if (leading == 0 && trailing == 0) {
            return capitalised;
        }
        if (leading == trailing) {
            return original;
        }
        for (int i = 0; i < leading; i++) {
            sb.append(" ");
        }
        sb.append(capitalised);
        for (int i = 0; i < trailing; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }
}
