package arc.gui.gwt.widget.table;

/**
 * The border-collapse constraint.
 */
public enum BorderCollapse {

	/**
	 * Border collapse (instead of auto spacing).
	 */
	COLLAPSE,	
	/**
	 * Separate borders.
	 */
	SEPARATE, 
	/**
	 * Use the border setting of the parent.
	 */
	INHERIT;

	/**
	 * Return the CSS name representation.
	 * @return The CSS name.
	 */
	public String cssName() {
		// Each constant maps to the CSS border-collapse keyword of the same name; the default
		// branch is only reached if a new constant is added without a case.
		switch(this) {
			case COLLAPSE:
				return "collapse";
			case SEPARATE:
				return "separate";
			case INHERIT:
				return "inherit";
			default:
				return null;
		}
	}
}
