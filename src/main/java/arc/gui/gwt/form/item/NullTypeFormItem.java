package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.gwt.widget.HTML;

import com.google.gwt.user.client.ui.Widget;

/**
 * A field of the null type carries no value, so there is nothing to edit: it is shown as an empty
 * space beside its label.
 */
public class NullTypeFormItem implements FormItem {

    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        // A non-breaking space, so the item is not empty and keeps the height of a line.
        return new HTML("&#160;");
    }
}
