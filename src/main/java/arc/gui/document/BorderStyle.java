/*
 * Lists border line styles and maps each one to its lowercase CSS keyword.
 */
package arc.gui.document;

public enum BorderStyle {
  NONE,
  SOLID,
  DASHED,
  DOTTED;

	public String convertToDOMString() {
		switch(this) {
			case NONE: return "none";
			case SOLID: return "solid";
			case DASHED: return "dashed";
			case DOTTED: return "dotted";
			default: return "solid";
		}
	}
}
