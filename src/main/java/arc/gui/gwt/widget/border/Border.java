package arc.gui.gwt.widget.border;

import com.google.gwt.user.client.ui.Widget;

/**
 * An interface denoting that the implementing class is able to
 * paint the border onto a Widget
 * 
 *
 */
public interface Border {

	/**
	 * Paints this border onto the widget's element style.
	 */
	void applyTo(Widget w);
}
