/*
 * Field listener that ignores enable and disable, leaving only fieldUpdated to implement.
 */
package arc.gui.form;

public abstract class FieldValueListener implements FieldListener
{
    public void fieldDisabled(Field f)
    {
    }

    public void fieldEnabled(Field f)
    {
    }
}
