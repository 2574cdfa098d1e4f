/*
 * Wraps a widget in an absolute panel with a black layer at 0.15 opacity behind it, offset right
 * and down by height. The widget sits in a panel with bottom and right margins of height, so the
 * container grows by that offset and the shadow stays visible.
 */
package arc.gui.gwt.widget.effects;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class DropShadow extends ContainerWidget {
	public DropShadow(Widget w, int height) {
		AbsolutePanel ap = new AbsolutePanel();
		ap.setWidth("auto");
		ap.setHeight("auto");
		
		// add the shadow layer (right and bottom)
		SimplePanel sp = new SimplePanel();
		sp.setWidth100();
		sp.setHeight100();
		sp.setBackgroundColour(RGB.BLACK);
		sp.setPosition(Style.Position.ABSOLUTE);
		sp.setTop(height);
		sp.setLeft(height);
		sp.setZIndex(-1);
		sp.setOpacity(0.15);
		ap.add(sp);
		
		// add the widget
		SimplePanel wp = new SimplePanel();
		wp.setMarginBottom(height);
		wp.setMarginRight(height);
		wp.setLeft(0);
		wp.setTop(0);
		wp.setZIndex(1);
		wp.setWidth("auto");
		wp.setHeight("auto");
		wp.add(w);
		ap.add(wp);
		
		initWidget(ap);
	}

	/**
	 * Size comes from the content plus the shadow offset, so width and height requests are ignored
	 * and report false.
	 */
	@Override
	public boolean setWidth(int w) {
		return false;
	}

	@Override
	public boolean setHeight(int h) {
		return false;
	}
}
