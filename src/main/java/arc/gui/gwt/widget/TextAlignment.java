package arc.gui.gwt.widget;

/**
 * Alignment of text within its box.
 */
public enum TextAlignment {
	LEFT("left"), CENTER("center"), RIGHT("right");

	/**
	 * Lower-case, as the CSS text-align property expects.
	 */
	private String _css;

	TextAlignment(String css) {
		_css = css;
	}

	/**
	 * The value of the CSS text-align property.
	 */
	public String cssName() {
		return _css;
	}
}
