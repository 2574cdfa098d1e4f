/*
 * Maps each font variant to its CSS font-variant keyword; default yields inherit.
 */
package arc.gui.gwt.style;

public enum FontVariant {
	
	NORMAL,
	SMALL_CAPS;
	
	public String cssValue() {
		switch(this) {
		case NORMAL:
			return "normal";
		case SMALL_CAPS:
			return "small-caps";
		default:
			return "inherit";
		}			
	}

}
