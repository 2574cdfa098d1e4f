/*
 * Maps each constant to its CSS text-transform keyword; INHERIT reaches the default branch.
 */
package arc.gui.gwt.style;

public enum TextTransform {
	NONE, CAPITALIZE, LOWERCASE, UPPERCASE, INHERIT;

	public String cssValue() {
		switch (this) {
		case NONE:
			return "none";
		case CAPITALIZE:
			return "capitalize";
		case LOWERCASE:
			return "lowercase";
		case UPPERCASE:
			return "uppercase";
		default:
			return "inherit";
		}
	}
}
