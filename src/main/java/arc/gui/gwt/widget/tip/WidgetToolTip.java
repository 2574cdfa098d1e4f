package arc.gui.gwt.widget.tip;

import arc.gui.gwt.widget.BaseWidget;

/**
 * Display a widget on hover or whatever, default styling recommended.
 */
public class WidgetToolTip implements ToolTip {

	/**
	 * The widget to display.
	 */
	private BaseWidget _w;
	
	/**
	 * Create a tool tip with the given widget.
	 * @param w The widget.
	 */
	public WidgetToolTip(BaseWidget w) {
		_w = w;
	}

	@Override
	public void generate(Object ctx,ToolTipHandler th) {
		// The same widget instance is handed over on every call and the context is ignored.
		th.setTip(_w);
	}
}
