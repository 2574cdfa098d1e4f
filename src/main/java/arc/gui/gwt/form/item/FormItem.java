/*
 * Interface by which each form item builds the GWT widget that edits one Field.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;

import com.google.gwt.user.client.ui.Widget;

public interface FormItem {

    public Widget create(
        Form form,Field f,FormItemFocusListener fl,FormSubmitOnEnter fse
    );
}
