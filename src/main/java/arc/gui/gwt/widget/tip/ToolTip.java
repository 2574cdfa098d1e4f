package arc.gui.gwt.widget.tip;

/**
 * Defines some content for a tool tip.
 * This forms an interface between client code that wants to display a tool tip and the tool tip API itself.
 * @param <T> The type of the context data.
 */
public interface ToolTip<T> {

	/**
	 * Generate the content for a tool tip.
	 * @param ctx The context, optionally null, provided when the tool tip is requested.
	 * @param th The handler, when the content for the tip has been determined call {@link ToolTipHandler#setTip(com.google.gwt.user.client.ui.Widget)} with it
	 * to process it.
	 */
	public void generate(T ctx,ToolTipHandler th);
}
