/*
 * Applies a border to a widget, with a null border meaning any border is removed.
 */
package arc.gui.gwt.widget.border;

import com.google.gwt.user.client.ui.Widget;

public class BorderMaker {


	public static void apply(Widget w,Border b) {
		if(b == null) {
			NullBorder.removeBorder(w);
		}
		else {
			b.applyTo(w);
		}
	}

}
