package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dnd.DragHandler;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.Circle;
import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.HasStroke;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.PointCircle;
import arc.gui.gwt.graphics.g2d.scene.Polygon;
import arc.gui.gwt.graphics.g2d.scene.Polyline;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;
import arc.gui.gwt.graphics.g2d.scene.Scene;
import arc.gui.gwt.graphics.g2d.scene.SceneWidget;
import arc.gui.gwt.graphics.g2d.scene.util.Util;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.image.Image;
import arc.gui.menu.ActionEntry;
import arc.gui.menu.Menu;
import arc.gui.menu.ToggleActionEntry;
import arc.mf.client.util.Action;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Provides an interactive scene widget
 * 
 * @see SceneEditMode
 */
public class SceneEditorWidget<T> extends ContainerWidget {

    private SceneWidget _sw;
    private Scene<T> _s;
    private SceneEditMode _em;
    private GestureHandler _gh;
    private List<SelectedGraphicsObject<T>> _selected;
    private GraphicsObject<T> _mouseOverObject;

    private Colour _pointColour;
    private Colour _strokeColour;
    private Colour _strokeSelectedColour;
    private Colour _strokeMouseOverColour;
    private Colour _strokeEditHandlerColour;

    private int _pointRadius;
    private int _pointWidth;
    private int _strokeWidth;
    private PointFactory.PointType _pointType;


    private Stack<EditOp> _editOps;

    private int _editOpPoint;

    private Menu _cm;
    private ActionEntry _undoAE;
    private ActionEntry _redoAE;
    private ActionEntry _deleteAE;
    private ActionEntry _exitAE;
    private ActionEntry _clearAE;
    private ActionEntry _setCoordinateAE;
    private ToggleActionEntry _editOrSelectAE;
    private Action _selectAction;
    private Action _editAction;
    private Action _setCoordinateAction;

    private Action _exitAction;

    private ActionEntry _polygonAE;
    private ActionEntry _polylineAE;
    private ActionEntry _rectangleAE;
    private ActionEntry _circleAE;
    private ActionEntry _pointAE;

    private List<EditPoint<T>> _editHandles;
    private Scene<T> _sceneEH;
    boolean _standalone = true;
    private int _tabIndex = 0;

    
    private List<SceneEditorListener> _sceneEditorListeners;
    private List<StateChangeListener> _sceneModifiedListeners;
    private List<StatusChangeListener> _statusChangeListeners;
    public static final int ICON_SIZE = 9;
    
    public enum StatusType {UNDO, REDO, EDIT, DELETE};
    
    //
    // Icons
    //
    public final static Image ICON_DELETE = FontAwesomeIcon.Icon.TIMES.image(ICON_SIZE, ICON_SIZE);
    public final static Image ICON_EXIT = FontAwesomeIcon.Icon.SIGN_OUT.image(ICON_SIZE, ICON_SIZE);
    public final static Image ICON_EDIT = FontAwesomeIcon.Icon.PENCIL.image(ICON_SIZE, ICON_SIZE);
    public final static Image ICON_MOVE = FontAwesomeIcon.Icon.ARROWS.image(ICON_SIZE, ICON_SIZE);
    public final static Image ICON_UNDO = FontAwesomeIcon.Icon.ROTATE_LEFT.image(ICON_SIZE, ICON_SIZE);
    public final static Image ICON_REDO = FontAwesomeIcon.Icon.ROTATE_RIGHT.image(ICON_SIZE, ICON_SIZE);
    public final static Image ICON_CLEAR = FontAwesomeIcon.Icon.TRASH_O.image(ICON_SIZE, ICON_SIZE);

    //
    // Tooltips
    //
    public static final String TOOLTIP_EDIT = "Edit the selected shape. To select a shape, enable <i>drag, move and selection</i> mode then click a shape.";
    public static final String TOOLTIP_UNDO = "Click to undo";
    public static final String TOOLTIP_REDO = "Click to rndo";
    public static final String TOOLTIP_SELECT = "Switch to drag, move and shape selection mode";
    public static final String TOOLTIP_POINT = "Draw one or more points. Click on map to place each point.";
    public static final String TOOLTIP_POLYGON = "Draw a polygon. Click on map for each vertex. Double-click to complete.";
    public static final String TOOLTIP_POLYLINE = "Draw a polyline. Click on map for each vertex.";
    public static final String TOOLTIP_RECT = "Draw a rectangle. Click and drag on map to draw.";
    public static final String TOOLTIP_CIRCLE = "Draw a circle. Click and drag on map to draw.";
    public static final String TOOLTIP_CLEAR = "Clear the canvas. To exit without saving, clear than exit";
    public static final String TOOLTIP_EXIT  = "Exit the drawing tool (and save)";
    public static final String TOOLTIP_PREF = "Set tool preferences";

    
    /**
     * Create a new widget to add and edit scene shapes
     */
    public SceneEditorWidget() {
        this(new Scene<T>());
    }

    /**
     * Create a new widget to add and edit scene shapes
     */
    public SceneEditorWidget(boolean standalone, Action exitAction) {
        this(new Scene<T>(),standalone,exitAction);
    }

    /**
     * Create a widget to add and edit scene shapes
     * 
     * @param s Scene to edit
     */
    public SceneEditorWidget(Scene<T> s) {
        this(s,true,null);
    }

