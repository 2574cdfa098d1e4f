package arc.gui.gwt.dnd;

/**
 * Represents an object that reacts to hovering drag objects.
 */
public interface DragHoverResponder extends DragResponder {

	/**
	 * Called repeatedly while a drag hovers over this responder.
	 */
	public int dragIsHovering(boolean hovering, int nbTimes);
}
