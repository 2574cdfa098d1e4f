/*
 * A horizontal panel that stretches to full width, at layout time, each child that has no width of
 * its own. The Object varargs constructor adds widgets as given and wraps anything else in a Div
 * of its toString() text. Calls with only Widget arguments use the Widget varargs constructor
 * instead.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.Div;

import com.google.gwt.user.client.ui.Widget;

import java.util.Arrays;
import java.util.Collection;

public class RowPanel extends HorizontalPanel {

	public RowPanel() {

		super();
	}

	public RowPanel(Widget... children) {

		super();
		addAll(Arrays.asList(children));
	}
	
	public RowPanel(Object...children) {
		
		super();
		for (int i=0; i<children.length; i++) {
			Object o = children[i];
			if (o instanceof Widget) {
				add((Widget) o);
			} else {
				// A null entry fails here, at toString().
				add(new Div(o.toString()));
			}
		}
	}

	@Override
	protected void doLayoutChildren() {

		Collection<BaseWidget> cs = children();
		if (cs != null) {
			for (BaseWidget w : cs) {
				// Children with an explicit width keep it; the rest are set to 100% before the
				// base layout runs.
				if (!w.widthHasBeenSet()) {
					w.setWidth100();
				}
			}
		}
		super.doLayoutChildren();
	}

}
