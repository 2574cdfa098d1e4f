package arc.gui.form;

/**
 * Whether a field may be edited, depending on the edit mode of its form.
 */
public enum FieldEditMode {

	/**
	 * Editable when the form creates or updates, read-only when the form is read-only.
	 */
	EDITABLE_IF_CREATE_OR_UPDATE,

	/**
	 * Never editable.
	 */
	READ_ONLY;

	/**
	 * Is a field in this mode read-only in a form with the given edit mode?
	 */
	public boolean isReadOnly(FormEditMode mode) {
		// Only EDITABLE_IF_CREATE_OR_UPDATE depends on the form; READ_ONLY, and any mode added
		// later, is always read-only.
		switch (this) {
		case EDITABLE_IF_CREATE_OR_UPDATE:
			return mode == FormEditMode.READ_ONLY;
		default:
			return true;
		}
	}
}
