/*
 * Builds the input widget for a boolean form field, choosing between a checkbox and a two-entry
 * combo box labelled yes/no or true/false according to the form's booleanAs setting. Each widget
 * starts from the field's enabled, visible and value state and sends user edits back through
 * Field.setValue. It also registers a listener so later changes to the field update the widget. In
 * read-only edit mode the combo variant hands off to ConstantTypeFormItem and shows plain text,
 * while the checkbox variant stays a checkbox that is marked read-only.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.combo.ComboBox;
import arc.gui.gwt.widget.combo.ComboBoxEntry;
import arc.gui.gwt.widget.input.CheckBox;
import arc.mf.dtype.BooleanType;

import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class BooleanTypeFormItem implements FormItem {

	@Override
	public Widget create(final Form form, final Field f, final FormItemFocusListener fl, final FormSubmitOnEnter fse) {
		// Any booleanAs value other than the three listed falls back to a checkbox.
		switch (form.booleanAs()) {
		case CHECKBOX:
			return createAsCheckbox(form, f, fl, fse);
		case YES_NO:
			return createAsComboBox(form, f, fl, fse, form.booleanAs(), new String[] { "yes", "no" });
		case TRUE_FALSE:
			return createAsComboBox(form, f, fl, fse, form.booleanAs(), new String[] { "true", "false" });
		default:
			return createAsCheckbox(form, f, fl, fse);
		}
	}

	private static Widget createAsCheckbox(Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {
		final CheckBox cb = new CheckBox();
		cb.setEnabled(f.enabled());
		cb.setVisible(f.visible());
		// For the checkbox, the focus listener is driven by mouse hover entering and leaving the
		// widget rather than by keyboard focus.
		if (fl != null) {
			cb.addMouseOverHandler(new MouseOverHandler() {
				public void onMouseOver(MouseOverEvent event) {
					fl.focusOn(f);
				}
			});
			cb.addMouseOutHandler(new MouseOutHandler() {
				public void onMouseOut(MouseOutEvent event) {
					fl.focusOff(f);
				}
			});
		}
		// A null value shows unchecked; a non-Boolean value is converted by booleanValue, so the
		// text "true" checks the box.
		if (f.value() != null) {
			cb.setChecked(booleanValue(f.value()));
		} else {
			cb.setChecked(false);
		}
		cb.addChangeListener(new CheckBox.Listener() {
			@Override
			public void changed(CheckBox cb) {
				f.setValue(new Boolean(cb.checked()));
			}
		});
		if (f.isReadOnly(form.editMode())) {
			cb.setReadOnly(true);
		}
		// Only VISIBILITY and ENABLED are acted on; FOCUS and SELECT are ignored for the checkbox.
		form.addRenderListener(f, new FormItemListener() {
			@Override
			public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
				switch (property) {
				case VISIBILITY:
					cb.setVisible(f.visible());
					break;
				case ENABLED:
					cb.setEnabled(f.enabled());
					break;
				default:
					break;
				}
			}

			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {
				// booleanValue maps null to false, so clearing the field unchecks the box.
				cb.setChecked(booleanValue(f.value()));
			}
		});
		return cb;
	}

	private Widget createAsComboBox(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse,
			Form.BooleanAs as, String[] labels) {
		// In read-only mode no combo is built; the value is rendered as constant text, with false
		// passed as the fallback to f.value. For example, YES_NO with a true value shows "yes".
		if (f.isReadOnly(form.editMode())) {
			String value = null;
			switch (as) {
			case YES_NO: {
				Boolean b = (Boolean) f.value(Boolean.valueOf(false));
				if (b) {
					value = "yes";
				} else {
					value = "no";
				}
			}
				break;
			default: {
				Boolean b = (Boolean) f.value(Boolean.valueOf(false));
				if (b) {
					value = "true";
				} else {
					value = "false";
				}
			}
				break;
			}
			return ConstantTypeFormItem.create(form, f, value, fl, fse);
		}
		// Entry order matters: the first label always maps to true and the second to false.
		List<ComboBoxEntry<Boolean>> ces = new ArrayList<ComboBoxEntry<Boolean>>();
		ces.add(new ComboBoxEntry<Boolean>(labels[0], new Boolean(true), "Affirmative - yes"));
		ces.add(new ComboBoxEntry<Boolean>(labels[1], new Boolean(false), "Negative - no"));

		final ComboBox<Boolean> cb = new ComboBox<Boolean>(ces);

		switch (as) {
		case YES_NO:
			// The width is sized from a sample label and its character count, "Yes" with 3 or
			// "True" with 4.
			cb.setWidth(EnumerationTypeFormItem.widthForTextLength("Yes", 3));
			break;
		default:
			cb.setWidth(EnumerationTypeFormItem.widthForTextLength("True", 4));
			break;
		}

		cb.setEnabled(f.enabled());
		cb.setVisible(f.visible());

		// With a null value, no entry is preselected.
		if (f.value() != null) {
			cb.setValue(as.stringValue((Boolean) f.value()));
		}

		FormItemStyle.applyReadWriteTo(cb.valueWidget());

		if (fl != null) {
			cb.addFocusListener(new ComboBox.FocusListener() {
				@Override
				public void focusOn(ComboBox cb) {
					fl.focusOn(f);
				}

				@Override
				public void focusOff(ComboBox cb) {
					fl.focusOff(f);
				}
			});
		}

		// Held in a variable because the change listener below passes it to setValue along with
		// the new value; it is added to the field directly rather than through
		// form.addRenderListener.
		FormItemListener fil = new FormItemListener() {
			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {
				cb.setValue(as.stringValue((Boolean) f.value()));
			}

			@Override
			public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
				switch (property) {
				case VISIBILITY:
					cb.setVisible(f.visible());
					break;
				case ENABLED:
					cb.setEnabled(f.enabled());
					FormItemFactory.updateStyle(cb, f);
					break;
				case FOCUS:
					cb.setFocus(f.focus());
					break;
				default:
					break;
				}
			}

		};
		f.addListener(fil);

		cb.addChangeListener(new ComboBox.ChangeListener<Boolean>() {
			@Override
			public void changed(ComboBox<Boolean> cb) {
				f.setValue(cb.value(), fil);
			}
		});

		return cb;
	}

	/**
	 * Converts any value to a primitive boolean: null gives false, a Boolean is unboxed, and
	 * anything else is parsed from its toString by BooleanType. If that parse throws, the method
	 * returns false, so an Integer 5 gives false whenever "5" fails to parse.
	 */
	private static boolean booleanValue(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof Boolean) {
			return (boolean) ((Boolean) o);
		}
		try {
			return BooleanType.booleanValue(o.toString());
		} catch (Throwable t) {
		}
		return false;
	}

}
