/*
 * Mutable description of a box shadow: its offsets, blur, spread and colour, plus an inset flag
 * and an optional second shadow attached as its inset.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.colour.Colour;

public class BoxShadow {

	private int _hoffset;
	private int _voffset;
	private int _blurDistance;
	private int _spread;
	private Colour _colour;
	private BoxShadow _inset;
	private boolean _isInset;

	public BoxShadow(int hoffset, int voffset, int blurDistance, int spread,
			Colour colour) {

		_hoffset = hoffset;
		_voffset = voffset;
		_blurDistance = blurDistance;
		_spread = spread;
		_colour = colour;

	}
	
	/**
	 * Stores the given shadow as this one's inset and flags that argument, not this object, as
	 * inset, then returns this for chaining. A null argument throws when its flag is set.
	 */
	public BoxShadow withInset(BoxShadow inset) {
		_inset = inset;
		inset.setIsInset(true);
		return this;
	}
	
	public void setIsInset(boolean b) {
		_isInset = b;
	}
	
	public boolean isInset() {
		return _isInset;
	}

	public int horizontalOffset() {
		return _hoffset;
	}
	public void setHoffset(int hoffset) {
		_hoffset = hoffset;
	}

	public int verticalOffset() {
		return _voffset;
	}
	
	public void setVerticalOffset(int voffset) {
		_voffset = voffset;
	}
	
	public int blurDistance() {
		return _blurDistance;
	}
	
	public void setBlurDistance(int blurDistance) {
		_blurDistance = blurDistance;
	}
	
	public int spread() {
		return _spread;
	}
	
	public void setSpread(int spread) {
		_spread = spread;
	}
	
	public Colour colour() {
		return _colour;
	}
	
	public void setSolour(Colour colour) {
		_colour = colour;
	}
	
	public BoxShadow insetShadow() {
		return _inset;
	}
	
	/**
	 * Unlike withInset, this flags the receiver itself as inset and returns it, so new
	 * BoxShadow(...).inset() yields an inset shadow.
	 */
	public BoxShadow inset() {
		this.setIsInset(true);
		return this;
	}
}
