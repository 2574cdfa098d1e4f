/*
 * Holds a border's pixel width, GWT border style and colour, and renders them as a CSS border
 * shorthand.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.colour.Colour;

import com.google.gwt.dom.client.Style.BorderStyle;

public class Border {

	private int _width;
	private BorderStyle _style;
	private Colour _colour;
	
	public Border(int width, com.google.gwt.dom.client.Style.BorderStyle style, Colour colour) {
		
		_width = width;
		_style = style;
		_colour = colour;
		
	}
	
	public Border(Colour colour) {
		// Defaults to a 1 pixel solid border.
		this(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, colour);
	}
	
	public int width() {
		return _width;
	}
	public BorderStyle style() {
		return _style;
	}
	
	public Colour colour() {
		return _colour;
	}
	
	public void setColour(Colour c) {
		_colour = c;
	}
	
	/**
	 * Example: width 2, SOLID and a colour give "2px solid " followed by the colour's toHTML(). A
	 * null style or a null colour adds nothing for its part.
	 */
	public String cssValue() {
		return _width + "px " + (_style != null ? _style.getCssName() : "") + (_colour != null ? " " + _colour.toHTML() : "");
	}
}
