/*
 * Maps each CSS display mode to its keyword string, with each constant overriding getCssValue to
 * return its own text.
 */
package arc.gui.gwt.widget.style;

/**
 * The def of the display.
 */
public enum Display {
	NONE {
		@Override
		public String getCssValue() {
			return "none";
		}
	}, BLOCK {
		@Override
		public String getCssValue() {
			return "block";
		}
	}, INLINE {
		@Override
		public String getCssValue() {
			return "inline";
		}
	}, INLINE_BLOCK {
		@Override
		public String getCssValue() {
			return "inline-block";
		}
	}, TABLE {
		@Override
		public String getCssValue() {
			return "table";
		}
	}, TABLE_CELL {
		@Override
		public String getCssValue() {
			return "table-cell";
		}
	};

	/**
	 * Default returning null; all six constants override it, so it is reached only by a constant
	 * declared without a body.
	 */
	public String getCssValue() {
		return null;
	}
}
