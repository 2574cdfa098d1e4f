/*
 * Mutable text shadow value holding x and y offsets, a blur radius and a colour; the constructor
 * sends every argument through its setter, and no value is checked.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.colour.Colour;

public class TextShadow {

	private int _x;

	private int _y;

	private int _blurRadius;

	private Colour _colour;

	public TextShadow(int x, int y, int blurRadius, Colour colour) {
		setX(x);
		setY(y);
		setBlurRadius(blurRadius);
		setColour(colour);
	}

	public int x() {
		return _x;
	}

	public void setX(int x) {
		this._x = x;
	}

	public int y() {
		return _y;
	}

	public void setY(int y) {
		this._y = y;
	}

	public int blurRadius() {
		return _blurRadius;
	}

	public void setBlurRadius(int blurRadius) {
		this._blurRadius = blurRadius;
	}

	public Colour colour() {
		return _colour;
	}

	public void setColour(Colour colour) {
		this._colour = colour;
	}
}
