/*
 * Builds a text box for entering a hierarchical citeable id, with parsing delegated to CiteableId.
 * The box starts from the field's enabled, visible and value state. Typing is capped at 20
 * characters. Each edit is parsed and written to the field, or the field is marked invalid. A
 * render listener keeps the box in step with later field changes without overwriting text the user
 * is typing. Value monitoring is enabled only after the initial value and the change listener are
 * in place.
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
import arc.mf.dtype.CiteableIdType;
import arc.mf.dtype.HierarchicalId;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

public class CiteableIdTypeFormItem implements FormItem {

	@Override
	public Widget create(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {

		final HierarchicalNumberBox nb = createNumberBox(f);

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

		// w serves as both the character limit and the basis of the default width: 20 gives
		// setWidth(200). A render-option width replaces only the width, not the 20-character
		// limit.
		int w = 20;
		boolean setWidth = true;
		FieldRenderOptions fops = f.renderOptions();
		if (fops != null) {
			if (fops.width() != null) {
				nb.setWidth((int) (fops.width().transform(1)));
				setWidth = false;
			}
		}
		if (setWidth) {
			nb.setWidth(w * 10);
		}
		final int maxWidth = w;

		// Limit the number of characters that can be typed.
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
			// A value that is already a HierarchicalId is shown directly; anything else is parsed
			// from its string with the non-throwing parseNe.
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
					HierarchicalId v = nb.hierarchicalValue();
					f.setValue(v);
				} catch (NumberFormatException nfe) {
					f.markInvalid("Not a valid hierarchical number:  " + nb.value());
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
					FormItemFactory.updateStyle(nb, f);
					break;
				case FOCUS:
					nb.setFocus(f.focus());
					break;
				// SELECT selects the text and then falls through to default, which only breaks.
				case SELECT:
					nb.selectAll();
				default:
					break;
				}
			}

			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {
				// The box is rewritten only when the field value differs from the box's parsed
				// value and the user has not changed the monitored text, so in-progress typing is
				// kept.
				if (!ObjectUtil.equals(f.value(), nb.hierarchicalValueNe())) {
					if (!nb.monitoredValueChanged()) {
						nb.setValue(f.valueAsString());
					}
				}
			}
		});

		FormSubmitOnEnter.apply(nb, fse);

		return nb;
	}

	/**
	 * The anonymous subclass grabs focus once attached if the field is flagged as focused. Both
	 * parse variants defer to CiteableId: parse may throw, while parseNe is the non-throwing form
	 * used for comparisons.
	 */
	private static HierarchicalNumberBox createNumberBox(final Field f) {
		CiteableIdType dt = (CiteableIdType) (f.definition().type());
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
				return CiteableId.parse(val);
			}

			@Override
			protected HierarchicalId parseNe(String val) {
				return CiteableId.parseNe(val);
			}
		};
		return tb;
	}

}
