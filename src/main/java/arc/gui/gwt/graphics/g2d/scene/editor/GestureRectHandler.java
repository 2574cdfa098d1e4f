/*
 * Draws and resizes rectangles. A press with no rectangle, or away from a rectangle handle, starts
 * a zero-sized Rectangle at the pointer through OpAddRect, and dragging then grows it through that
 * op. A press on an EditHandleForRect selects that handle, so dragging reshapes the existing
 * rectangle through an OpEditHandleDrag. activate opens an existing rectangle with one handle per
 * point, and Delete removes the hovered rectangle while it is in edit mode.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class GestureRectHandler<T> extends GestureObjectHandler<T>
  {
    private Rectangle<T> _object;
    /**
     * Op for the rectangle being drawn; dragTo resizes through it while no handle is selected.
     */
    private OpAddRect<T> _newShapeOp;
    /**
     * Handles created by that op; a non-null value marks that a new rectangle is being drawn in
     * this gesture.
     */
    private List<EditHandleForRect<T>> _newlyAddedHandle;

    public GestureRectHandler(SceneEditorWidget<T> sw)
      {
        super(sw);
      }

    @Override protected EditableGraphicsObject<T> object()
      {
        return _object;
      }

    @Override public void actionOnMouseDown(double x, double y)
      {
        setSelectedEditHandler(null);
        _newlyAddedHandle = null;
        if (_object == null) {
          startToDrawNewShape(x, y);
        } else if (objectAtPoint() instanceof EditHandleForRect) {
          startToUpdateShape(x, y);
        } else {
          // Pressing away from the current rectangle's handles ends its editing before a new one
          // is started.
          deactivate();
          startToDrawNewShape(x, y);
        }
      }

    protected void startToDrawNewShape(double x, double y)
      {
        List<Point> points = new ArrayList<Point>();
        points.add(new Point(x, y));
        // Width and height start at 0 at the press point, so a press with no drag leaves a
        // zero-sized rectangle.
        Rectangle<T> shape = new Rectangle<T>(x, y, 0, 0);
        shape.setStrokeWidth(sew().strokeWidth());
        shape.setStrokeColour(sew().strokeColour());
        shape.setFillColour(sew().fillColour());
        _newShapeOp = new OpAddRect<T>(this, shape);
        sew().addToEditOps(_newShapeOp);
        _newlyAddedHandle = _newShapeOp.newlyAddedHandle();
        _object = shape;
      }

    protected void startToUpdateShape(double x, double y)
      {
        setSelectedEditHandler((EditHandleForRect<T>) objectAtPoint());
      }

    @Override public boolean beginDragAt(double x, double y)
      {
        // Same as the base version, except the drag flag is not set, so mouseMove keeps tracking
        // hover during the drag.
        timer().fireSingleClickImmediately();
        if (selectedEditHandler() != null) {
          OpEditHandleDrag<T> op = selectedEditHandler().beginEdit(x, y);
          setEditHandleDragOp(op);
          sew().addToEditOps(op);
          return true;
        } else {
          return false;
        }
      }

    @Override public void dragTo(double x, double y)
      {
        if (selectedEditHandler() != null) {
          editHandleDragOp().update(x, y);
        } else if (_newlyAddedHandle != null) {
          _newShapeOp.update(x, y);
        }
      }

    /**
     * Nothing to reset here, because the next press clears both the selected handle and the
     * new-shape handles.
     */
    @Override public void endDrag()
      {
        // do nothing
      }

    @Override public void activate(GraphicsObject<T> go)
      {
        if (!(go instanceof Rectangle))
          return;
        _object = (Rectangle<T>) go;
        _object.setTemporaryStrokeColour(sew().strokeSelectedColour());
        sew().setInEditMode(_object, true);
        for (Point p : _object.points()) {
          sew().addEditHandle(new EditHandleForRect<T>(this, _object, p));
        }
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
        } else if (p instanceof Rectangle) {
          _object = (Rectangle<T>) p;
          return;
        }
        
      }
    
    @Override public void onKeyDelete()
      {
        // Only a rectangle that is in edit mode is deleted; a hovered handle or any other object
        // is ignored.
        if (objectAtPoint() instanceof Rectangle) {
          Rectangle object = (Rectangle) objectAtPoint();
          if (object.inEditMode()) {
            EditOp objectDeleteOp = new OpGraphicsObjectDelete<T>(this,
                object);
            sew().addToEditOps(objectDeleteOp);
          }
        }        
      }
  }
