package arc.gui.gwt.widget.tip;

/**
 * Classes that support the setting of a tool tip.
 */
public interface SupportsToolTip {

	/**
	 * Set a tool tip for this base widget.
	 * @param tip The tip.
	 * @param showDelay The delay (in milliseconds) before showing the tip, zero to show immediately.
	 * Use {@link ToolTipController#defaultShowDelay()} if you are unsure.
	 * @param hideDelay The delay (in milliseconds) before hiding the tip, zero to display forever.
	 * Use {@link ToolTipController#defaultHideDelay()} if you are unsure.
	 */
	public void setToolTip(ToolTip tip,int showDelay,int hideDelay);
}
