/*
 * Callbacks from the scene editor for mode changes, for the begin, move and end of a drag, and for
 * coordinate reports at a canvas position.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Point;

public interface SceneEditorListener {
    void modeChanged(SceneEditMode mode);

    void dragBegin(int gestureId, int pointer, GraphicsObject target);
    void dragMoveTo(int gestureId, int i);
    void dragEnd();

    void setCoordinates(Point canvasPos, Graphics2D gc, GraphicsObject target);

}
