/*
 * Base form listener that reacts only to value updates: the rendering, rendered and state
 * callbacks do nothing, and formValuesUpdated stays abstract for subclasses to implement.
 */
package arc.gui.form;

public abstract class FormValueChangedListener implements FormListener {

    @Override
    public void rendering(Form f) {
        // Do nothing
    }

    @Override
    public void rendered(Form f) {
        // Do nothing
    }

    @Override
    public void formStateUpdated(Form f, FormItem.Property property) {
        // Do nothing
    }

    @Override
    public abstract void formValuesUpdated(Form f);

}
