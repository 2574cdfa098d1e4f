/*
 * Provides the shared mouse and keyboard behaviour for gesture handlers that edit one shape at a
 * time inside a SceneEditorWidget. A left press records the topmost object under the pointer in
 * objectAtPoint and passes the press to a GestureHandlerTimer. The same timer also decides when
 * hover tracking runs. Subclasses pick an edit handle in their press action, and beginDragAt,
 * dragTo and endDrag then drive that handle's OpEditHandleDrag. Double click and Enter route the
 * object to the editor, Escape and Tab return to select mode, and deactivate takes the shape out
 * of edit mode. Subclasses supply the edited shape through object().
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.HasStroke;
import arc.gui.gwt.graphics.g2d.scene.PointCircle;
import arc.gui.gwt.graphics.g2d.scene.editor.util.GestureHandlerTimer;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;

public abstract class GestureObjectHandler<T> implements GestureHandler<T>
  {
    private SceneEditorWidget<T> _sew;
    private GraphicsObject<T> _objectAtPoint;
    /**
     * Handle chosen by a subclass's press action; beginDragAt only starts a drag when one is set.
     */
    private EditHandle<T> _selectedEditHandler;
    /**
     * Drag operation that beginDragAt creates from the selected handle and that dragTo feeds with
     * each pointer position.
     */
    private OpEditHandleDrag<T> _editHandleDragOp;
    private GestureHandlerTimer _timer = new GestureHandlerTimer();
    /**
     * True from a successful beginDragAt until endDrag; while it is set, mouseMove skips hover
     * tracking, so the hovered object does not change in the middle of a drag.
     */
    private boolean _underDragging;
    
    public GestureObjectHandler(SceneEditorWidget<T> sew)
      {
        _sew = sew;
        // Single clicks start out disabled, and doubleClickAt disables them again each time a
        // double click arrives.
        timer().disableSingleClick();
      }

    @Override public SceneEditorWidget<T> editor()
      {
        return sew();
      }
    
    @Override public void clickAt(double x, double y, ClickEvent ce) {
      // nothing
    }

    @Override public void doubleClickAt(double x, double y, DoubleClickEvent dce)
      {
        timer().disableSingleClick();
        actionOnDoubleClick();
      }

    /**
     * The object under the pointer is always routed. Only when no shape is being edited is it also
     * activated, on whatever handler gestureHandler() returns once route has run.
     */
    @Override public void actionOnDoubleClick()
      {
        if (object() != null) {
          sew().route(objectAtPoint());
        } else {
          sew().route(objectAtPoint());
          sew().gestureHandler().activate(objectAtPoint());
        }
      }
    
    protected abstract EditableGraphicsObject<T> object();

    @Override public boolean beginDragAt(double x, double y)
      {
        // The pending single click is fired first, so any edit handle that it selects is in place
        // before the check below.
        timer().fireSingleClickImmediately();
        if (selectedEditHandler() != null) {
          _underDragging = true;
          setEditHandleDragOp(selectedEditHandler().beginEdit(x, y));
          sew().addToEditOps(editHandleDragOp());
          return true;
        } else {
          return false;
        }
      }

    @Override public void endDrag()
      {
        _underDragging = false;
      }

    @Override public void dragTo(double x, double y)
      {
        if (selectedEditHandler() != null) {
          // Relies on beginDragAt having stored the op for this same selected handle.
          editHandleDragOp().update(x, y);
        }
      }

    @Override public void mouseDownAt(double nx, double ny, MouseDownEvent event)
      {
        // Other buttons only switch the set-coordinate menu entry, which is enabled when the last
        // recorded object is an EditPoint or a PointCircle. They never start the click timer or
        // refresh objectAtPoint.
        if (event.getNativeButton() != NativeEvent.BUTTON_LEFT) {
          if (objectAtPoint() instanceof EditPoint || objectAtPoint() instanceof PointCircle) {
            sew().setSetCoordinateActionEntryStatus(true);
          } else {
            sew().setSetCoordinateActionEntryStatus(false);
          }
          return;
        }        
        timer().delayedActionOnSingleClick(this, nx, ny, event);
        setObjectAtPoint(sew().singleObjectsAt(nx, ny));
      }

    @Override public void mouseUpAt(double nx, double ny, MouseUpEvent event)
      {
        // nothing
      }

    @Override public void mouseMove(double nx, double ny)
      {
        if (_underDragging) return;
        
        // Hover tracking runs only when the timer allows it. Highlights are cleared, an EditHandle
        // under the pointer is highlighted, and Delete is offered only for an editable object that
        // is already in edit mode.
        if (timer().enableOnMouseMove()) {
          sew().onMouseLeave();
          GraphicsObject<T> go = sew().singleObjectsAt(nx, ny);
          if (go instanceof EditHandle) {
            sew().onMouseOver(go);
          } 
          setObjectAtPoint(go);
          if (go != null && go instanceof EditableGraphicsObject) {
            EditableGraphicsObject<T> ego = (EditableGraphicsObject<T>) go;
            if (ego.inEditMode()) {
              sew().setDeleteActionEntryStatus(true);
              return;
            }
          }
          sew().setDeleteActionEntryStatus(false);
        }
      }

    @Override public void onKeyEnter()
      {
        // Enter acts like a double click on the current selection, or on the last object under the
        // pointer when nothing is selected.
        if (sew().selected() != null) setObjectAtPoint(sew().selected().object());
        actionOnDoubleClick();
      }

    @Override public void onKeyEscape()
      {
        sew().setEditMode(SceneEditMode.SELECT);
      }

    @Override public void onKeyTab()
      {
        sew().setEditMode(SceneEditMode.SELECT);
        sew().setSelected(sew().nextTabObject());
      }

    @Override public abstract void onKeyDelete();

    @Override public void deactivate()
      {
        // Any temporary stroke colour is restored and edit mode is switched off before the editor
        // is told to redraw.
        sew().cleanEditing();
        EditableGraphicsObject<T> object = object();
        if (object != null) {
          sew().setInEditMode(object, false);
          if (object instanceof HasStroke) {
            ((HasStroke)object).restoreStrokeColour();
          }
          object = null;
        }
        sew().updated();
      }

    protected GestureHandlerTimer timer()
      {
        return _timer;
      }

    protected EditHandle<T> selectedEditHandler()
      {
        return _selectedEditHandler;
      }

    protected void setSelectedEditHandler(EditHandle<T> _selectedEditHandler)
      {
        this._selectedEditHandler = _selectedEditHandler;
      }

    protected OpEditHandleDrag<T> editHandleDragOp()
      {
        return _editHandleDragOp;
      }

    protected void setEditHandleDragOp(OpEditHandleDrag<T> _editHandleDragOp)
      {
        this._editHandleDragOp = _editHandleDragOp;
      }

    @Override public GraphicsObject<T> objectAtPoint()
      {
        return _objectAtPoint;
      }

    protected void setObjectAtPoint(GraphicsObject<T> _objectAtPoint)
      {
        this._objectAtPoint = _objectAtPoint;
      }
    
    protected SceneEditorWidget<T> sew() {
      return _sew;
    }
  }
