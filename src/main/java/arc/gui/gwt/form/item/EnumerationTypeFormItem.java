package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.LocalDataSource;
import arc.gui.gwt.data.RemoteDataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.gwt.data.filter.PrefixFilter;
import arc.gui.gwt.data.filter.ValueFilter;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.combo.ComboBox;
import arc.gui.gwt.widget.combo.ComboBoxEntry;
import arc.gui.gwt.widget.combo.ComboBoxSeparator;
import arc.gui.gwt.widget.label.Label;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.EnumerationType;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an enumeration field in a combo box that offers the type's values: its static values, or
 * those its dynamic source gives page by page. The field holds the value of the chosen entry; the
 * combo shows its title. A mandatory enumeration only accepts one of its values.
 */
public class EnumerationTypeFormItem implements FormItem {

    /**
     * Average width, in pixels, of a character in the combo box's font.
     */
    private static final int CHARACTER_WIDTH = 7;

    /**
     * Room, in pixels, for the border and padding of the combo box's text.
     */
    private static final int TEXT_PADDING = 8;

    /**
     * Pages through a dynamic enumeration source. The text of a prefix (or value) filter is passed
     * to the source when it supports prefixes; a filter that the source does not apply is applied
     * to each page here.
     */
    private static class EnumerationDataSource extends RemoteDataSource<ComboBoxEntry<Object>> {

        private DynamicEnumerationDataSource<Object> _ds;

        public EnumerationDataSource(DynamicEnumerationDataSource<Object> ds) {
            _ds = ds;
        }

