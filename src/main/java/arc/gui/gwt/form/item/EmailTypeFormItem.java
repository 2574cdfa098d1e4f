package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.gwt.widget.input.TextBox;

import com.google.gwt.user.client.ui.Widget;

/**
 * Edits an e-mail address field in a text box; the e-mail address type checks what is entered.
 */
public class EmailTypeFormItem implements FormItem {

    /**
     * 30 characters at CHARACTER_WIDTH (10) pixels gives a box 300 pixels wide.
     */
    private static final int DISPLAY_LENGTH = 30;

    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        // No length limit and no key filter; checking is left to the e-mail address type.
        return TextTypeFormItem.bind(form, f, fl, fse, new TextBox(),
                DISPLAY_LENGTH * TextTypeFormItem.CHARACTER_WIDTH, 0, Integer.MAX_VALUE, null);
    }
}
