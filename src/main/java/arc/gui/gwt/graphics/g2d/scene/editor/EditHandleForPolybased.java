/*
 * Provides a vertex grip for polygon-like shapes. move shifts the handle's point by the given
 * offsets and notifies the editor. delete returns an OpEditHandlerDelete that removes this vertex
 * from its shape, or null when the object is not Polybased.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polybased;

public class EditHandleForPolybased<T> extends EditHandle<T>
{
    public EditHandleForPolybased(GestureObjectHandler<T> gh, Polybased<T> go, Point p)
    {
        super(gh, go, p);
    }

    @Override
    public OpEditHandlerDelete<T> delete()
    {
        if (_go instanceof Polybased<?>)
        {
            @SuppressWarnings("unchecked")
            Polybased<T> go = (Polybased<T>) _go;
            return new OpEditHandlerDelete<T>(_gh, go, this);
        }
        return null;
    }

    @Override
    public void move(double x, double y)
    {
        // The offsets are added to the current coordinates, so (0.20, 0.30) moved by (0.05, -0.10)
        // becomes (0.25, 0.20).
        point().set(point().x() + x, point().y() + y);
        _gh.editor().updated();
    }
}
