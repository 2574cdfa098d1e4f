/*
 * Selects and moves whole objects instead of editing their points. A press records the object
 * under the pointer and sets the edit and delete menu entries to match, and actionOnMouseDown
 * makes that object the selection. Dragging moves every selected object together with one OpDrag,
 * Delete removes all of them in one op, and Tab steps the selection. A double click or Enter
 * routes the object to the editor and activates it on the editor's current gesture handler.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.PointCircle;
import arc.gui.gwt.graphics.g2d.scene.editor.util.GestureHandlerTimer;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;

import java.util.LinkedList;
import java.util.List;

public class GestureSelectHandler<T> implements GestureHandler<T>
  {
    private SceneEditorWidget<T> _sew;
    private OpDrag<T> _dragOp;
    private GraphicsObject<T> _objectAtPoint;
    private GestureHandlerTimer _timer = new GestureHandlerTimer();
    /**
     * Set by beginDragAt and cleared by endDrag; while it is set, mouseMove does no hover
     * highlighting.
     */
    private boolean _underDragging;
    
    public GestureSelectHandler(SceneEditorWidget<T> sew)
      {
        _sew = sew;
        _timer.disableSingleClick();
      }
    
    @Override public void clickAt(double x, double y, ClickEvent ce)
      {
        // nothing to do for select
      }

    @Override public void doubleClickAt(double x, double y, DoubleClickEvent ce) {
      _timer.disableSingleClick();
      actionOnDoubleClick();
    }

    @Override public void actionOnDoubleClick()
      {
        _sew.route(_objectAtPoint);
        // route runs first, so gestureHandler() returns the handler that route leaves in place,
        // and that handler then receives the object.
        _sew.gestureHandler().activate(_objectAtPoint);
      }

    @Override public void reset() {
      _sew.clearSelected();
    }

    public void dragTo(double x, double y)
      {
        if (_sew.selected() != null) {
          // Relies on beginDragAt having built the op while a selection existed.
          _dragOp.update(x, y);
        }
      }

    public boolean beginDragAt(double x, double y)
      {
        _underDragging = true;
        // Firing the pending click first lets the selection update before it is checked.
        _timer.fireSingleClickImmediately();
        if (_sew.selected() != null) {
          List<GraphicsObject<T>> target = new LinkedList<GraphicsObject<T>>();
          // All selected objects go into one drag op, so they move together.
          for (SelectedGraphicsObject<T> sgo : _sew.selectedAll()) {
            target.add(sgo.object());
          }
          _dragOp = new OpDrag<T>(this, target, x, y);
          _sew.addToEditOps(_dragOp);
          return true;
        } else {
          return false;
        }
      }

    public void endDrag()
      {
        _underDragging = false;
      }

    public void mouseDownAt(double nx, double ny, MouseDownEvent event)
      {
        _timer.delayedActionOnSingleClick(this, nx, ny, event);
        _objectAtPoint = _sew.singleObjectsAt(nx, ny);
        if (_objectAtPoint != null) {
          // Point markers can be deleted from here but are not offered for editing.
          if (!(_objectAtPoint instanceof PointCircle)) {
            _sew.setEditActionStatus(true);
          } else {
            _sew.setEditActionStatus(false);
          }
          _sew.setDeleteActionEntryStatus(true);
        } else {
          _sew.setEditActionStatus(false);
          _sew.setDeleteActionEntryStatus(false);
        }
      }

    public void actionOnMouseDown(double nx, double ny)
      {
        // Selects the object recorded by the last press, which may be null.
        _sew.setSelected(_objectAtPoint);
      }

    public void mouseUpAt(double nx, double ny, MouseUpEvent event)
      {
        // nothing
      }

    public SceneEditorWidget<T> editor() {
      return _sew;
    }

    public void activate(GraphicsObject<T> go) {
      // nothing to do for select      
    }

    public void setGraphicsObject(EditableGraphicsObject<T> go) {
      // nothing to do for select
    }

    public void deactivate()
      {
        // nothing to do for select
      }

    public void onKeyEnter()
      {
        // Enter prefers the current selection and falls back to the last pressed object.
        if (_sew.selected() != null) _objectAtPoint = _sew.selected().object();
        actionOnDoubleClick();
      }

    public void mouseMove(double nx, double ny)
      {
        if (_underDragging) return;
        
        // Only the hover highlight is updated; objectAtPoint and the menu entries stay as the last
        // press left them.
        GraphicsObject<T> go = _sew.singleObjectsAt(nx, ny);
        _sew.onMouseLeave();
        _sew.onMouseOver(go);
      }

    public void onKeyDelete()
      {
        if (_sew.selected() != null) {
          // The selection is copied, so the op keeps its own list even if the selection changes
          // later.
          EditOp objectDeleteOp = new OpGraphicsObjectDelete<T>(this, new LinkedList<SelectedGraphicsObject<T>> (_sew.selectedAll()));
          _sew.addToEditOps(objectDeleteOp);
        }
      }

    public void onKeyEscape()
      {
        _sew.setEditMode(SceneEditMode.SELECT);
      }
    
    @Override public void onKeyTab()
      {
        // The selection is cleared first, so Tab leaves exactly one object selected.
        _sew.clearSelected();
        _sew.setSelected(_sew.nextTabObject());
      }

    @Override public GraphicsObject<T> objectAtPoint()
      {
        return _objectAtPoint;
      }
  }
