package arc.gui.gwt.widget.border;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

/**
 * A border which removes any border style from the widget
 *
 *
 */
public class NullBorder implements Border {



	public void applyTo(Widget w) {
		removeBorder(w);
	}
	
	/**
	 * Only the border style is reset to none; colour and width stay set.
	 */
	public static void removeBorder(Widget w) {
		Style s = w.getElement().getStyle();
		s.setBorderStyle(Style.BorderStyle.NONE);
		
	}

}
