package arc.gui.gwt.widget;

/** An object that can return a title - primarily this is useful if used on
 * widgets so that the containing panel knows the title for the widget.
 */

public interface HasTitle {

	/** get the title for this object */

	public String title();

}
