/*
 * Describes a CSS border as width, style and colour, and renders it as a shorthand string: width
 * in pixels, the style keyword, then the colour's toHTML() text.
 */
package arc.gui.document;

import arc.gui.gwt.colour.Colour;

public class Border {

	private int _width;
	private BorderStyle _style;
	private Colour _colour;

	public Border(int width, BorderStyle style, Colour colour) {
		_width = width;
		_style = style;
		_colour = colour;
	}

	/**
	 * Defaults to a one-pixel solid border.
	 */
	public Border(Colour colour) {
		this(1, BorderStyle.SOLID, colour);
	}

	public int width() { return _width; }
	public BorderStyle style() { return _style; }
	public Colour colour() { return _colour; }

	public String convertToDOMString() {
		return _width + "px " + _style.convertToDOMString() + " " + _colour.toHTML();
	}
}
