package arc.gui.gwt.widget;

/**
 * Vertical alignment of content, for example in a table cell.
 */
public enum VerticalAlignment {
	TOP("top"), MIDDLE("middle"), BOTTOM("bottom");

	/**
	 * Lower-case names, as CSS and the HTML valign attribute spell them.
	 */
	private String _css;

	VerticalAlignment(String css) {
		_css = css;
	}

	/**
	 * The CSS (and HTML valign attribute) value.
	 */
	public String cssValue() {
		return _css;
	}
}
