/*
 * Receives a field set's add, remove, value and state events, each naming the set where they
 * occurred.
 */
package arc.gui.form;

public interface FieldSetListener {
	public void updatedFields(FieldSet fs);
	public void addedField(FieldSet fs, FormItem f, int idx, boolean lastUpdate);	
	public void removedField(FieldSet fs, FormItem f, int idx, boolean lastUpdate);
	public void updatedFieldValue(FieldSet fs, FormItem f);
	public void updatedFieldState(FieldSet fs, FormItem f, FormItem.Property p);
}
