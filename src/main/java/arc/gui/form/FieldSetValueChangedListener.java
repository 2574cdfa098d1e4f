package arc.gui.form;

/**
 * Abstract base whose three-argument add and remove handlers do nothing.
 */
public abstract class FieldSetValueChangedListener implements FieldSetListener {

	public void addedField(FieldSet fs, FormItem f, int idx) {
		// Do nothing
	}
	
	public void removedField(FieldSet fs, FormItem f, int idx) {
		// Do nothing
	}
}
