/*
 * Holds four int margins and a unit, using Integer.MIN_VALUE as the unset marker so that zero
 * stays a valid margin.
 */
package arc.gui.gwt.style;

import com.google.gwt.dom.client.Style.Unit;

public class Margins {
	/**
	 * The fields start with this value; comparing a side to UNSET tells whether it was ever set.
	 */
	public static final int UNSET = Integer.MIN_VALUE;

	private int _top = Integer.MIN_VALUE;
	private int _bottom = Integer.MIN_VALUE;
	private int _left = Integer.MIN_VALUE;
	private int _right = Integer.MIN_VALUE;
	/**
	 * Always PX, since no member here assigns it.
	 */
	private Unit _unit = Unit.PX;

	public Margins() {

	}

	public Margins(int m) {
		_right = m;
		_left = m;
		_bottom = m;
		_top = m;
	}

	/**
	 * Argument order is top, left, bottom, right.
	 */
	public Margins(int top, int left, int bottom, int right) {
		_top = top;
		_left = left;
		_bottom = bottom;
		_right = right;
	}

	public boolean topIsSet() {
		if (_top == Integer.MIN_VALUE) {
			return false;
		} else
			return true;
	}

	public int top() {
		return _top;
	}

	public void setTop(int top) {
		_top = top;
	}

	public boolean leftIsSet() {
		if (_left == Integer.MIN_VALUE) {
			return false;
		} else
			return true;
	}

	public int left() {
		return _left;
	}

	public void setLeft(int left) {
		_left = left;
	}

	public boolean bottomIsSet() {
		if (_bottom == Integer.MIN_VALUE) {
			return false;
		} else
			return true;
	}

	public int bottom() {
		return _bottom;
	}

	public void setBottom(int bottom) {
		_bottom = bottom;
	}

	public boolean rightIsSet() {
		if (_right == Integer.MIN_VALUE) {
			return false;
		} else
			return true;
	}

	public int right() {
		return _right;
	}

	public void setRight(int right) {
		_right = right;
	}

	public void setAll(int m) {
		_right = m;
		_left = m;
		_bottom = m;
		_top = m;
	}
	
	
	public Unit unit() {
		return _unit;
	}
	
	/**
	 * True once any side differs from the unset marker, so new Margins() gives false and a later
	 * setTop(0) makes it true.
	 */
	public boolean anySet() {
		if (_left != Integer.MIN_VALUE) {
			return true;
		}
		if (_right != Integer.MIN_VALUE) {
			return true;
		}
		if (_top != Integer.MIN_VALUE) {
			return true;
		}
		if (_bottom != Integer.MIN_VALUE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares raw values, so four unset sides also count as the same.
	 */
	public boolean allTheSame() {
		if (_left == _right && _left == _top && _left == _bottom) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Prints in top, bottom, left, right order, not the constructor's order: new
		// Margins(1,2,3,4) prints [1,3,2,4].
		return "[" + _top + "," + _bottom + "," + _left + "," + _right + "]";
	}
}
