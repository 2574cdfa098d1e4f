package arc.gui.gwt.widget.tip;

import arc.gui.gwt.widget.SimpleHTML;

/**
 * A simple tool tip, just shows a piece of HTML.
 */
public class StaticToolTip implements ToolTip {

	/**
	 * Text to display when the tool tip is shown.
	 */
	private String _tip;
	
	/**
	 * If set, restrict the width of the tool tip.
	 */
	private int _maxWidth;
	
	/**
	 * Create an empty tip.
	 */
	public StaticToolTip() {
		this(null);
	}
	
	/**
	 * Create a tool tip with the specified text.
	 * @param tip The tip.
	 */
	public StaticToolTip(String tip) {
		// The one-argument form caps the width at 200, so a long tip wraps instead of spanning the
		// screen.
		this(tip,200);
	}
	
	/**
	 * Create a tool tip with the specified text.
	 * @param tip The tip.
	 * @param maxWidth The maximum width of the tip.
	 */
	public StaticToolTip(String tip,int maxWidth) {
		_tip = tip;
		_maxWidth = maxWidth;
	}
	
	
	/**
	 * Set the tip text.
	 * @param tip The tip text.
	 */
	public void setTip(String tip) {
		_tip = tip;
	}
	
	/**
	 * Set the max width for the tip.
	 * @param max The max width.
	 */
	public void setMaxWidth(int max) {
		_maxWidth = max;
	}
	
	@Override
	public void generate(Object data,ToolTipHandler th) {
		// A new widget is built on every call, so changes to the text or width take effect the
		// next time the tip is shown.
		SimpleHTML tip = new SimpleHTML(_tip);
		// Integer.MAX_VALUE acts as "no limit": only a smaller value is passed on as a max width.
		if(_maxWidth < Integer.MAX_VALUE)
			tip.setMaxWidth(_maxWidth);
		th.setTip(tip);
	}
}
