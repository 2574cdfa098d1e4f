package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;

import com.google.gwt.user.client.ui.Widget;

/**
 * A field of the document type holds other elements rather than a value of its own, so nothing is
 * edited: whatever value it has is shown read-only.
 */
public class DocumentTypeFormItem implements FormItem {

    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        // Shown through the constant item, so the field is displayed but not edited; focus and
        // Enter handling are passed on.
        return ConstantTypeFormItem.create(form, f, null, fl, fse);
    }
}
