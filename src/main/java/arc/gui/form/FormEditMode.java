package arc.gui.form;

/**
 * What a form is used for: creating a new object, updating an existing one, or only showing it.
 */
public enum FormEditMode {
	/**
	 * FieldEditMode treats CREATE and UPDATE alike; only READ_ONLY makes an editable field
	 * read-only.
	 */
	CREATE, UPDATE, READ_ONLY
}
