package arc.gui.gwt.graphics.animation;

import arc.gui.gwt.graphics.Point;

/**
 * Yields a point for each step until it returns null.
 */
public interface Path {
	
	/**
	 * Return the next point along the path (where path is essentially an etched curve).
	 * 
	 * 
	 * @param current	The current position (usually the previous return if it exists).
	 * @param tx		the step index along the path
	 * @param d			the distance to cover in this hit.
	 * @return			The next point. Null indicates the end of the path.
	 */
	Point next(Point current, int tx, int d);
}
