/*
 * Delegates widget creation to a CustomField's own gui method, passing the form, focus listener
 * and submit-on-enter handler; for any other kind of field it returns null, so no widget is
 * produced.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.CustomField;
import arc.gui.form.Field;
import arc.gui.form.Form;

import com.google.gwt.user.client.ui.Widget;

/**
 * A generator for custom elements.
 */
public class CustomFieldItem implements FormItem {

	
	public static final String TYPE_NAME = "custom";
	

	@Override
	public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
		
		if (f instanceof CustomField) {
			CustomField cf = (CustomField) f;
			return cf.gui(form, fl, fse);
		}
		
		return null;
	}

}
