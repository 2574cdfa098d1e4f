/*
 * Same list editor as ListOfTypeFormItem, but a value already in the list cannot be added again.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;

import com.google.gwt.user.client.ui.Widget;

public class SetOfTypeFormItem extends ListOfTypeFormItem {

    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        return create(form, f, fse, true);
    }
}
