package arc.gui.gwt.widget;

/** An object that can interpret commands to move it around the screen */

public interface CanBeMoved {

	/**
	 * moveTo takes absolute coordinates; moveBy takes offsets relative to the current position.
	 */
	public void moveTo(int x,int y);
	public void moveBy(int x,int y);

}
