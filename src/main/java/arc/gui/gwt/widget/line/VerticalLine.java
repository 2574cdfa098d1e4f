/*
 * Widget wrapping a SimplePanel of the given pixel width, coloured through its element's
 * background style, to draw a vertical rule. The panel either fills its parent's height or takes
 * an explicit pixel height.
 */
package arc.gui.gwt.widget.line;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.panel.SimplePanel;

public class VerticalLine extends BaseWidget {

	public VerticalLine(int width, Colour colour) {

		// The panel fills 100% of the parent's height, so the line is only visible when the parent
		// has a height.
		SimplePanel sp = new SimplePanel();
		sp.setWidth(width);
		sp.setHeight100();
		
		sp.getElement().getStyle().setBackgroundColor(colour.toHTML());
		
		// initWidget makes the coloured panel this widget's root, so the style above is what gets
		// rendered.
		initWidget(sp);

	}
	
	public VerticalLine(int width, int height, Colour colour) {

		SimplePanel sp = new SimplePanel();
		sp.setWidth(width);
		sp.setHeight(height);
		
		sp.getElement().getStyle().setBackgroundColor(colour.toHTML());
		
		initWidget(sp);

	}

}