        @Override
        public void load(final Filter f, long start, long end, final DataLoadHandler<ComboBoxEntry<Object>> lh) {
            // A null prefix asks the source for values without narrowing them.
            String prefix = null;
            if (_ds.supportPrefix()) {
                if (f instanceof PrefixFilter) {
                    prefix = ((PrefixFilter) f).prefix();
                } else if (f instanceof ValueFilter) {
                    prefix = ((ValueFilter) f).value();
                }
            }
            // The filter is applied here unless it is a prefix filter whose prefix the source
            // already received. A value filter sent as a prefix is still matched here, since the
            // source gets only its text. With no filter, nothing is applied.
            final boolean filterHere = f != null && !(prefix != null && f instanceof PrefixFilter);
            _ds.retrieve(prefix, start, end, new DynamicEnumerationDataHandler<Object>() {
                @Override
                public void process(long start, long end, long total, List<EnumerationType.Value<Object>> values) {
                    List<ComboBoxEntry<Object>> es = entries(values);
                    // A null list from the source is passed on as null, unfiltered.
                    if (filterHere && es != null) {
                        List<ComboBoxEntry<Object>> fes = new ArrayList<ComboBoxEntry<Object>>(es.size());
                        for (ComboBoxEntry<Object> e : es) {
                            if (f.matches(e)) {
                                fes.add(e);
                            }
                        }
                        es = fes;
                    }
                    // start, end and total are passed on as the source reported them.
                    lh.loaded(start, end, total, es, DataLoadAction.REPLACE);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Widget create(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {
        // The field's type must be an EnumerationType; otherwise this cast fails.
        final EnumerationType<Object> type = (EnumerationType<Object>) f.definition().type();
        DataSource<ComboBoxEntry<Object>> ds;
        // Without a dynamic source, all the static values are loaded at once.
        if (type.dataSource() == null) {
            ds = new LocalDataSource<ComboBoxEntry<Object>>(entries(type.values()));
        } else {
            ds = new EnumerationDataSource(type.dataSource());
        }
        final ComboBox<Object> cb = new ComboBox<Object>(ds);
        cb.setMandatory(type.mandatory());
        if (type.emptyMessage() != null) {
            cb.setEmptyMessage(type.emptyMessage());
        }
        FieldRenderOptions ro = f.renderOptions();
        // Without a width in the render options, the width fits the longest title; see
        // widthForTextLength.
        if (ro == null || ro.width() == null) {
            cb.setWidth(widthForTextLength(type.longestTitle(), type.maxWordLength()));
        } else {
            cb.setPreferredWidth(ro.width());
        }
        cb.setEnabled(f.enabled());
        cb.setVisible(f.visible());
        FormItemStyle.applyReadWriteTo(cb.valueWidget());
        // A held value is shown with its title without loading entries; only a field with no value
        // may load and take the first entry.
        if (f.value() != null) {
            cb.setValue(type.titleForValue(f.value()), f.value());
        } else if (f.loadAndSetToFirstEntry()) {
            cb.loadAndSetValueToFirstEntry();
        }
        if (fl != null) {
            cb.addFocusListener(new ComboBox.FocusListener<Object>() {
                @Override
                public void focusOn(ComboBox<Object> combo) {
                    fl.focusOn(f);
                }

                @Override
                public void focusOff(ComboBox<Object> combo) {
                    fl.focusOff(f);
                }
            });
        }
        // Passed as the source of the values set from the combo, so they are not echoed back.
        final FormItemListener fil = new FormItemListener() {
            @Override
            public void itemValueChanged(arc.gui.form.FormItem fi) {
                Object v = fi.value();
                // Also skips a value the combo already holds, so it is not set again.
                if (ObjectUtil.equals(v, cb.value())) {
                    return;
                }
                // A null value clears the combo.
                if (v == null) {
                    cb.clear();
                } else {
                    cb.setValue(type.titleForValue(v), v);
                }
            }

            @Override
            public void itemPropertyChanged(arc.gui.form.FormItem fi, arc.gui.form.FormItem.Property property) {
                switch (property) {
                case VISIBILITY:
                    cb.setVisible(fi.visible());
                    break;
                case ENABLED:
                    cb.setEnabled(fi.enabled());
                    // The style is refreshed on enabling or disabling; visibility changes leave it
                    // alone.
                    FormItemFactory.updateStyle(cb, fi);
                    break;
                case FOCUS:
                    cb.setFocus(fi.focus());
                    break;
                case SELECT:
                    cb.selectValue();
                    break;
                default:
                    break;
                }
            }
        };
        // fil hears changes from the form; the change listener below sends the combo's changes to
        // the field.
        form.addRenderListener(f, fil);
        cb.addChangeListener(new ComboBox.ChangeListener<Object>() {
            @Override
            public void changed(ComboBox<Object> combo) {
                f.setValue(combo.value(), fil);
            }
        });
        return cb;
    }

    /**
     * The width, in pixels, of a combo box that shows the given text: the width of the text in the
     * combo box's font (or, when there is no text or it cannot be measured, that of length average
     * characters), plus the room for the text's border and the pull-down.
     */
    public static int widthForTextLength(String text, int length) {
        // -1 when there is no text, so the estimate by length is used.
        int w = (text == null) ? -1 : Label.computeWidthFor(text, ComboBox.defaultFontSize());
        // Example: no text and length 10 gives 70 + 8 + ComboBox.NON_TEXT_WIDTH pixels.
        if (w <= 0) {
            w = length * CHARACTER_WIDTH;
        }
        return w + TEXT_PADDING + ComboBox.NON_TEXT_WIDTH;
    }

    /**
     * Null gives null; order is kept, and separators become combo separators.
     */
    private static List<ComboBoxEntry<Object>> entries(List<EnumerationType.Value<Object>> values) {
        if (values == null) {
            return null;
        }
        List<ComboBoxEntry<Object>> es = new ArrayList<ComboBoxEntry<Object>>(values.size());
        for (EnumerationType.Value<Object> v : values) {
            if (v instanceof EnumerationType.Separator) {
                es.add(new ComboBoxSeparator<Object>());
            } else {
                es.add(new ComboBoxEntry<Object>(v.title(), v.value(), v.description()));
            }
        }
        return es;
    }
}
