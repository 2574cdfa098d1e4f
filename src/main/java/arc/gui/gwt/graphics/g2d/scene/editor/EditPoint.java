package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Point;

/**
 * A point on an object that the user can select, drag or delete. beginEdit and delete return ops
 * for the editor's op list, and delete may return null.
 */
public interface EditPoint<T> extends GraphicsObject<T>
{
    GraphicsObject<T> object();
    Point point();

    void highlight();
    void dehighlight();
    EditOp beginEdit(double nx, double ny);
    void move(double x, double y);
    EditOp delete();
    void undelete();

    void endEdit();

    // This is the ui representation of the EditPoint
    GraphicsObject<EditPoint<T>> ui();
}
