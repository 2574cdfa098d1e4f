/*
 * Builds a date-entry box for a DateType field and keeps box and field in step in both directions.
 * Parse failures reported by the box mark the field invalid. Entered dates are checked against the
 * type's optional minimum and maximum before being stored. Cleared text stores null. A render
 * listener pushes later field value and property changes into the box.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.input.DateBox;
import arc.mf.client.util.DateTime;
import arc.mf.dtype.DateType;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;

public class DateTypeFormItem implements FormItem {

	@Override
	public Widget create(final Form form, final Field f, final FormItemFocusListener fl,
			final FormSubmitOnEnter fse) {
		DateType dt = (DateType) (f.definition().type());
		// The box is built from the field's DateType and grabs focus once attached if the field is
		// flagged as focused.
		final DateBox db = new DateBox(dt) {
			@Override
			public void onAttach() {
				super.onAttach();
				if (f.focus()) {
					super.setFocus(true);
				}
			}
		};
		FormItemStyle.applyReadWriteTo(db);
		if (fl != null) {
			db.addFocusHandler(new FocusHandler() {
				public void onFocus(FocusEvent event) {
					fl.focusOn(f);
				}
			});
			db.addBlurHandler(new BlurHandler() {
				public void onBlur(BlurEvent event) {
					fl.focusOff(f);
				}
			});
		}

		// Kept final so the value handler below can pass it to setValue with each user-entered
		// date.
		final FormItemListener fil = new FormItemListener() {
			@Override
			public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
				switch (property) {
				case VISIBILITY:
					db.setVisible(f.visible());
					break;
				case ENABLED:
					db.setEnabled(f.enabled());
					FormItemFactory.updateStyle(db, f);
					break;
				case FOCUS:
					db.setFocus(f.focus());
					break;
				case SELECT:
					db.selectAll();
					break;
				default:
					break;
				}
			}

			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {
				db.setValue(f.value());
			}
		};
		form.addRenderListener(f, fil);
		db.setEnabled(f.enabled());
		db.setVisible(f.visible());
		// A null value leaves the box at its own initial state.
		if (f.value() != null) {
			Object v = f.value();
			db.setValue(v);
		}

		db.addValueChangeHandler(new DateBox.ValueChangeHandler() {
			@Override
			public void valueInvalid(String ds, String reason) {
				f.markInvalid(reason);
			}

			@Override
			public void valueChanged(Date d) {
				// A cleared box stores null directly and skips the range check.
				if (d == null) {
					f.setValue(null, fil);
				} else {
					checkConstraintsAndSetValue(f, d, fil);
				}
			}

		});
		db.enableValueMonitoring();
		FormSubmitOnEnter.apply(db.inputBox(), fse);
		return db;
	}

	public static void fixDefaultDateFormat() {
	}

	/**
	 * Range checks run only when the type has a constrained range. The minimum is tested first and
	 * the maximum only if the minimum passed, so at most one message is produced. before and after
	 * are strict, so a date equal to either bound is accepted. The value is stored only when
	 * valid, and the result reports whether it was stored.
	 */
	private static boolean checkConstraintsAndSetValue(Field f, Date date, FormItemListener fil) {
		DateType type = (DateType) f.definition().type();
		boolean valid = true;
		if (type.constrainedRange()) {
			Date min = type.minimum();
			Date max = type.maximum();
			if (min != null) {
				if (date.before(min)) {
					valid = false;
					f.markInvalid("The minimum possible date is " + DateTime.clientDateFormat().format(min)
							+ ", found: " + DateTime.clientDateFormat().format(date));
				}
			}
			if (valid) {
				if (max != null) {
					if (date.after(max)) {
						valid = false;
						f.markInvalid("The maximum possible date is " + DateTime.clientDateFormat().format(max)
								+ ", found: " + DateTime.clientDateFormat().format(date));
					}
				}
			}
		}
		if (valid) {
			f.setValue(date, fil);
		}
		return valid;
	}

}
