/*
 * Something with a position that an animation can read and change.
 */
package arc.gui.gwt.graphics.animation;

import arc.gui.gwt.graphics.Point;

public interface Moveable {
	
	public Point position();
	public void moveTo(Point p);
}
