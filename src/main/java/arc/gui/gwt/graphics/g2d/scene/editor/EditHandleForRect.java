/*
 * Provides a corner grip for a rectangle. move finds which corner it controls by comparing its
 * point with the rectangle's four points, taken as top-left, top-right, bottom-right and
 * bottom-left in that order. It then shifts the left-top position and size so the opposite corner
 * stays put, and repositions the handles when the rectangle is in edit mode.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;

import java.util.List;

public class EditHandleForRect<T> extends EditHandle<T>
{
    public EditHandleForRect(GestureRectHandler<T> gh, Rectangle<T> go, Point p)
    {
        super(gh, go, p);
    }

    @Override
    public void move(double x, double y)
    {
        @SuppressWarnings("unchecked")
        Rectangle<T> r = (Rectangle<T>) _go;
        List<Point> points = r.points();
        // Without the rectangle's points or the editor's handle list there is nothing to match
        // against, so the move is dropped.
        if (points == null || _gh.editor().getEditHandles() == null)
            return;

        if (_p.equals(points.get(0)))
        {
            // top left
            r.setLeftTop(r.x() + x, r.y() + y);
            // Example: a rectangle at (10,10) sized 50x40, with the top-left dragged by (5,5),
            // becomes (15,15) sized 45x35, so the bottom-right stays at (60,50).
            r.setWidthAndHeight(r.width() - x, r.height() - y);
        }
        else if (_p.equals(points.get(1)))
        {
            // top right
            r.setLeftTop(r.x(), r.y() + y);
            r.setWidthAndHeight(r.width() + x, r.height() - y);
        }
        else if (_p.equals(points.get(2)))
        {
            // bottom right
            r.setWidthAndHeight(r.width() + x, r.height() + y);
        }
        else if (_p.equals(points.get(3)))
        {
            // bottom left
            r.setLeftTop(r.x() + x, r.y());
            r.setWidthAndHeight(r.width() - x, r.height() + y);
        }

        if (r.inEditMode())
        {
            // The geometry changed, so the handles are recomputed to sit on the new corners.
            OpAddRect.updateHandlers(r);
        }

        points = r.points();

        _gh.editor().updated();
    }
}
