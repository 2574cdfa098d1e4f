/*
 * Provides the abstract base for the small circular grips the scene editor draws on a shape being
 * edited. Each handle wraps a Circle at its Point, and rendering, hit testing, the bounding box
 * and all stroke accessors delegate to that circle. A drag starts with beginEdit, which wraps the
 * handle in an OpEditHandleDrag. Subclasses implement move to turn a drag into a change of their
 * shape. highlight sets a darker temporary stroke and dehighlight restores the circle's own
 * colour.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.StrokeStyle;
import arc.gui.gwt.graphics.g2d.scene.Circle;
import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObjectReadyHandler;
import arc.gui.gwt.graphics.g2d.scene.HasStroke;
import arc.gui.gwt.graphics.g2d.scene.HitDistance;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.PrepareRequest;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;

public abstract class EditHandle<T> implements EditPoint<T>, HasStroke
{
    protected GestureObjectHandler<T> _gh;
    protected EditableGraphicsObject<T> _go;
    /**
     * The point where the handle sits; subclasses move it or compare it with the edited shape's
     * points to know which part they control.
     */
    protected Point _p;
    private int _size;
    private Rectangle _bb;
    private T _data;
    private Circle _circle;

    /**
     * Default size given to the handle's Circle when no size is passed.
     */
    public static final int TOLERANCE = 6;

    public EditHandle(GestureObjectHandler<T> gh, EditableGraphicsObject<T> go, Point p)
    {
        this(gh, go, p, TOLERANCE);
    }

    public EditHandle(GestureObjectHandler<T> gh, EditableGraphicsObject<T> go, Point p, int size)
    {
        _gh = gh;
        _go = go;
        _p = p;
        _size = size;

        // The handle's outline uses the editor's handle colour and is one unit wider than the
        // editor's shape stroke width.
        _circle = new Circle(_p, size);
        _circle.setStrokeColour(_gh.editor().strokeEditHandlerColour());
        _circle.setStrokeWidth(_gh.editor().strokeWidth() + 1);
    }

    @Override
    public OpEditHandleDrag<T> beginEdit(double nx, double ny)
    {
        return new OpEditHandleDrag<T>(_gh, this, nx, ny);
    }

    @Override
    public OpEditHandlerDelete<T> delete()
    {
        // Handles cannot be deleted by default; returning null means no delete operation, and
        // subclasses such as the polygon handle override this.
        return null;
    }

    @Override
    public void undelete()
    {
    }

    @Override
    public void endEdit()
    {
        // Nothing
    }

    @Override
    public void highlight()
    {
        Colour c = _gh.editor().strokeEditHandlerColour();
        Colour strokeEditC = c;
        // Uses the editor's handle colour darkened by 0.5, set as a temporary colour so
        // dehighlight can restore the circle's own stroke.
        c = strokeEditC.darker(0.5);
        _circle.setTemporaryStrokeColour(c);
    }

    @Override
    public void dehighlight()
    {
        _circle.restoreStrokeColour();
    }

    @Override
    public GraphicsObject<T> object()
    {
        return _go;
    }

    @Override
    public Point point()
    {
        return _p;
    }

    @Override
    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh)
    {
        // A handle needs no loading, so it reports ready at once and returns no pending request.
        rh.ready();
        return null;
    }

    @Override
    public boolean fixedBoundingBox()
    {
        return true;
    }

    @Override
    public Rectangle boundingBox(Graphics2D gc)
    {
        return _circle.boundingBox(gc);
    }

    @Override
    public void render(Graphics2D gc, boolean pathOnly)
    {
        _circle.render(gc, pathOnly);
    }

    @Override
    public void setData(T data)
    {
        _data = data;
    }

    @Override
    public T data()
    {
        return _data;
    }

    @Override
    public HitDistance hit(Graphics2D gc, int px, int py)
    {
        return _circle.hit(gc, px, py);
    }

    @Override
    public GraphicsObject<EditPoint<T>> ui()
    {
        // No separate UI object: the handle itself is what gets drawn.
        return null;
    }

    @Override
    public abstract void move(double x, double y);

    @Override
    public void setStrokeWidth(int w)
    {
        _circle.setStrokeWidth(w);
    }

    @Override
    public void setStrokeColour(Colour c)
    {
        _circle.setStrokeColour(c);
    }

    @Override
    public void setStrokeStyle(StrokeStyle s)
    {
        _circle.setStrokeStyle(s);
    }

    @Override
    public int strokeWidth()
    {
        return _circle.strokeWidth();
    }

    @Override
    public Colour strokeColour()
    {
        return _circle.strokeColour();
    }

    @Override
    public StrokeStyle strokeStyle()
    {
        return _circle.strokeStyle();
    }

    @Override
    public void setTemporaryStrokeColour(Colour c)
    {
        _circle.setTemporaryStrokeColour(c);
    }

    @Override
    public void restoreStrokeColour()
    {
        _circle.restoreStrokeColour();
    }
}
