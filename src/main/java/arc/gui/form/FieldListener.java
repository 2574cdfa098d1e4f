/*
 * Observer of a field's value updates and its enable or disable changes.
 */
package arc.gui.form;

public interface FieldListener
{
    void fieldUpdated(Field f);

    void fieldEnabled(Field f);

    void fieldDisabled(Field f);
}
