package arc.gui.gwt.widget.transform;

import arc.gui.gwt.widget.Transform;

/**
 * The rotation transform.
 */
public class Rotate implements Transform {

	/**
	 * The angle to rotate by.
	 */
	private double _angle;
	
	/**
	 * Create a rotation transform.
	 * @param angle In degrees.
	 */
	public Rotate(double angle) {
		_angle = angle;
	}
	
	@Override
	public String cssString() {
		// The angle is written in degrees; a value of 90.0 gives "rotate(90.0deg)".
		return "rotate(" + _angle + "deg)";
	}
}
