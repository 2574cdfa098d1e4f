/*
 * Receives a form's rendering and rendered events, value updates and Property state updates.
 */
package arc.gui.form;

public interface FormListener {

    public void rendering(Form f);

    public void rendered(Form f);

    public void formValuesUpdated(Form f);

    public void formStateUpdated(Form f, FormItem.Property p);

}
