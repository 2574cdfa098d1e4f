package arc.gui.gwt.widget;

/** An object or creating an object that will receive a focus event. This is used by
 * objects at a low level to focus on a widget that can receive keystrokes.
 */

public interface FocusOnHandler {

	/** focus on an object that can have the low level browser focus */

	public void focusOn(BaseWidget w);

}
