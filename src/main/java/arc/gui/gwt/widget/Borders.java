/*
 * A mutable holder of four integer edge widths (top, left, bottom, right), set together or one at
 * a time.
 */
package arc.gui.gwt.widget;

/** Represents the margins around the outside of an element (or equivalent) */

public class Borders {

	public Borders(int m) {
		_top = m;
		_bottom = m;
		_left = m;
		_right = m;
	}

	/**
	 * The arguments run top, left, bottom, right, in that order.
	 */
	public Borders(int top,int left,int bottom,int right) {
		_top = top;
		_bottom = bottom;
		_left = left;
		_right = right;
	}

	public int top() {
		return _top;
	}

	public void setTop(int top) {
		_top = top;
	}

	public int left() {
		return _left;
	}

	public void setLeft(int left) {
		_left = left;
	}

	public int bottom() {
		return _bottom;
	}

	public void setBottom(int bottom) {
		_bottom = bottom;
	}

	public int right() {
		return _right;
	}

	public void setRight(int right) {
		_right = right;
	}

	public void setAll(int m) {
		_top = m;
		_bottom = m;
		_left = m;
		_right = m;
	}

	/**
	 * The values print in the order top, bottom, left, right, so new Borders(1,2,3,4) prints
	 * "[1,3,2,4]".
	 */
	public String toString() {
		return "[" + _top + "," + _bottom + "," + _left + "," + _right + "]";
	}

	private int _top;
	private int _bottom;
	private int _left;
	private int _right;
}
