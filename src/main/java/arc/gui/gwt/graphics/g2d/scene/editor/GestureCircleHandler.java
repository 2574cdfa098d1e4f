/*
 * Turns mouse gestures into creating and resizing circles. A mouse down either starts a new circle
 * through an OpAddCircle or, over the current circle's radius handle, selects that handle.
 * Dragging measures the pixel distance from the centre to the pointer and feeds it to the
 * new-shape operation or to the handle's drag operation. activate highlights a circle, puts it in
 * edit mode and gives it a single handle on its circumference. Positions arrive as fractions of
 * the canvas and are scaled by its width and height.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.Circle;
import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.util.Distance;

public class GestureCircleHandler<T> extends GestureObjectHandler<T>
{
    private Circle<T> _object;
    private int _radius;
    private OpAddCircle<T> _newShapeOp;
    /**
     * Set only when a new circle is started and cleared on each mouse down; dragTo uses it to tell
     * that a freshly added circle is being sized.
     */
    private EditHandle<T> _newlyAddedEditHandler;

    public GestureCircleHandler(SceneEditorWidget<T> sw)
    {
        super(sw);
    }

    @Override
    protected EditableGraphicsObject<T> object()
    {
        return _object;
    }

    /**
     * If there is no current shape, start to draw a new one. If a circle edit handle is at the point, start
     * to update the current shape. Otherwise deactivate the current shape and start to draw a new one.
     */
    @Override
    public void actionOnMouseDown(double x, double y)
    {
        _newlyAddedEditHandler = null;
        // Clearing the selection first means a drag that follows the start of a new shape sizes
        // that shape and not a handle left selected earlier.
        setSelectedEditHandler(null);

        if (_object == null)
        {
            startToDrawNewShape(x, y);
        }
        else if (objectAtPoint() instanceof EditHandleForCircle<?>)
        {
            startToUpdateShape(x, y);
        }
        else
        {
            deactivate();
            startToDrawNewShape(x, y);
        }
    }

    /**
     * Start drawing a new shape
     */
    protected void startToDrawNewShape(double x, double y)
    {
        _radius = 0;
        Circle<T> shape = new Circle<T>(x, y, _radius);
        // A new circle takes the editor's current stroke width, stroke colour and fill colour,
        // starting with a radius of 0.
        shape.setStrokeWidth(sew().strokeWidth());
        shape.setStrokeColour(sew().strokeColour());
        shape.setFillColour(sew().fillColour());
        _newShapeOp = new OpAddCircle<T>(this, shape);
        sew().addToEditOps(_newShapeOp);
        _newlyAddedEditHandler = _newShapeOp.newlyAddedHandle();
        _object = shape;
    }

    /**
     * Update shape - select the circle edit handle at the point.
     */
    protected void startToUpdateShape(double x, double y)
    {
        setSelectedEditHandler((EditHandleForCircle<T>) objectAtPoint());
    }

    /**
     * If there is a selected edit handle on the current circle, start an update
     */
    @Override
    public boolean beginDragAt(double x, double y)
    {
        // The click timer is told to fire its single click at once, before the drag starts.
        timer().fireSingleClickImmediately();

        if (selectedEditHandler() != null)
        {
            // The drag operation starts from the circle's current radius; the second value is
            // unused by the circle handle and passed as 0.
            setEditHandleDragOp(selectedEditHandler().beginEdit(_object.radius(), 0));
            sew().addToEditOps(editHandleDragOp());
            return true;
        }

        return false;
    }

    @Override
    public void dragTo(double x, double y)
    {
        if (_object == null)
            return;
        Graphics2D gc = sew().sceneWidget().getGraphics2D();
        int gw = gc.width();
        int gh = gc.height();

        // Both the pointer and the centre are scaled by the same canvas size, so r is a distance
        // in pixels. For an 800x600 canvas, a pointer at (0.6,0.5) and a centre at (0.5,0.5) give
        // 480 and 400, so r is 80.
        int px = (int) (x * gw);
        int py = (int) (y * gh);
        int cx = (int) (_object.center().x() * gw);
        int cy = (int) (_object.center().y() * gh);

        // A selected handle takes priority; otherwise only a circle just added by this handler is
        // resized.
        if (selectedEditHandler() != null)
        {
            double r = Distance.pointToPoint(px, py, cx, cy);
            editHandleDragOp().update(r, 0);
        }
        else if (_newlyAddedEditHandler != null)
        {
            double r = Distance.pointToPoint(px, py, cx, cy);
            _newShapeOp.update(r,0);
        }
    }

    @Override
    public void endDrag()
    {
        // Nothing to do
    }

    @Override
    public void activate(GraphicsObject<T> go)
    {
        // Objects that are not circles are ignored and the current circle is left unchanged.
        if (!(go instanceof Circle<?>))
            return;
        _object = (Circle<T>) go;
        _object.setTemporaryStrokeColour(sew().strokeSelectedColour());
        sew().setInEditMode(_object, true);

        // Add a single edit handle on the circumference
        Graphics2D gc = sew().sceneWidget().getGraphics2D();
        int gw = gc.width();
        // Converts the pixel radius to a fraction of the canvas width so the handle sits on the
        // circle's right edge: a radius of 80 on an 800-wide canvas gives 0.1.
        double radius = _object.radius()/gw;
        sew().addEditHandle(new EditHandleForCircle<T>(this, _object, new Point(_object.x()+radius, _object.y())));
        sew().updated();
    }

    @Override
    public void reset()
    {
        _object = null;
    }

    @Override
    public void setGraphicsObject(EditableGraphicsObject<T> p)
    {
        // Null clears the current circle, a circle replaces it, and any other object leaves it as
        // it was.
        if (p == null)
        {
            _object = null;
            return;
        }
        if (p instanceof Circle<?>)
        {
            _object = (Circle<T>) p;
            return;
        }
    }

    @Override
    public void onKeyDelete()
    {
        if (this.objectAtPoint() instanceof Circle<?>)
        {
            @SuppressWarnings("unchecked")
            Circle<T> object = (Circle<T>) this.objectAtPoint();
            // delete?
            if (object.inEditMode())
            {
                EditOp objectDeleteOp = new OpGraphicsObjectDelete<T>(this, object);
                sew().addToEditOps(objectDeleteOp);
            }
        }
    }
}
