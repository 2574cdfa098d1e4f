package arc.gui.gwt.graphics.animation;

import arc.gui.gwt.graphics.Point;

/**
 * Invoke with an object that implements moveable, and a path to navigate.
 * Just set up a animator with a suitable frequency.
 * 
 * 
 *
 */
public class PathTracer implements Animation {

	private Moveable _m;
	
	private Path _path;
	
	private Point _p;
	
	private int _tx;
	
	public PathTracer(Moveable m, Path path) {
		_m = m;
		_path = path;
		_p = m.position();
		_tx = 0;
	}
	
	/**
	 * Rates below 1 are raised to 1 and fractions are cut off, so 2.7 moves by 2.
	 */
	public boolean execute(double rate) {
		int distance = (int)rate;
		if (distance < 1) {
			distance = 1;
		}
		// The step index goes up even on the final call that returns null.
		_p = _path.next(_p, _tx++, distance);
		if (_p == null) {
			return false;
		}
		_m.moveTo(_p);
		return true;
	}

}
