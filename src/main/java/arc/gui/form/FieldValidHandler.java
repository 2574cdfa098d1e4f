/*
 * Receives a validator's verdict: valid, or invalid with a message.
 */
package arc.gui.form;

public interface FieldValidHandler
{
    void setValid();

    void setInvalid(String message);
}