    /**
     * Create a widget to add and edit scene shapes
     * 
     * @param s Scene to edit
     * 
     */
    public SceneEditorWidget(Scene<T> s, boolean standalone, Action exitAction) {

        // Save application mode so we know if we need to disable keyboard
        _standalone = standalone;
        _exitAction = exitAction;

        // Create our widget and add required event handlers
        _sw = new SceneWidget<T>();
        _em = SceneEditMode.POINT;
        _gh = _em.gestureHandler(this);
        // Null means nothing is selected.
        _selected = null;

        _pointRadius = 5;
        _strokeWidth = 2;
        _pointWidth = 2;
        _pointColour = RGB.RED;
        _strokeColour = RGB.CORNFLOWER_BLUE;
        _strokeSelectedColour = RGB.PURPLE;
        _strokeMouseOverColour = _strokeColour.darker(0.3);
        _strokeEditHandlerColour = _strokeSelectedColour;

        _editOps = new Stack<EditOp>();
        _editOpPoint = 0;
        setScene(s);
        initWidget(_sw);
        addEventHandlers();
        buildContextMenu();

    }

    //
    // Event handlers
    //
    private void addEventHandlers() {

        //
        // Key Event Handlers
        //

        // Enable keyboard short keys
        // ONLY IF IN STANDALONE MODE!
        addKeyPressHandler(new KeyPressHandler() {
            @Override
            public void onKeyPress(KeyPressEvent ev) {
                NativeEvent ne = ev.getNativeEvent();
                // The named keys return straight away so their key codes are never also read as
                // the letter shortcuts below.
                switch (ne.getKeyCode()) {
                case KeyCodes.KEY_BACKSPACE:
                    onKeyBackspace();
                    return;
                case KeyCodes.KEY_TAB:
                    onKeyTab();
                    return;
                case KeyCodes.KEY_ENTER:
                    onKeyEnter();
                    return;
                case KeyCodes.KEY_ESCAPE:
                    onKeyEscape();
                    return;
                }

                char c = ev.getCharCode();
                // Ctrl or Cmd with Z undoes, and adding Shift turns it into redo. Plain r and u
                // are single-key shortcuts for redo and undo.
                if ((ne.getCtrlKey() || ne.getMetaKey()) && (c == 'z' || c == 'Z')) {
                    if (ne.getShiftKey()) {
                        redo();
                    } else {
                        undo();
                    }
                } else if (c == 'r' || c == 'R') {
                    redo();
                } else if (c == 'u' || c == 'U') {
                    undo();
                }
            }
        }, _standalone);

        // Mouse Event Handlers
        addMouseMoveHandler(new MouseMoveHandler() {
            @Override
            public void onMouseMove(MouseMoveEvent event) {             
                mouseMoveAt(event.getX(),event.getY(),event);
            }
        });
        
        addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                clickAt(event.getX(), event.getY(), event);
            }
        }, false);
        
        addDoubleClickHandler(new DoubleClickHandler() {
            @Override
            public void onDoubleClick(DoubleClickEvent event) {
                doubleClickAt(event.getX(), event.getY(), event);
            }
        });

        addMouseDownHandler(new MouseDownHandler() {
            @Override
            public void onMouseDown(MouseDownEvent event) {
                mouseDownAt(event.getX(), event.getY(), event);
            }
        });
        
        addMouseUpHandler(new MouseUpHandler() {
            @Override
            public void onMouseUp(MouseUpEvent event) {
                mouseUpAt(event.getX(), event.getY(), event);
            }
        });

        // Support drag
        enableDragMove(new DragHandler() {

            @Override
            public boolean willBeDropped() {
                // Drags here only move or draw inside the scene and are never dropped anywhere.
                return false;
            }

            @Override
            public Style.Cursor beginDrag(int x, int y) {
                
                // Listeners are told about the drag, with the object under the pointer, before the
                // gesture handler starts handling it.
                notifyOfDragBegin(x, y, _gh.objectAtPoint());
                return beginDragAt(x, y);
            }

            @Override
            public void moveTo(int x, int y) {
                notifyOfDragMove(x, y);
                dragTo(x, y);
            }

            @Override
            public void endDrag() {
                notifyOfDragEnd();
                endOfDrag();
            }

            // Every mouse-down is treated as the possible start of a drag, whatever button is
            // pressed.
            @Override
            public boolean isDragDown(MouseDownEvent event) {
                return true;
            }

        });
    }

    /**
     * Context menu actions
     */
    private void defineMenuActions() {

        //
        // Undo Action
        //
        _undoAE = new ActionEntry(ICON_UNDO, "Undo", new Action() {
            @Override
            public void execute() {
                undo();
                setFocus();
            }
        });

        //
        // Redo action
        //
        _redoAE = new ActionEntry(ICON_REDO, "Redo", new Action() {
            @Override
            public void execute() {
                redo();
                setFocus();
            }
        });

        //
        // Select Action
        //
        _selectAction = new Action() {

            @Override
            public void execute() {
                setEditMode(SceneEditMode.SELECT);
                setFocus();
            }
        };

        //
        // Edit Action
        //
        _editAction = new Action() {
            @Override
            public void execute() {
                _gh.onKeyEnter();
                setFocus();
            }
        };

        //
        // This is a toggle action entry that switches between drag and edit mode
        //
        _editOrSelectAE = new ToggleActionEntry(ICON_EDIT, ICON_MOVE, "Edit", "Move", TOOLTIP_EDIT, TOOLTIP_SELECT, _editAction, _selectAction,true);

        //
        // Delete Action
        //
        _deleteAE = new ActionEntry(ICON_DELETE, "Delete", new Action() {
            @Override
            public void execute() {
                _gh.onKeyDelete();
                setEditActionStatus(false);
                setFocus();
            }
        });

        //
        // Exit Action
        //
        _exitAE = new ActionEntry(ICON_EXIT, "Save and exit",TOOLTIP_EXIT, new Action() {
            @Override
            public void execute() {
                
                // Call applications exit action if one is provided
                if (_exitAction != null) 
                    _exitAction.execute();
            }
        });

        //
        // Clear Action
        //
        _clearAE = new ActionEntry(ICON_CLEAR, "Clear", TOOLTIP_CLEAR, new Action() {
            @Override
            public void execute() {
                clear();
                setFocus();
            }
        });

        //
        // Drawing mode actions
        //
        
        _pointAE = new ActionEntry("Point", TOOLTIP_POINT, new Action() {
            @Override
            public void execute() {
                setEditMode(SceneEditMode.POINT);
                setFocus();
            }
        });

        _polygonAE = new ActionEntry("Polygon", TOOLTIP_POLYGON, new Action() {
            @Override
            public void execute() {
                setEditMode(SceneEditMode.POLYGON);
                setFocus();
            }
        });

        _circleAE = new ActionEntry("Circle", TOOLTIP_CIRCLE, new Action() {
            @Override
            public void execute() {
                setEditMode(SceneEditMode.CIRCLE);
                setFocus();
            }
        });

        _rectangleAE = new ActionEntry("Rectangle", TOOLTIP_RECT, new Action() {
            @Override
            public void execute() {
                setEditMode(SceneEditMode.RECTANGLE);
                setFocus();
            }
        });

        _polylineAE = new ActionEntry("Polyline", TOOLTIP_POLYLINE, new Action() {
            @Override
            public void execute() {
                setEditMode(SceneEditMode.POLYLINE);
                setFocus();
            }
        });
        
        //
        // Set Coordinates Action
        //
        _setCoordinateAction = new Action() {

            @Override
            public void execute() {

                // Coordinates can only be set for an edit handle or a point. For any other object
                // under the pointer nothing happens.
                GraphicsObject go = _gh.objectAtPoint();

                Point p = null;
                if (go instanceof EditHandle) {
                    EditHandle eh = (EditHandle) go;
                    p = eh.point();
                } else if (go instanceof PointCircle) {
                    PointCircle pc = (PointCircle) go;
                    p = pc.point();
                }

                if (p != null) {
                    notifyOfSetCoordinate(p, _sw.getGraphics2D(),go);
                }

            }

        };
        _setCoordinateAE = new ActionEntry("Set Coordinates", new Action() {

            @Override
            public void execute() {
                if (_setCoordinateAction != null) {
                    _setCoordinateAction.execute();
                }
            }

        });
    }

    /**
     * Build the cm
     */
    private void buildContextMenu() {

        // Defined menu actions
        defineMenuActions();

        // Disable actions that should start of greyed out
        setDeleteActionEntryStatus(false);
        setUndoActionEntryStatus(false);
        setRedoEntryEntryStatus(false);
        setSetCoordinateActionEntryStatus(false);
        
        // Add actions to the menu
        _cm = new Menu();

        _cm.add(_undoAE);
        _cm.add(_redoAE);
        _cm.add(_deleteAE);
        _cm.addSeparator();
        _cm.add(_editOrSelectAE);
        _cm.add(_circleAE);
        _cm.add(_rectangleAE);
        _cm.add(_polygonAE);
        _cm.add(_polylineAE);
        _cm.add(_pointAE);
        _cm.addSeparator();
        _cm.add(_setCoordinateAE);
        _cm.add(_clearAE);
        
        // Add exit button - but only if in application mode
        if (!_standalone && _exitAction != null) {
            _cm.addSeparator();
            _cm.add(_exitAE);
        }
        setContextMenu(_cm);
    }
    
    /**
     * Set coordinate. Can be called either by a controller or the rightclick cm
     * 
     * @param go
     * @param nx
     * @param ny
     */
    public void setCoordinate(GraphicsObject<T> go, double nx, double ny) {
        if (go instanceof EditHandle) {
            EditHandle eh = (EditHandle) go;
            // The op is created at the handle's current position and recorded before it is moved.
            // Undo therefore returns the handle to where it was before the new coordinates.
            OpEditHandleDrag<T> op = eh.beginEdit(eh.point().x(), eh.point().y());
            addToEditOps(op);
            op.update(nx, ny);
        } else if (go instanceof PointCircle) {
            PointCircle pc = (PointCircle) go;
            // A point is moved through a drag op started at its present coordinates, so a
            // programmatic coordinate change can be undone like a mouse drag.
            OpDrag<T> op = new OpDrag<T>(_gh, pc, pc.point().x(), pc.point().y());
            addToEditOps(op);
            op.update(nx, ny);
        }

    }
    
    /**
     * Add a separator to the context menu
     */
    public void addSeparatorToContextMenu() {
        _cm.addSeparator();
    }

    /**
     * Add an ActionEntry to the context menu
     */
    public void addToContextMenu(ActionEntry ae) {
        _cm.add(ae);
    }

    /**
     * Set the current cm
     */
    public void setCMenu(Menu menu) {
        setContextMenu(menu);
    }

    /**
     * Restore the cm after setCMenu has been called
     */
    public void restoreCMenu() {
        setContextMenu(_cm);
    }
    
    /**
     * Disable any editing actions
     */
    public void disableModeSelection(){
        _cm.remove(_editOrSelectAE);
        _cm.remove(_pointAE);
        _cm.remove(_circleAE);
        _cm.remove(_polylineAE);
        _cm.remove(_polygonAE);
        _cm.remove(_rectangleAE);
    }

    /**
     * Rebuild the context menu, discarding any modifications to it
     */
    public void resetCMenu() {
        buildContextMenu();
    }
    
    public void disableSetCoordinates(){
        _cm.remove(_setCoordinateAE);
    }
    
    public void disablePoint(){
        _cm.remove(_pointAE);
    }
    
    public void disableCircle(){
        _cm.remove(_circleAE);
    }

    /**
     * Set scene to edit
     */
    public void setScene(Scene<T> s) {
        _s = s;
        _sw.clear();
        _sw.add(s);
        
        // Now create a scene of editing handles
        _sceneEH = new Scene<T>();
        _sceneEH.setEditHandleOverlay(true);
        _sw.add(_sceneEH);
        _sw.render();

        

    }

    /**
     * Get the scene being edited
     */
    public Scene<T> scene() {

        return _s;
    }

    /**
     * The current radius used for drawing points
     * 
     * @return Point radius
     */
    public int pointRadius() {
        return _pointRadius;
    }

    /**
     * Set the current radius used for drawing points
     * 
     * @param r
     */
    public void setPointRadius(int r) {
        _pointRadius = r;
    }

    /**
     * The colour used to draw points
     * 
     * @return Colour
     */
    public Colour pointColour() {
        return _pointColour;
    }

    /**
     * Set colour to be used to draw a point before points where are selected/deselected
     * <p> 
     * 
     * @param c IRGBA colour to use for points
     */
    public void setPointColour(Colour c) {
        _pointColour = c;
    }

    /**
     * The fixed width used to draw points
     * 
     * @return Point width
     */
    public int pointWidth() {

        return _pointWidth;
    }

    /**
     * Set the default point width used to draw points. Default is 2 pixels
     * 
     * @param _pointWidth Default point width
     */
    public void setPointWidth(int _pointWidth) {
        this._pointWidth = _pointWidth;
    }

    /**
     * The stroke colour used to draw shapes
     * 
     * @return Stroke colour
     */
    public Colour strokeColour() {
        return _strokeColour;
    }

    /**
     * Set colour to be used to draw a shape i.e. stroke colour
     * 
     * @param c IRGBA colour to use for shape  
     */
    public void setStrokeColour(Colour c) {
        _strokeColour = c;
    }

    /**
     * The stroke colour used to draw selected shapes
     * 
     * @return colour
     */
    public Colour strokeSelectedColour() {
        return _strokeSelectedColour;
    }

    public void setStrokeSelectedColour(Colour strokeSelectedColour) {
        _strokeSelectedColour = strokeSelectedColour;
    }

    /**
     * This is derived from the current stroke colour each time it is called, and is 0.3 darker.
     */
    public Colour strokeMouseOverColour() {
        return strokeColour().darker(0.3);
    }

    public void setStrokeMouseOverColour(Colour strokeMouseoverColour) {
        _strokeMouseOverColour = strokeMouseoverColour;
    }

    public Colour strokeEditHandlerColour() {
        return strokeSelectedColour();
    }

    public void setStrokeEditHandlerColour(Colour strokeEditHandlerColour) {
        _strokeEditHandlerColour = strokeEditHandlerColour;
    }

    /**
     * The default colour used to fill shapes
     * 
     * @return Fill colour
     */
    public Colour fillColour() {
        // The fill colour is the current stroke colour at 0.3 alpha, so it follows changes to the
        // stroke colour.
        return strokeColour().withAlpha(0.3);
    }

    /**
     * The width of a polygon outline, does not apply to points
     * 
     * @return Width of polygon outline
     */
    public int strokeWidth() {
        return _strokeWidth;
    }

    /**
     * The width of a polygon outline, does not apply to points. The default width is 2 pixels
     * 
     * @param w Width of polygon outline
     */
    public void setStrokeWidth(int w) {
        // Re-renders immediately so the new width shows. The other style setters wait for the next
        // render.
        _strokeWidth = w;
        _sw.render();
    }

    /**
     * @return gesture handler managing mouse events for the current edit mode
     */
    public GestureHandler<T> gestureHandler() {
        return (GestureHandler<T>) _gh;
    }

    /**
     * Enable the given edit mode
     * 
     * @param em Edit mode to enable
     */
    public void setEditMode(SceneEditMode em) {
        
        if (em.equals(SceneEditMode.SELECT)) {
            
            // Depending on edit mode disable/enable actions
            setEditActionStatus(false);
            // The toggle entry is reset to show Edit when in select mode and Move in any drawing
            // mode.
            _editOrSelectAE.reset(true);
        } else {
            setSelectActionStatus(true);
                _editOrSelectAE.reset(false);
        }
        // Delete and Set Coordinates are greyed out in every mode, because clearing the selection
        // leaves nothing for them to act on.
        setDeleteActionEntryStatus(false);
        setSetCoordinateActionEntryStatus(false);
        
        clearSelected(false);
        _gh.deactivate();
        _em = em;
        _gh = em.gestureHandler(this);
        
        notifyOfEditModeChange();
    }

    /**
     * The current edit mode
     * 
     * @return Edit mode
     */
    public SceneEditMode editMode() {
        return _em;
    }

    /**
     * Remove edit handles
     */
    public void cleanEditing() {
        if(_editHandles==null)
            return;
        for (EditPoint ep : _editHandles) {
            _sceneEH.remove(ep);
        }
        _editHandles.clear();
    }

    /**
     * Push an edit operation onto the undo stack and apply it
     * 
     * @param op
     */
    protected void addToEditOps(EditOp op) {

        // If the pointer is not pointing to the tail, truncate the stack at the pointer
        while (_editOps.size() > _editOpPoint) {
            _editOps.pop();
        }

        // Discard an invalid edit op at the top of the stack
        if (!_editOps.empty() && _editOps.peek().invalid()) {
            EditOp eop = _editOps.peek();
            eop.undo();
            _editOps.pop();
            _editOpPoint--;
        }

        // Add EditOp to the stack
        _editOps.push(op);

        // Move pointer to 1 beyond the stack
        _editOpPoint++;

        // If the pointer is at the head, disable redo
        setUndoActionEntryStatus(true);
        setRedoEntryEntryStatus(false);

        // Apply operation
        op.apply();

        // Scene-modified listeners fire after the op has been applied, so they observe the updated
        // scene.
        notifyOfSceneModified();
        

    }

    /**
     * Add a graphics object to the scene
     * 
     * @param go Graphics object to add
     */
    protected void add(GraphicsObject<T> go) {

        _s.add(go);
        _sw.render();

    }

    /**
     * Remove a graphics object from the scene
     * 
     * @param go Graphics object to remove
     */
    protected void remove(GraphicsObject<T> go) {

        _s.remove(go);
        _sw.render();
    }

    /**
     * call update when scene is modified
     */
    public void updated() {
        _sw.render();
    }

    /**
     * The loop stops after the first match because removeEditHandle changes _editHandles while it
     * is being iterated. Both the point and the owning object must match.
     */
    protected void removeEditHandle(GraphicsObject<T> go, Point p) {
        if(_editHandles==null)
            return;
        for (EditPoint<T> ep : _editHandles) {
            if (ep.point().equals(p) &&  ep.object().equals(go)) {
                    removeEditHandle(ep);
                break;
            }
        }

    }

    /**
     * The handle list is created on first use. Every handle is kept both in the overlay scene and
     * in _editHandles, and the two are changed together.
     */
    protected void addEditHandle(EditPoint<T> ep) {

        if (_editHandles == null) {
            _editHandles = new ArrayList<EditPoint<T>>();
        }
        _sceneEH.add(ep);
        _editHandles.add(ep);

    }

    protected void removeEditHandle(EditPoint ep) {

        _sceneEH.remove(ep);
        _editHandles.remove(ep);

    }

    protected List<EditPoint<T>> getEditHandles() {
        return _editHandles;
    }

    /**
     * Only the point is compared, so the first handle at that point is returned whichever object
     * owns it.
     */
    protected EditPoint<T> getEditHandle(Point p) {

        for (EditPoint ep : _editHandles) {
            if (ep.point().equals(p)) {
                return ep;
            }
        }
        return null;

    }

    /**
     * Count the number of edit handles in this scene
     */
    public int countEditHandles() {
        
        return _editHandles.size();

    }
    
    /**
     * Return a list of objects at the given point
     * 
     * @param x
     * @param y
     * @return list possibly empty of objects of type GraphicsObject at this point
     */
    public List<GraphicsObject<T>> allObjectsAt(double x, double y) {

        // Get widgets interior method to do the required search
        List<GraphicsObject<T>> all = new ArrayList<GraphicsObject<T>>(_sw.allObjectsAt(x, y));
        
        for (int i = 0; i < all.size(); i++) {
            GraphicsObject<T> go = all.get(i);
            if (go instanceof SelectedGraphicsObject) {
                all.set(i, ((SelectedGraphicsObject<T>) go).object());
            }
        }

        return all;
    }

    /**
     * Return the single object that would be selected at the given point, this is the top of the stack
     * 
     * @param x
     * @param y
     * @return object at this point (null if no object)
     */
    public  GraphicsObject<T> singleObjectsAt(double x, double y) {

        // A selected object is held in the scene as its wrapper, so the wrapper is unwrapped and
        // callers always get the underlying object.
        GraphicsObject<T> go = (GraphicsObject<T>) _sw.singleObjectAt(x, y);

        if (go instanceof SelectedGraphicsObject) {
            go = ((SelectedGraphicsObject<T>) go).object();
        }
        return go;

    }

    /**
     * Undo steps the pointer back by one and reverses the op just below it. Ops are never popped
     * here, so the undone ones stay on the stack for redo until the next addToEditOps truncates
     * them. With 3 ops and the pointer at 3, one undo reverses op index 2 and leaves the pointer
     * at 2.
     */
    public void undo() {

        // A pointer of zero means every op has already been undone.
        if (_editOpPoint == 0) {
            return;
        }

        // Undo last editop
        EditOp op = _editOps.get(--_editOpPoint);
        op.undo();

        // If we are at the bottom of the stack, disable undo action
        if (_editOpPoint == 0) {
            setUndoActionEntryStatus(false);
        }
        setRedoEntryEntryStatus(true);
        
        notifyOfSceneModified();

    }

    /**
     * Redo re-applies the op at the pointer and then advances it. With 3 ops and the pointer at 2,
     * redo applies op index 2 and moves the pointer to 3, which equals the stack size, so redo is
     * then greyed out.
     */
    public void redo() {

        // The pointer equals the stack size when nothing has been undone, so there is nothing to
        // re-apply.
        if (_editOpPoint == _editOps.size()) {
            return;
        }

        // Get edit op and apply again
        EditOp op = _editOps.get(_editOpPoint++);
        op.apply();

        // If we are at the top of the stack disable redo
        if (_editOpPoint == _editOps.size()) {
            setRedoEntryEntryStatus(false);
        }
        setUndoActionEntryStatus(true);
        
        notifyOfSceneModified();

    }

    /**
     * This empties the scene, the overlay and the undo history together and returns both pointers
     * to zero. A cleared scene cannot be undone.
     */
    public void clear() {

        clearSelected(false);
        setEditActionStatus(false);
        setDeleteActionEntryStatus(false);

        _s.clear();
        _sceneEH.clear();
        _gh.reset();
        _editOps.clear();
        _editOpPoint = 0;

        // Disable undo/redo
        setUndoActionEntryStatus(false);
        setRedoEntryEntryStatus(false);

        _sw.render();

    }
    
    public void setSetCoordinateActionEntryStatus(boolean enabled) {
        if (enabled) {
            _setCoordinateAE.enable();
        } else {
            _setCoordinateAE.disable();
        }
    }
    public void setDeleteActionEntryStatus(boolean enabled) {

        if (enabled) {
            _deleteAE.enable();
        } else {
            _deleteAE.disable();
        }
    }

    /**
     * Only acts while the toggle is on its Edit side. Listeners are told about the EDIT status
     * even when the entry itself is left alone.
     */
    public void setEditActionStatus(boolean enabled) {
        
        if (_editOrSelectAE.toggleStatus()) {
            if (enabled) {
                _editOrSelectAE.enable();
            } else {
                _editOrSelectAE.disable();
            }
        }
        notifyOfStatusChange(StatusType.EDIT, enabled);
    }

    /**
     * Only acts while the toggle is on its Move side, which is the opposite case from
     * setEditActionStatus.
     */
    public void setSelectActionStatus(boolean enabled) {

        if (!_editOrSelectAE.toggleStatus()) {
            if (enabled) {
                _editOrSelectAE.enable();
            } else {
                _editOrSelectAE.disable();
            }
        }
    }
    
    public void setUndoActionEntryStatus(boolean enabled) {
        if (enabled) {
            _undoAE.enable();
        } else {
            _undoAE.disable();
        }
        notifyOfStatusChange(StatusType.UNDO, enabled);
    }

    public void setRedoEntryEntryStatus(boolean enabled) {
        if (enabled) {
            _redoAE.enable();
        } else {
            _redoAE.disable();
        }
        notifyOfStatusChange(StatusType.REDO, enabled);
    }

    public List<SelectedGraphicsObject<T>> selectedAll() {
        return _selected;
    }

    /**
     * The first selected object is returned, or null when nothing is selected.
     */
    public SelectedGraphicsObject<T> selected() {
        if (_selected != null && !_selected.isEmpty()) {
            return _selected.get(0);
        }
        return null;
    }

    /**
     * Selecting an object swaps it in the scene for a SelectedGraphicsObject wrapper that carries
     * the selected stroke colour. clearSelected reverses the swap. An object that is already a
     * wrapper is ignored so it is never wrapped twice.
     */
    protected void setSelected(GraphicsObject<T> go) {

        if (go != null & go instanceof SelectedGraphicsObject) {
            return;
        }

        // Clear existing selections
        clearSelected();

        // Set and render scene
        if (go != null) {

            if (_selected == null) {
                _selected = new ArrayList<SelectedGraphicsObject<T>>();
            }

            // Add to our selections
            _selected.add(new SelectedGraphicsObject<T>(go));

            // Need to replace on graphics context
            for (SelectedGraphicsObject<T> s : _selected) {
                s.setTemporaryStrokeColour(_strokeSelectedColour);
                // The wrapper is only put in the scene if the plain object was actually in it. An
                // object not in the scene stays selected but is not drawn as selected.
                if (_s.remove(s.object())) {
                    _s.add(s);
                }
            }

        }
        _sw.render();
    }

    /**
     * This replaces any previous selection with the whole list. Each element is wrapped and
     * swapped into the scene the same way as in the single-object form.
     */
    protected void setSelected(List<GraphicsObject<T>> goList) {

        // Clear existing selections
        clearSelected();

        // Get our list of selections from list given
        _selected = Transform.transform(goList, new Transformer<GraphicsObject<T>, SelectedGraphicsObject<T>>() {

            @Override
            protected SelectedGraphicsObject<T> doTransform(GraphicsObject<T> go) throws Throwable {
                return new SelectedGraphicsObject<T>(go);
            }

        });

        // Need to replace on graphics context
        if (_selected != null) {
            for (SelectedGraphicsObject<T> s : _selected) {
                s.setTemporaryStrokeColour(_strokeSelectedColour);

                if (_s.remove(s.object())) {
                    _s.add(s);
                }
            }
        }
        _sw.render();
    }

    public void clearSelected() {

        clearSelected(true);
    }

    /**
     * This undoes the swap made by setSelected. Each wrapper gets its stroke colour restored and
     * the original object is put back in the scene. Pass false to skip the render when the caller
     * renders afterwards.
     */
    public void clearSelected(boolean render) {

        if (_selected == null) {
            return;
        }

        for (SelectedGraphicsObject<T> s : _selected) {
            s.restoreStrokeColour();

            if (_s.remove(s)) {
                _s.add(s.object());
            }
        }

        // Null, not an empty list, is the "nothing selected" state that selected() and
        // selectedAll() report.
        _selected = null;

        if (render) {
            _sw.render();
        }
    }

    /**
     * A null object is ignored, so the previous hover target and its colour stay as they are.
     */
    public void onMouseOver(GraphicsObject<T> go) {
        if (go != null) {
            _mouseOverObject = go;
            if (_mouseOverObject instanceof HasStroke) {
                ((HasStroke) _mouseOverObject).setTemporaryStrokeColour(_strokeMouseOverColour);
            }
            _sw.render();
        }
    }

    /**
     * The hovered object's stroke was overridden with the mouse-over colour. If it is part of the
     * selection, it returns to the selected colour; otherwise its own stroke is restored.
     */
    public void onMouseLeave() {
        // If mouse was leaving a selected object, we need to set the colour back
        // to selected not unselected
        if (_mouseOverObject instanceof HasStroke) {
            boolean hasSetColour = false;
            if (selectedAll() != null) {
                for (SelectedGraphicsObject<T> sgo : selectedAll()) {
                    if (sgo.object().equals(_mouseOverObject)) {
                        ((HasStroke) _mouseOverObject).setTemporaryStrokeColour(_strokeSelectedColour);
                        hasSetColour = true;
                    }
                }
            }
            if (!hasSetColour) {
                ((HasStroke) _mouseOverObject).restoreStrokeColour();
            }
        }
        // The hover reference is dropped, so a second leave without an intervening onMouseOver
        // does nothing to stroke colours.
        _mouseOverObject = null;
        _sw.render();
    }

    public SceneWidget<T> sceneWidget() {
        return _sw;
    }

    /*
     * Try to grab focus in case interested in keyboard strokes
     */
    private void setFocus() {
        _sw.getGraphics2D().focus();
    }

    /**
     * Try to grab focus on mouse down in case we need the keyboard 
     * 
     * @param x
     * @param y
     * @param event
     */
    private void mouseDownAt(int x, int y, MouseDownEvent event) {
        // Focus is taken on mouse-down so later key presses reach this widget.
        setFocus();
        Point p = Util.normalised(_sw.getGraphics2D(), x, y);
        _gh.mouseDownAt(p.x(), p.y(), event);
    }
    
    /**
     * Handle mouse up event. Only care about left mouse button
     * 
     * @param x The x coordinate in pixel units of the mouse on the event
     * @param y The y coordinate in pixel units of the mouse on the event
     * @param event The mouse event
     */
    private void mouseUpAt(int x, int y, MouseUpEvent event) {
        
        // Only care about left mouse button
        if (event.getNativeButton() != NativeEvent.BUTTON_LEFT) {
            return;
        }
        
        Point p = Util.normalised(_sw.getGraphics2D(), x, y);
        _gh.mouseUpAt(p.x(), p.y(), event);
    }

    /**
     * Handle click event
     * 
     * @param x
     * @param y
     * @param event
     */
    private void clickAt(int x, int y, ClickEvent event) {

        Point p = Util.normalised(_sw.getGraphics2D(), x, y);
        _gh.clickAt(p.x(), p.y(), event);
    }
    
    /**
     * Handle double click event
     * 
     * @param x
     * @param y
     * @param event
     */
    private void doubleClickAt(int x, int y, DoubleClickEvent event) {

        Point p = Util.normalised(_sw.getGraphics2D(), x, y);
        _gh.doubleClickAt(p.x(), p.y(), event);
    }

    /**
     * The drag handler reports positions that are offset by the widget's absolute position here.
     * The mouse handlers pass the event's own x and y without this offset. Both are then
     * normalised against the graphics context before reaching the gesture handler.
     */
    private Style.Cursor beginDragAt(int x, int y) {
       
        y -= absoluteTop();
        x -= absoluteLeft();
        Point p = Util.normalised(_sw.getGraphics2D(), x, y);
        // The MOVE cursor is returned only when the current gesture handler accepts the drag
        // start; otherwise the cursor stays DEFAULT.
        if( _gh.beginDragAt(p.x(), p.y())){
            // The MOVE cursor signals to the drag support that the gesture handler has taken the
            // drag.
            return Style.Cursor.MOVE;
        }
        return Style.Cursor.DEFAULT;
        
    }

    private void dragTo(int x, int y) {
        
        y -= absoluteTop();
        x -= absoluteLeft();
        Point p = Util.normalised(_sw.getGraphics2D(), x, y);
        _gh.dragTo(p.x(), p.y());

    }

    private void endOfDrag() {
        
        _gh.endDrag();
        
    }
    
    //
    // Key Event Controllers
    //
    public void onKeyEnter() {
        _gh.onKeyEnter();
    }

    public void onKeyEscape() {
        _gh.onKeyEscape();
    }

    public void onKeyTab() {
        _gh.onKeyTab();
    }
    
    /**
     * The index wraps to 0 once it passes the last object. This version only reads the current
     * object, whereas nextTabObjectForPoint also advances the index.
     */
    public GraphicsObject<T> nextTabObject() {
        
        if (_tabIndex > _s.count() - 1) {
            _tabIndex = 0;
        }
                
        return _s.get(_tabIndex);
    }

    /**
     * Returns the object at the tab index and then advances it. The index wraps to 0 when it
     * passes the last object.
     */
    public GraphicsObject<T> nextTabObjectForPoint() {

        if (_tabIndex > _s.count() - 1) {
            _tabIndex = 0;
        }
        return _s.get(_tabIndex++);

    }
    

    public void onKeyBackspace() {
        _gh.onKeyDelete();
    }

    protected void mouseMoveAt(int x, int y, MouseMoveEvent event) {

        Point p = Util.normalised(_sw.getGraphics2D(), x, y);
          _gh.mouseMove(p.x(), p.y());

    }
    
    /**
     * This switches to the drawing mode that matches the object's type. The PointCircle test comes
     * before Circle, so point circles open point mode. Unrecognised types leave the mode
     * unchanged, and null switches to select mode.
     */
    public void route(GraphicsObject<T> go) {

        if (go != null) {

            if (go instanceof Polygon) {
                setEditMode(SceneEditMode.POLYGON);
            } else if (go instanceof PointCircle) {
                setEditMode(SceneEditMode.POINT);
            } else if (go instanceof Circle) {
                setEditMode(SceneEditMode.CIRCLE);
            } else if (go instanceof Rectangle) {
                setEditMode(SceneEditMode.RECTANGLE);
            } else if (go instanceof Polyline) {
                setEditMode(SceneEditMode.POLYLINE);
            } else {
                return;
            }

        } else {
            setEditMode(SceneEditMode.SELECT);
        }

    }

    public void setInEditMode(GraphicsObject<T> go, boolean inEdit) {
        if (go instanceof EditableGraphicsObject) {
            ((EditableGraphicsObject<T>) go).setInEditMode(inEdit);
        }
        
    }


    public void setPointType(PointFactory.PointType type) {
        _pointType = type;
    }

    public PointFactory.PointType pointType() {
        return _pointType;
    }
    
    
    //
    // Scene Editor Listeners
    //
    public void addSceneEditorListener(SceneEditorListener l) {
        // Listener lists are created lazily, and each notifier returns early while its list is
        // still null.
        if (_sceneEditorListeners == null) {
            _sceneEditorListeners = new ArrayList<SceneEditorListener>();
        }
        _sceneEditorListeners.add(l);
    }
    

    private void notifyOfSetCoordinate(Point p, Graphics2D gc, GraphicsObject<T> go) {
        if (_sceneEditorListeners == null) {
            return;
        }

        for (SceneEditorListener l : _sceneEditorListeners) {
            l.setCoordinates(p, gc, go);
        }

    }

    private void notifyOfEditModeChange() {
        if (_sceneEditorListeners == null) {
            return;
        }

        for (SceneEditorListener l : _sceneEditorListeners) {
            l.modeChanged(editMode());
        }

    }
    
    private void notifyOfDragBegin(int x, int y,GraphicsObject go) {
        if (_sceneEditorListeners == null) {
            return;
        }
        for (SceneEditorListener l : _sceneEditorListeners) {
            l.dragBegin(x,y,go);
        }

    }
    
    private void notifyOfDragMove(int x, int y) {
        if (_sceneEditorListeners == null) {
            return;
        }
        for (SceneEditorListener l : _sceneEditorListeners) {
            l.dragMoveTo(x, y);
        }

    }
    
    private void notifyOfDragEnd() {
        if (_sceneEditorListeners == null) {
            return;
        }
        for (SceneEditorListener l : _sceneEditorListeners) {
            l.dragEnd();
        }

    }
    
    public void addStatusChangeListener(StatusChangeListener l) {
        
        if (this._statusChangeListeners == null) {
            _statusChangeListeners = new ArrayList<StatusChangeListener>();
        }
        
        this._statusChangeListeners.add(l);
    }
    
    /**
     * Undo, redo and edit entry changes are reported here, so toolbars outside the context menu
     * can mirror them.
     */
    private void notifyOfStatusChange(StatusType name,boolean status) {
        
        if (this._statusChangeListeners == null) {
            return;
        }
        
        for(StatusChangeListener l: this._statusChangeListeners) {
            l.changed(name,status);
        }
    }

    public void addSceneModifiedListener(StateChangeListener listener) {

        if (_sceneModifiedListeners == null) {
            // The scene-modified list is created lazily on the first registration.
            this._sceneModifiedListeners = new ArrayList<StateChangeListener>(2);
        }
        _sceneModifiedListeners.add(listener);
    }

    private void notifyOfSceneModified() {
        if (_sceneModifiedListeners == null) {
            return;
        }

        for (StateChangeListener l : _sceneModifiedListeners) {
            l.notifyOfChangeInState();
        }
        
    };

}
