/*
 * Shared editing logic for shapes built from an ordered list of points, used by the polygon and
 * polyline handlers. A press with no shape starts a new one through the subclass. With a shape
 * present, a press on an existing EditHandleForPolybased selects that handle. Any other press
 * appends a point with OpUpdatePolybased and selects the new point's handle, so the inherited drag
 * methods can move it. activate puts a shape into edit mode with one handle per point, and the
 * handle of the last point is kept highlighted as the drawing front.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polybased;

public abstract class GesturePolybasedHandler<T> extends GestureObjectHandler<T>
  {
    private Polybased<T> _object;

    public GesturePolybasedHandler(SceneEditorWidget<T> sw)
      {
        super(sw);
      }

    @Override protected EditableGraphicsObject<T> object()
      {
        return _object;
      }

    protected void setObject(Polybased<T> p)
      {
        _object = p;
      }

    /**
     * Clearing the handle first means the first press of a new shape leaves nothing to drag.
     */
    @Override public void actionOnMouseDown(double x, double y)
      {
        setSelectedEditHandler(null);
        if (_object == null) {
          startToDrawNewShape(x, y);
        } else {
          startToUpdateShape(x, y);
        }
      }

    protected abstract void startToDrawNewShape(double x, double y);

    protected void startToUpdateShape(double x, double y)
      {
        // Pressing an existing handle selects it and lets the subclass check whether that closes
        // the shape.
        if (objectAtPoint() instanceof EditHandleForPolybased) {
          setSelectedEditHandler((EditHandleForPolybased<T>) objectAtPoint());
          ifBackToStartPoint(selectedEditHandler());
        } else {
          OpUpdatePolybased<T> op = new OpUpdatePolybased<T>(this, _object, new Point(x, y));
          // Smart edit is requested only once the shape is no longer a bare path.
          if (smartEditMode()) {
            op.setSmartEdit(true);
          }
          sew().addToEditOps(op);
          // Selecting the new handle lets a drag that follows the press move the point just added.
          setSelectedEditHandler(op.newlyAddedHandle());
        }
      }

    @Override public void activate(GraphicsObject<T> go)
      {
        if (!(go instanceof Polybased))
          return;
        _object = (Polybased<T>) go;
        _object.setTemporaryStrokeColour(sew().strokeSelectedColour());
        sew().setInEditMode(_object, true);
        // Handles are added in the same order as the points.
        for (Point p : _object.points()) {
          sew().addEditHandle(new EditHandleForPolybased<T>(this, _object, p));
        }
        highlightFrontLinePoint(_object, sew());
        sew().updated();
      }
    
    @Override public void reset()
      {
        _object = null;
      }
    
    @Override public void setGraphicsObject(EditableGraphicsObject<T> p)
      {
        if (p == null) {
          _object = null;
          return;
        } else if (p instanceof Polybased) {
          _object = (Polybased<T>) p;
          return;
        }
      }
    
    /**
     * Delete on a handle removes that point, and if the shape then reports no points it also
     * queues deletion of the whole shape. Delete on the shape itself works only while the shape is
     * in edit mode.
     */
    @Override public void onKeyDelete()
      {
        if (objectAtPoint() instanceof EditHandle) {
          EditOp handlerDeleteOp = ((EditHandle) objectAtPoint()).delete();
          sew().addToEditOps(handlerDeleteOp);
          if (_object instanceof Polybased && _object.points().size() == 0) {
            EditOp objectDeleteOp = new OpGraphicsObjectDelete<T>(this, _object);
            sew().addToEditOps(objectDeleteOp);
          }
        } else if (objectAtPoint() instanceof Polybased) {
          Polybased object = (Polybased) objectAtPoint();
          if (object.inEditMode()) {
            EditOp objectDeleteOp = new OpGraphicsObjectDelete<T>(this, object);
            sew().addToEditOps(objectDeleteOp);
          }
        }
        
      }
    
    @Override public void mouseMove(double nx, double ny)
      {
        super.mouseMove(nx, ny);
        highlightFrontLinePoint(_object, sew());
        if (objectAtPoint() != null && objectAtPoint() instanceof EditHandle) {
          sew().setDeleteActionEntryStatus(true);
        }
      }

    /**
     * For example, with points p0, p1 and p2, every handle is dehighlighted and the handle for p2
     * (index size - 1) is highlighted. Nothing changes when the shape is null, is not in edit mode
     * or has no points.
     */
    protected static <T> void highlightFrontLinePoint(Polybased<T> go, SceneEditorWidget<T> sw)
      {
        if (go == null || !go.inEditMode()) return;
        int size = go.points().size();
        if (size == 0) return;
        
        for (EditPoint ep: sw.getEditHandles()) {
          ep.dehighlight();
        }
        EditPoint epFront = sw.getEditHandle(go.points().get(size - 1));
        if (epFront != null) {
          epFront.highlight();
        }
      }

    // check if the polygon is closed

    public abstract void ifBackToStartPoint (EditPoint ep);

    private boolean smartEditMode() {
      // For a polygon started by GesturePolygonHandler this stays false until the polygon is
      // closed, because new polygons begin path-only.
      return !_object.pathOnly();
    }
    
  }
