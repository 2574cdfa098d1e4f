/*
 * Maps each CSS box-sizing model to its keyword through a per-constant override.
 */
package arc.gui.gwt.widget.style;

/**
 * Box sizing (model) for CSS3 elements.
 */
public enum BoxSizing {
	CONTENT_BOX {
		@Override
		public String getCssValue() {
			return "content-box";
		}
	}, BORDER_BOX {
		@Override
		public String getCssValue() {
			return "border-box";
		}
	}, PADDING_BOX {
		@Override
		public String getCssValue() {
			return "padding-box";
		}
	};
	
	
	/**
	 * Default returning null; all three constants override it.
	 */
	public String getCssValue() {
		return null;
	}
}
