/*
 * Callback that receives the form being submitted.
 */
package arc.gui.form;

public interface FormSubmitListener {

    public void submit(Form f);
}
