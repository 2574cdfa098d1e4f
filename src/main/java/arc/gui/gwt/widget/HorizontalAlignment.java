package arc.gui.gwt.widget;

/**
 * Horizontal alignment of content, for example in a table cell.
 */
public enum HorizontalAlignment {
	LEFT("left"), CENTER("center"), RIGHT("right");

	/**
	 * Lower-case names, as CSS and the HTML align attribute spell them.
	 */
	private String _css;

	HorizontalAlignment(String css) {
		_css = css;
	}

	/**
	 * The CSS (and HTML align attribute) value.
	 */
	public String cssValue() {
		return _css;
	}
}
