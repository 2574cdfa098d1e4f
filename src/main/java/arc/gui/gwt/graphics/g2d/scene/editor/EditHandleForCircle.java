/*
 * Provides the single radius grip for a circle. move treats x as a change in radius and ignores y.
 * In edit mode it then puts the grip at the circle's centre shifted right by the radius as scaled
 * for the current graphics context, and finally tells the editor the scene changed.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Circle;
import arc.gui.gwt.graphics.g2d.scene.Point;

public class EditHandleForCircle<T> extends EditHandle<T>
{
    public EditHandleForCircle(GestureCircleHandler<T> gh, Circle<T> go, Point p)
    {
        super(gh, go, p);
    }

    @Override
    public void move(double x, double notused)
    {
        @SuppressWarnings("unchecked")
        Circle<T> c = (Circle<T>) _go;
        // x is a delta added to the radius: a radius of 20 moved by 5 becomes 25, and a negative x
        // shrinks it.
        c.setRadius(c.radius() + x);
        if (c.inEditMode())
        {
            double scaledR = Circle.scaledR(_gh.editor().sceneWidget().getGraphics2D(), c);
            point().set(c.center().x() + scaledR, c.center().y());
        }
        _gh.editor().updated();
    }
}
