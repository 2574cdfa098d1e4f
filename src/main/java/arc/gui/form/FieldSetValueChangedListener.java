package arc.gui.form;

/**
 * Abstract base whose add and remove handlers do nothing.
 */
public abstract class FieldSetValueChangedListener implements FieldSetListener {

	public void addedField(FieldSet fs, FormItem f, int idx, boolean lastUpdate) {
		// Do nothing
	}
	
	public void removedField(FieldSet fs, FormItem f, int idx, boolean lastUpdate) {
		// Do nothing
	}
}
