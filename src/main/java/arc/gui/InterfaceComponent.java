package arc.gui;

import com.google.gwt.user.client.ui.Widget;

/**
 * A component of a user interface that can be shown in a dialog, a wizard page or any other
 * container through its widget.
 */
public interface InterfaceComponent {

	/**
	 * The widget that displays this component.
	 */
	public Widget gui();

}
