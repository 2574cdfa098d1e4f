/*
 * Sets the contract between the scene editor and a shape-specific gesture handler. Raw mouse
 * events arrive as positions plus the GWT event, and a drag runs as beginDragAt, then dragTo
 * calls, then endDrag. The action methods cover keyboard shortcuts, activating and deactivating a
 * shape, and reporting the object under the pointer.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;

public interface GestureHandler<T>
{
    void clickAt(double x, double y, ClickEvent event);

    void doubleClickAt(double x, double y, DoubleClickEvent event);

    void reset();

    /**
     * Returns whether this handler took over the drag; GestureCircleHandler returns true only when
     * one of its handles is selected.
     */
    boolean beginDragAt(double x, double y);

    void dragTo(double x, double y);

    void endDrag();

    void mouseDownAt(double x, double y, MouseDownEvent event);

    void mouseUpAt(double x, double y, MouseUpEvent event);

    void mouseMove(double x, double y);

    // ---------- actions

    SceneEditorWidget<T> editor();

    void activate(GraphicsObject<T> go);

    void deactivate();

    void onKeyEnter();

    void onKeyDelete();

    void onKeyEscape();

    void onKeyTab();

    void setGraphicsObject(EditableGraphicsObject<T> p);

    GraphicsObject<T> objectAtPoint();

    /**
     * Called on a mouse down with the pointer position, to start drawing a shape or to select a
     * handle.
     */
    void actionOnMouseDown(double x, double y);

    void actionOnDoubleClick();
}
