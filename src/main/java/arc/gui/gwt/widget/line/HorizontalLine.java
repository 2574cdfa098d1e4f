/*
 * Full-width panel of the given pixel height, filled with the given colour as a horizontal rule.
 */
package arc.gui.gwt.widget.line;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.widget.panel.SimplePanel;

public class HorizontalLine extends SimplePanel{

	public HorizontalLine(int height, Colour colour) {
		super();
		setHeight(height);
		setWidth100();
		setBackgroundColour(colour);
	}
	
}
