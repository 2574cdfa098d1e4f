/*
 * Holds pixel padding for four sides and writes it onto a DOM Style. Unlike Margins, applyTo sets
 * every side, including zeros, so it overwrites any earlier padding.
 */
package arc.gui.document;

import com.google.gwt.dom.client.Style;

public class Padding {

	private int _top, _bottom, _left, _right;

	public Padding(int m) {
		this(m, m, m, m); }

	/**
	 * The argument order is top, bottom, left, right, which is not the clockwise order CSS uses.
	 */
	public Padding(int top, int bottom, int left, int right) {
		_top = top;
		_bottom = bottom;
		_left = left;
		_right = right; }

	public int top() { return _top; }
	public void setTop(int top) { _top = top; }
	public int bottom() { return _bottom; }
	public void setBottom(int bottom) { _bottom = bottom; }
	public int left() { return _left; }
	public void setLeft(int left) { _left = left; }
	public int right() { return _right; }
	public void setRight(int right) { _right = right; }


  public void applyTo(Style style) {
		style.setPaddingTop(top(), Style.Unit.PX);
		style.setPaddingLeft(left(), Style.Unit.PX);
		style.setPaddingBottom(bottom(), Style.Unit.PX);
		style.setPaddingRight(right(), Style.Unit.PX); }
}
