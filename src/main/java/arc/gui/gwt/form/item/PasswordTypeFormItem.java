package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.gwt.widget.input.PasswordTextBox;
import arc.mf.dtype.PasswordType;

import com.google.gwt.user.client.ui.Widget;

/**
 * Edits a password field in a box that hides what is typed, sized to the type's display length,
 * within the type's length limits.
 */
public class PasswordTypeFormItem implements FormItem {

    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        PasswordType type = (PasswordType) f.definition().type();
        // Width is the display length at 10 pixels per character: a display length of 12 gives 120
        // pixels. No key filter is used.
        return TextTypeFormItem.bind(form, f, fl, fse, new PasswordTextBox(),
                type.displayLength() * TextTypeFormItem.CHARACTER_WIDTH, type.minLength(),
                type.maxLength(), null);
    }
}
