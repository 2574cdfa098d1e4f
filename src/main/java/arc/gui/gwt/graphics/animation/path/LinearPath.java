package arc.gui.gwt.graphics.animation.path;

import arc.gui.gwt.graphics.Point;
import arc.gui.gwt.graphics.animation.Path;

/**
 * A straight path from one point to another. Each step moves up to d pixels towards the end
 * point; the first step starts from the start point, later ones from the current position. The
 * end point itself is the last point returned, after which the path yields null.
 */
public class LinearPath implements Path {

	private Point _from;
	
	private Point _to;
	
	public LinearPath(Point from, Point to) {
		_from = from;
		_to = to;
	}
	
	/**
	 * For example, from (0,0) to (100,0) with d = 40 gives (40,0), (80,0), (100,0) and then null.
	 */
	public Point next(Point current, int tx, int d) {
		// A tx of 0, or no current point, restarts the path from the start point.
		Point p = (tx == 0 || current == null) ? _from : current;
		int dx = _to.x() - p.x();
		int dy = _to.y() - p.y();
		if (dx == 0 && dy == 0) {
			// At the end: the path is done.
			return null;
		}
		// Computed in double so that squaring large pixel differences cannot overflow an int.
		double len = Math.sqrt((double)dx * dx + (double)dy * dy);
		// Within one step of the end, the end point itself is returned rather than overshooting
		// it.
		if (len <= d) {
			return _to;
		}
		// Rounding each component still advances by at least one pixel, since d is at least 1.
		int sx = (int)Math.round(dx * d / len);
		int sy = (int)Math.round(dy * d / len);
		return new Point(p.x() + sx, p.y() + sy);
	}

}
