/*
 * Builds a numeric box for a DoubleType field: a plain NumberBox, or a SymbolicNumberBox when the
 * type defines symbolic values. A minus sign is allowed only when the type's minimum is negative.
 * The box starts from the field's state. Each edit is written back as a double or symbolic value,
 * or the field is marked invalid. A render listener keeps the box in step with later field changes
 * without overwriting text the user is typing.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.input.NumberBox;
import arc.gui.gwt.widget.input.NumericInput;
import arc.gui.gwt.widget.input.NumericInputChangeListener;
import arc.gui.gwt.widget.input.SymbolicNumberBox;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.DoubleType;
import arc.mf.dtype.SymbolicValues;
import arc.mf.dtype.value.Invalid;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

public class DoubleTypeFormItem implements FormItem {

	@Override
	public Widget create(final Form form, final Field f, final FormItemFocusListener fl, final FormSubmitOnEnter fse) {

		final NumericInput nb = createNumberBox(f);

		FormItemStyle.applyReadWriteTo(nb.widgetForStyling());

		nb.setEnabled(f.enabled());
		nb.setVisible(f.visible());

		// The default width is 10 * 10 = 100; a width from the render options replaces it. Both
		// paths cast to BaseWidget, as does the return.
		int w = 10;
		boolean setWidth = true;
		FieldRenderOptions fops = f.renderOptions();
		if (fops != null) {
			if (fops.width() != null) {
				((BaseWidget) nb).setWidth((int) (fops.width().transform(1)));
				setWidth = false;
			}
		}
		if (setWidth) {
			((BaseWidget) nb).setWidth(10 * w);
		}

		if (f.value() != null) {
			// An Invalid or symbolic value is shown as its text so the user sees and can correct
			// what was entered; any other value is a Number.
			if (!(f.value() instanceof Number)) {
				nb.setValue(f.valueAsString());
			} else {
				nb.setValue(((Number) f.value()).doubleValue());
			}
		}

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

		DoubleType dt = (DoubleType) (f.definition().type());
		nb.addChangeListener(new NumericInputChangeListener() {
			@Override
			public void changed(NumericInput nb) {
				try {
					// A NumberFormatException yields a message quoting the raw text; any other
					// failure uses the throwable's message.
					f.setValue(nb.doubleOrSymbolicValue());
				} catch (NumberFormatException nfe) {
					f.markInvalid("Not a valid double precision floating point number:  " + nb.stringValue());
				} catch (Throwable t) {
					f.markInvalid(t.getMessage());
				}
			}
		});
		nb.enableValueMonitoring();

		form.addRenderListener(f, new FormItemListener() {
			@Override
			public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
				switch (property) {
				case VISIBILITY:
					nb.setVisible(f.visible());
					break;
				case ENABLED:
					nb.setEnabled(f.enabled());
					FormItemFactory.updateStyle(nb.widgetForStyling(), f);
					break;
				case FOCUS:
					nb.setFocus(f.focus());
					break;
				case SELECT:
					nb.selectAll();
					break;
				default:
					break;
				}
			}

			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {
				// Only rewrites the box when the model differs, or the box text does not parse, and
				// the user has not changed the monitored text, so model updates never overwrite
				// typing in progress.
				boolean differs;
				try {
					differs = !ObjectUtil.equals(f.value(), nb.doubleOrSymbolicValue());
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

		// Enter-to-submit is handed to the input itself, unlike the other items, which call
		// FormSubmitOnEnter.apply.
		nb.setFormSumbitOnEnter(fse);

		return (BaseWidget) nb;
	}

	private static NumericInput createNumberBox(final Field f) {
		DoubleType dt = (DoubleType) (f.definition().type());
		
		NumberBox.Format nf;
		// The sign format follows the type's minimum: -1.0 gives SIGNED_REAL, while 0 gives
		// UNSIGNED_REAL, which has no minus sign.
		if (dt.minimum()<0) {
			nf = NumberBox.Format.SIGNED_REAL;
		} else {
			nf = NumberBox.Format.UNSIGNED_REAL;
		}

		SymbolicValues<Double> ss = dt.symbols();
		// Without symbols a plain NumberBox is used; either variant grabs focus on attach if the
		// field is flagged as focused.
		if (ss == null) {
			return new NumberBox(nf) {
				@Override
				public void onAttach() {
					super.onAttach();
					if (f.focus()) {
						super.setFocus(true);
					}
				}
			};
		}
		return new SymbolicNumberBox(nf, ss.symbolicValues()) {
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
