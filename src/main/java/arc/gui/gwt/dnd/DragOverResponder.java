/*
 * Responder told each time a drag enters it at a position, and again when it leaves.
 */
package arc.gui.gwt.dnd;

import com.google.gwt.dom.client.EventTarget;

public interface DragOverResponder extends DragResponder {

    public void dragIsOver(int x, int y, EventTarget target);

    public void dragIsOut();
}
