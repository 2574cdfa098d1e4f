/*
 * Places, moves and deletes single point markers. A press creates a new PointCircle in
 * actionOnMouseDown and queues an OpAddPoint for it, styled from the editor's point settings. A
 * drag that starts over any object moves that object with an OpDrag and does not use edit handles.
 * Hovering and Tab choose the object that Delete removes. The inherited double click, Enter,
 * Escape and deactivate behaviours are switched off here, and the class keeps its own drag flag
 * and drag op apart from the base class's.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.PointCircle;

import com.google.gwt.event.dom.client.DoubleClickEvent;

public class GesturePointHandler<T> extends GestureObjectHandler<T>
  {
    /**
     * Point type used when the editor has none set.
     */
    public static PointFactory.PointType DEFAULT_POINT_TYPE = PointFactory.PointType.POINT_CIRCLE;
    
    private PointCircle<T> _object;
    private OpDrag<T> _dragOp;
    /**
     * Drag flag read by this class's mouseMove; the base class's flag of the same name is not
     * touched here.
     */
    private boolean _underDragging;

    public GesturePointHandler(SceneEditorWidget<T> sw)
      {
        super(sw);
      }

    protected void startToDrawNewShape(double x, double y)
      {
        // For example, when pointType() returns null a POINT_CIRCLE shape is made.
        PointFactory.PointType type = sew().pointType() != null ? sew().pointType() : DEFAULT_POINT_TYPE;
        PointCircle<T> shape = PointFactory.getPoint(x, y, type);
        shape.setStrokeWidth(sew().pointWidth());
        shape.setStrokeColour(sew().pointColour());
        EditOp op = new OpAddPoint<T>(this, shape);
        sew().addToEditOps(op);
      }
    
    @Override public void activate(GraphicsObject<T> go)
      {
        // nothing
      }

    @Override public void actionOnMouseDown(double nx, double ny)
      {
        startToDrawNewShape(nx, ny);
      }

    /**
     * A non-null object that is not a PointCircle is ignored, and the current one stays in place.
     */
    @Override public void setGraphicsObject(EditableGraphicsObject<T> p)
      {
        if (p == null) {
          _object = null;
          return;
        } else if (p instanceof PointCircle) {
          _object = (PointCircle<T>) p;
          return;
        }
        
      }
    
    @Override public void onKeyDelete()
      {
        // Only a PointCircle under the pointer is deleted, and it does not have to be in edit
        // mode.
        if (objectAtPoint() instanceof PointCircle) {
          PointCircle object = (PointCircle) objectAtPoint();
          EditOp objectDeleteOp = new OpGraphicsObjectDelete<T>(this, object);
          sew().addToEditOps(objectDeleteOp);
        }        
      }
    
    @Override protected EditableGraphicsObject<T> object()
      {
        return _object;
      }

    @Override public void reset()
      {
        _object = null;
      }
    
    /**
     * Unlike the base version, every hovered object gets the hover highlight, and any editable
     * object enables Delete without needing edit mode. When the timer blocks hover tracking,
     * Delete is switched off.
     */
    @Override public void mouseMove(double nx, double ny)
      {
        if (_underDragging) return;
        
        if (timer().enableOnMouseMove()) {
          GraphicsObject<T> go = sew().singleObjectsAt(nx, ny);
          sew().onMouseLeave();
          sew().onMouseOver(go);
          setObjectAtPoint(go);
          if (go != null && go instanceof EditableGraphicsObject) {
            EditableGraphicsObject<T> ego = (EditableGraphicsObject<T>) go;
            sew().setDeleteActionEntryStatus(true);
            return;
          }
        }
        sew().setDeleteActionEntryStatus(false);
      }
    
    @Override public void doubleClickAt(double x, double y, DoubleClickEvent dce) {
      // nothing to do for point
    }
    
    @Override public void onKeyEnter()
      {
        // nothing to do for point
      }

    @Override public void onKeyEscape()
      {
        // nothing to do for point
      }

    @Override public void deactivate()
      {
        // nothing to do for point
      }
    
    @Override public void onKeyTab()
      {
        // Tab moves the hover, not the selection, to the next point, so Delete and dragging then
        // act on it.
        GraphicsObject<T> go = sew().nextTabObjectForPoint();
        sew().onMouseLeave();
        sew().onMouseOver(go);
        setObjectAtPoint(go);
      }

    @Override public void dragTo(double x, double y)
      {
        if (_dragOp != null) {
          _dragOp.update(x, y);
        }
      }

    @Override public boolean beginDragAt(double x, double y)
      {
        _underDragging = true;
        // The pending single click is cancelled rather than fired, so a press that turns into a
        // drag does not also run the click action.
        timer().cancelSingleClickImmediately();
        if (objectAtPoint() != null) {
          _dragOp = new OpDrag<T>(this, objectAtPoint(), x, y);
          sew().addToEditOps(_dragOp);
          return true;
        } else {
          return false;
        }
      }

    @Override public void endDrag()
      {
        _underDragging = false;
        // Clearing the op turns later dragTo calls into no-ops until the next drag begins.
        _dragOp = null;
      }
  }
