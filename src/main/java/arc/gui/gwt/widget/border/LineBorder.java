/*
 * Holds a colour, line style and width, and writes all three onto a widget's element style each
 * time it is applied.
 */
package arc.gui.gwt.widget.border;

import arc.gui.gwt.colour.Colour;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class LineBorder  implements Border {
	
	private Colour _colour;
	private Style.BorderStyle _style;
	private double _width;
	
	public LineBorder(Colour colour,Style.BorderStyle style,double width) {
		_colour = colour;
		_style = style;
		_width = width;
	}
	
	public void applyTo(Widget w) {
		Style s = w.getElement().getStyle();
		s.setBorderColor(_colour.toHTML());
		s.setBorderStyle(_style);
		// The width is always set in pixels, so a value such as 0.5 is passed through unchanged.
		s.setBorderWidth(_width, Style.Unit.PX);
	}

}
