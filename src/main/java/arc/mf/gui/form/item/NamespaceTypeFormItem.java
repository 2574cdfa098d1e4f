/*
 * Builds a NamespaceBox widget for a NamespaceType form field and keeps the widget and the field
 * in step in both directions. Edits in the box flow to the field through the change listener. The
 * form's render listener pushes visibility, enabled state, focus, selection and value changes back
 * to the box.
 */
package arc.mf.gui.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.form.item.FormItem;
import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.gui.gwt.form.item.FormItemStyle;
import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.mf.client.util.ObjectUtil;
import arc.mf.dtype.NamespaceType;
import arc.mf.gui.input.NamespaceBox;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

public class NamespaceTypeFormItem implements FormItem {

	@Override
	public Widget create(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {

		final NamespaceBox nb = new NamespaceBox(f.valueAsString());

		// Set up focus, enabled and visibility overrides
		if (fl != null) {
			// Focus and blur are reported against the field, so the form tracks which item has
			// focus.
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
		NamespaceType type = (NamespaceType) f.definition().type();

		boolean setWidth = true;
		FieldRenderOptions fops = f.renderOptions();
		// An explicit render width wins; otherwise the box fills its container.
		if (fops != null && fops.width() != null) {
			nb.setPreferredWidth(fops.width());
			setWidth = false;
		}
		if (setWidth) {
			nb.setWidth100();
		}
		nb.setEnabled(f.enabled());
		nb.setVisible(f.visible());
		if (f.value() != null) {
			nb.setValue(f.valueAsString());
		}
		// Enabled after the initial value is set; itemValueChanged consults monitoredValueChanged
		// before overwriting the box.
		nb.enableValueMonitoring();
		nb.addChangeListener(new NamespaceBox.Listener() {

			@Override
			public void changed(NamespaceBox nb) {
				// Copies each edit in the box into the field.
				f.setValue(nb.value());
			}
		});
		form.addRenderListener(f, new FormItemListener() {

			@Override
			public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
				switch (property) {
				case VISIBILITY:
					nb.setVisible(f.visible());
					break;
				case ENABLED:
					nb.setEnabled(f.enabled());
					// After the enabled state changes, the read-write style is refreshed to match
					// it.
					FormItemFactory.updateStyle(nb, f);
					break;
				case FOCUS:
					nb.setFocus(f.focus());
					break;
				case SELECT:
					nb.selectAll();
					break;
				}
			}

			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {
				if (!ObjectUtil.equals(f.value(), nb.value())) {
					// Only update the value if it has really changed
					// i.e. not in a state change caused by the user interacting
					// with the form item
					if (!nb.monitoredValueChanged()) {
						nb.setValue(f.valueAsString());
					}
				}
			}
		});

		return nb;
	}

}
