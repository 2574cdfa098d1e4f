package arc.gui.gwt.widget.transform;

import arc.gui.gwt.widget.Transform;

/**
 * Make a widget bigger (or smaller). 
 */
public class Scale implements Transform {

	/**
	 * The scale.
	 */
	private double _s;
	
	/**
	 * Create a scale transform about the origin.
	 * @param s The scale, 1.1 would expand by 1.1 times.
	 */
	public Scale(double s) {
		_s = s;
	}
	
	@Override
	public String cssString() {
		// The factor is used for both axes; 1.5 gives "scale(1.5)", and values below 1 shrink.
		return "scale(" + _s + ")";
	}
}
