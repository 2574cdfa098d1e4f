/*
 * Receives a form together with the Property whose state changed.
 */
package arc.gui.form;

public interface FormPropertyChangeListener {

    void notifyOfChangeInState(Form form, FormItem.Property property);

}
