/*
 * Holds pixel margins for four sides and writes them onto a DOM Style. Sides set to zero are
 * skipped, so applyTo leaves any existing margin on those sides untouched.
 */
package arc.gui.document;

import com.google.gwt.dom.client.Style;

public class Margins {
	private int _top, _bottom, _left, _right;

	/**
	 * Uses the same value on all four sides. The four-argument order is top, bottom, left, right.
	 */
	public Margins(int m) {
		this(m, m, m, m); }

	public Margins(int top, int bottom, int left, int right) {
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
		if (_top != 0) { style.setMarginTop(_top, Style.Unit.PX); }
		if (_left != 0) { style.setMarginLeft(_left, Style.Unit.PX); }
		if (_bottom != 0) { style.setMarginBottom(_bottom, Style.Unit.PX); }
		if (_right != 0) { style.setMarginRight(_right, Style.Unit.PX); }}}
