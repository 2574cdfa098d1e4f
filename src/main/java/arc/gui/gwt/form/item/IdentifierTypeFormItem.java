package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.input.TextBox;
import arc.mf.dtype.IdentifierType;

import com.google.gwt.user.client.ui.Widget;

/**
 * Edits an identifier field in a text box that accepts only the characters an identifier may
 * have: a letter or underscore first, then letters, digits, '_', '-' and '.'.
 */
public class IdentifierTypeFormItem implements FormItem {

    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        IdentifierType type = (IdentifierType) f.definition().type();
        // Width comes from the type's display length at 10 pixels a character; the length limits
        // also come from the type.
        return TextTypeFormItem.bind(form, f, fl, fse, new TextBox(),
                type.displayLength() * TextTypeFormItem.CHARACTER_WIDTH, type.minLength(),
                type.maxLength(), new KeyPressFilter() {
                    @Override
                    public boolean allow(String value, char c) {
                        // Control characters, such as Enter, are not part of the text.
                        if (c < ' ') {
                            return true;
                        }
                        // value is the text before c is added, so null or empty text means c would
                        // be the first character.
                        if (value == null || value.length() == 0) {
                            return IdentifierType.isValidLeadingCharacter(c);
                        }
                        return IdentifierType.isValid(c);
                    }
                });
    }
}
