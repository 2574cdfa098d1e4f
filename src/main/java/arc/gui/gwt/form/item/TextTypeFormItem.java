package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.form.FormItemValueChangedListener;
import arc.gui.gwt.dimension.Dimension;
import arc.gui.gwt.dimension.NormalizedDimension;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.input.TextArea;
import arc.gui.gwt.widget.input.TextWidget;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.TextType;

import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.WhiteSpace;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.Widget;

/**
 * Edits a text (multi-line) field in a resizable text area. Also binds a text input to a field for
 * the single-line items (identifier, keyword, password, URL and e-mail address), which differ only
 * in the input, its width, the length limits and the characters allowed.
 */
public class TextTypeFormItem implements FormItem {

    /**
     * Width of every text area and read-only box; the default height is used only by create.
     */
    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 60;

    /**
     * Width in pixels given to each character of a display length.
     */
    static final int CHARACTER_WIDTH = 10;

    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        TextType type = (TextType) f.definition().type();
        // Enter starts a new line in a text area, so it never submits the form.
        return createWidgetFor(form, f, fl, type.minLength(), type.maxLength(), DEFAULT_HEIGHT);
    }

    /**
     * A text area of the given height for a field whose text must have between minLength and
     * maxLength characters.
     */
    public static Widget createWidgetFor(Form form, Field f, FormItemFocusListener fl, int minLength,
            int maxLength, int height) {
        TextArea ta = new TextArea();
        ta.setHeight(height);
        // No submit on Enter and no key filter; the width is 300 pixels unless the render options
        // give one.
        return bind(form, f, fl, null, ta, DEFAULT_WIDTH, minLength, maxLength, null);
    }

    /**
     * Shows the text of the field, with its line breaks, in a read-only box of the given height that
     * scrolls when the text is longer. The box follows changes of the field's value.
     */
    public static Widget createReadOnlyWidgetFor(Field f, int height) {
        final HTML h = new HTML();
        // PRE_WRAP keeps the text's line breaks and spaces and still wraps long lines; AUTO
        // scrolls whatever does not fit.
        h.setWhiteSpace(WhiteSpace.PRE_WRAP);
        h.setOverflow(Overflow.AUTO);
        h.setWidth(DEFAULT_WIDTH);
        h.setHeight(height);
        // A null value shows as empty text.
        h.setText(textOf(f.valueAsString()));
        f.addListener(new FormItemValueChangedListener() {
            @Override
            public void itemValueChanged(arc.gui.form.FormItem fi) {
                h.setText(textOf(fi.valueAsString()));
            }
        });
        FormItemStyle.applyReadOnlyTo(h);
        return h;
    }

    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Keeps the text input and the field in step in both directions, and returns the input. Empty
     * text sets the field to null; text shorter than minLength is kept but marks the field invalid;
     * no key is accepted once the text has maxLength characters, nor one that kpf (if any) refuses.
     * The width (pixels) is used unless the field's render options give one. Enter submits the form
     * through fse, if given.
     */
    static Widget bind(final Form form, final Field f, final FormItemFocusListener fl,
            FormSubmitOnEnter fse, final TextWidget<?> tw, int width, final int minLength,
            final int maxLength, KeyPressFilter kpf) {
        // A style set on the field replaces the default read-write style.
        if (f.style() == null) {
            FormItemStyle.applyReadWriteTo(tw);
        } else {
            tw.setStyle(f.style());
        }
        // Focus only takes once the input is in the document.
        tw.addAttachHandler(new AttachEvent.Handler() {
            @Override
            public void onAttachOrDetach(AttachEvent event) {
                // Checked on every attach, so an input attached again takes focus while the field
                // has focus.
                if (event.isAttached() && f.focus()) {
                    tw.setFocus(true);
                }
            }
        });
        if (fl != null) {
            tw.addFocusHandler(new FocusHandler() {
                @Override
                public void onFocus(FocusEvent event) {
                    fl.focusOn(f);
                }
            });
            tw.addBlurHandler(new BlurHandler() {
                @Override
                public void onBlur(BlurEvent event) {
                    fl.focusOff(f);
                }
            });
        }
        tw.setEnabled(f.enabled());
        tw.setVisible(f.visible());
        // A null value leaves the input empty.
        if (f.value() != null) {
            tw.setValue(f.valueAsString());
        }
        FieldRenderOptions ro = f.renderOptions();
        // With no render width, the given width is used as both the actual and the preferred
        // width.
        if (ro == null || ro.width() == null) {
            tw.setWidth(width);
            tw.setPreferredWidth(width);
        } else {
            Dimension roWidth = ro.width();
            // A normalised width is kept as a dimension; any other is turned into a number by
            // transform(1), and the cast drops any fraction.
            if (roWidth instanceof NormalizedDimension) {
                tw.setPreferredWidth(roWidth);
            } else {
                tw.setWidth((int) (roWidth.transform(1)));
                tw.setPreferredWidth((int) (roWidth.transform(1)));
            }
        }
        // Integer.MAX_VALUE means no limit, so no length filter is added.
        if (maxLength < Integer.MAX_VALUE) {
            tw.addKeyPressFilter(new KeyPressFilter() {
                @Override
                public boolean allow(String value, char c) {
                    // value is the text before the key: with maxLength 8 and 8 characters, every
                    // key is refused.
                    return value == null || value.length() < maxLength;
                }
            });
        }
        if (kpf != null) {
            tw.addKeyPressFilter(kpf);
        }
        tw.addValueChangeHandler(new ValueChangeHandler<String>() {
            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                String v = event.getValue();
                // Empty text clears the field and is never checked against minLength.
                if (v == null || v.equals("")) {
                    f.setValue(null);
                    return;
                }
                f.setValue(v);
                // Short text is still set, then marked: minLength 3 and "ab" gives "Expected at
                // least 3 characters. Found: 2".
                if (v.length() < minLength) {
                    f.markInvalid("Expected at least " + minLength + " characters. Found: " + v.length());
                }
            }
        });
        tw.enableValueMonitoring();
        form.addRenderListener(f, new FormItemListener() {
            @Override
            public void itemPropertyChanged(arc.gui.form.FormItem fi, arc.gui.form.FormItem.Property property) {
                switch (property) {
                case VISIBILITY:
                    tw.setVisible(fi.visible());
                    break;
                case ENABLED:
                    tw.setEnabled(fi.enabled());
                    FormItemFactory.updateStyle(tw, fi);
                    break;
                case FOCUS:
                    tw.setFocus(fi.focus());
                    break;
                case SELECT:
                    tw.selectAll();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void itemValueChanged(arc.gui.form.FormItem fi) {
                // A pending edit by the user is not overwritten.
                if (!ObjectUtil.equals(fi.value(), tw.value()) && !tw.monitoredValueChanged()) {
                    // Equal values leave the input as it is, so the user's text is not rewritten.
                    tw.setValue(fi.valueAsString());
                }
            }
        });
        FormSubmitOnEnter.apply(tw, fse);
        return tw;
    }
}
