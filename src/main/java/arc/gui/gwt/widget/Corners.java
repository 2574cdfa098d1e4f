/*
 * A mutable holder of four integer corner radii. It starts with one radius for every corner, and
 * each corner can then be changed on its own.
 */
package arc.gui.gwt.widget;

/** Represents the corner radii of an element (or equivalent) 
 */

public class Corners {

	public Corners(int radius) {
		_rl = radius;
		_ru = radius;
		_ll = radius;
		_lu = radius;
	}

	public int leftUpper() {
		return _lu;
	}

	public void setLeftUpper(int radius) {
		_lu = radius;
	}

	public int leftLower() {
		return _ll;
	}

	public void setLeftLower(int radius) {
		_ll = radius;
	}

	public int rightUpper() {
		return _ru;
	}

	public void setRightUpper(int radius) {
		_ru = radius;
	}

	public int rightLower() {
		return _rl;
	}

	public void setRightLower(int radius) {
		_rl = radius;
	}

	/**
	 * Field names pair left/right with upper/lower, so _lu is the left-upper radius.
	 */
	private int _lu;
	private int _ll;
	private int _ru;
	private int _rl;

}
