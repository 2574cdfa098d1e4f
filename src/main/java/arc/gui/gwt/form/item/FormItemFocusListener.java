/*
 * Callbacks told when a field's widget gains or loses input focus.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;

public interface FormItemFocusListener {
    
    public void focusOn(Field f);
    public void focusOff(Field f);
}
