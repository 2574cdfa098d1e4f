/*
 * Turns mouse-down, move and up on a DragSource into a drag-and-drop gesture with three phases. A
 * left-button press that the source accepts starts a pre-drag, and moving SENSITIVITY pixels turns
 * it into a drag. A MoveDragSource moves itself with the pointer, while a CopyDragSource gets its
 * Transferable shown in a DragProxy popup, which then takes over mouse capture and the move and up
 * handlers. During a drag the current DragResponder is kept in _dr, and the DropHandler that
 * accepts all the data in _dh. Mouse-up or Escape calls endDragNow, which releases capture and
 * handlers and then either hands the data to _dh or tells the proxy it was not dropped.
 */
package arc.gui.gwt.dnd;

import arc.gui.gwt.dnd.plugin.PluginDragAndDrop;
import arc.gui.gwt.dnd.plugin.PluginDragResponder;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.plugin.Plugin;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.ObjectUtil;

import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;

import java.util.List;

public class DragListener implements MouseDownHandler, MouseMoveHandler, MouseUpHandler {

    /**
     * Minimum pointer travel, in scaled pixels along either axis, before a pre-drag becomes a
     * drag.
     */
    public static final int SENSITIVITY = 3;

    /**
     * _phase goes from INITIAL to PRE_DRAG on an accepted mouse-down and to DRAG once the
     * threshold is passed with a drag that can be shown. It returns to INITIAL when the drag ends
     * or when no transfer widget will be shown.
     */
    private static final int PHASE_INITIAL = 0;
    private static final int PHASE_PRE_DRAG = 1;
    private static final int PHASE_DRAG = 2;

    private DragSource _source;

    /**
     * Element holding mouse capture: the source widget's element until a proxy is created, then
     * the proxy popup's element. It is also compared against drop targets to refuse drops onto
     * itself.
     */
    private Element _el;

    private int _phase;

    /**
     * Set only for a CopyDragSource outside the plugin environment; while it is null no drop
     * checks run during moves.
     */
    private DragProxy _dp;

    /**
     * Handler that accepted all the current data at the last move; while it is null, a mouse-up
     * counts as not dropped.
     */
    private DropHandler _dh;

    /**
     * Responder currently under the pointer, or null; changes go through dragIsOver and dragIsOut
     * so responders get paired notifications.
     */
    private DragResponder _dr;

    /**
     * Last scaled pointer position; during pre-drag it is the press position that the threshold is
     * measured from.
     */
    private int _x;
    private int _y;

    /**
     * Native target of the latest move, kept so the repeating timer can apply it later.
     */
    private EventTarget _target;

    private int _dx;
    private int _dy;

    /**
     * Registrations for move, up and the Escape preview; endDragNow removes each one that is still
     * set.
     */
    private HandlerRegistration _mmh;
    private HandlerRegistration _muh;
    private HandlerRegistration _ph;

    /**
     * Cursor value saved by setCursorForDrag, restored and cleared by revertCursorForDrag.
     */
    private String _prevCursor;

    /**
     * When _useTimer is set, proxy movement is applied every 200 ms from the latest position
     * instead of on every move event.
     */
    private boolean _useTimer;
    private Timer _timer;
    private HoverMonitor _hm;

    /**
     * Applies movement on each move event.
     */
    public DragListener(DragSource source) {
        this(source, false);
    }

    public DragListener(DragSource source, boolean useTimer) {

        // Only mouse-down is registered here; the move and up handlers are added for each gesture
        // in onMouseDown and removed when it ends.
        source.addMouseDownHandler(this);
        _source = source;
        _el = null;
        _phase = PHASE_INITIAL;
        _dp = null;
        _dh = null;
        _dr = null;

        _useTimer = useTimer;
        _timer = null;
        _hm = null;
        _prevCursor = null;
    }

    protected DragSource source() {
        return _source;
    }

    /*
     * Public methods.
     */
    public void onMouseDown(MouseDownEvent event) {

        // Only the left button starts a gesture.
        if (event.getNativeButton() != NativeEvent.BUTTON_LEFT) {
            return;
        }
        if (!_source.isDragDown(event)) {
            // no drag so bail
            return;
        }
        // All positions are taken through RootPanel.scale, so thresholds, proxy placement and drop
        // coordinates share one coordinate space.
        _x = RootPanel.scale(event.getClientX());
        _y = RootPanel.scale(event.getClientY());
        _target = null;
        _dx = 0;
        _dy = 0;
        _mmh = _source.addMouseMoveHandler(this);
        _muh = _source.addMouseUpHandler(this);
        _el = _source.widget().getElement();
        // Capture keeps moves and the release reaching this listener even when the pointer leaves
        // the widget.
        DOM.setCapture(_el);
        // Escape calls endDragNow with apply false, so the proxy flies back and no drop handler is
        // called.
        if (_source instanceof CopyDragSource) {
            // native preview for esc key (ends the drag)
            _ph = Event.addNativePreviewHandler(new Event.NativePreviewHandler() {
                public void onPreviewNativeEvent(Event.NativePreviewEvent event) {
                    if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ESCAPE) {
                        event.cancel();
                        event.consume();
                        endDragNow(-1, -1, false);
                    }
                }
            });
        }
        _phase = PHASE_PRE_DRAG;

        // Consumed so the press is not also handled by the browser's default behaviour or by
        // parent widgets.
        event.preventDefault();
        event.stopPropagation();
    }

    public void onMouseMove(MouseMoveEvent event) {
        int x = RootPanel.scale(event.getClientX());
        int y = RootPanel.scale(event.getClientY());
        switch (_phase) {
        case PHASE_PRE_DRAG:
            // will only move on the third pixel - reduces flicker effect.
            if ((Math.abs(x - _x) >= SENSITIVITY) || (Math.abs(y - _y) >= SENSITIVITY)) {
                beginDrag(event);
            }
            break;
        case PHASE_DRAG:
            // The deltas are taken before _x and _y are overwritten with the new position.
            _dx += x - _x;
            _dy += y - _y;
            _x = x;
            _y = y;

            NativeEvent ne = event.getNativeEvent();
            _target = ne.getEventTarget();
            // With a timer running, only the position and target are recorded here and the timer
            // applies them.
            if (_timer == null) {
                applyMoveNow(_target);
            }
            break;
        }
        event.preventDefault();
        event.stopPropagation();
    }

    private void beginDrag(MouseMoveEvent event) {

        Event e = Event.as(event.getNativeEvent());

        // False means a copy source produced no transferable or the plugin took over the drag. Its
        // move and up handlers and capture were already released in createTransferWidget, so only
        // the Escape preview is left to remove.
        boolean willDisplayProxy = createTransferWidget(e);
        if (!willDisplayProxy) {
            if (_ph != null) {
                _ph.removeHandler();
                _ph = null;
            }
            _phase = PHASE_INITIAL;
            return;
        }
        enterDragPhase();
    }

    /**
     * _phase must be DRAG before the drag ends, because revertCursorForDrag only calls the
     * source's endDrag in that phase.
     */
    protected void enterDragPhase() {
        _phase = PHASE_DRAG;
        setCursorForDrag(_x, _y);
        DragAndDrop.beginDrag();
        if (_useTimer) {
            _timer = new Timer() {
                @Override
                public void run() {
                    applyMoveNow(_target);
                }
            };
            _timer.scheduleRepeating(200);
        }
    }

    /**
     * A proxy takes priority; with no proxy only a MoveDragSource is moved, and otherwise nothing
     * happens.
     */
    private void applyMoveNow(EventTarget event) {
        if (_dp != null) {
            moveDragProxyTo(_x, _y, event);
        }
        else if (_source instanceof MoveDragSource) {
            MoveDragSource mds = (MoveDragSource) _source;
            mds.moveTo(_x, _y);
        }
    }

    public void onMouseUp(MouseUpEvent event) {
        // The event is consumed only when DragAndDrop reports that a drag was active.
        if (endDragNow(RootPanel.scale(event.getClientX()), RootPanel.scale(event.getClientY()), true)) {
            event.preventDefault();
            event.stopPropagation();
        }
    }

    private boolean endDragNow(int x, int y, boolean apply) {
        // Before the timer is dropped, the last recorded position is applied once, so _dr and _dh
        // reflect where the pointer was released.
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
            if (_phase == PHASE_DRAG) {
                applyMoveNow(null);
            }
        }
        // Runs before _phase is reset so that a MoveDragSource still gets endDrag.
        revertCursorForDrag();
        if (_ph != null) {
            _ph.removeHandler();
            _ph = null;
        }
        DOM.releaseCapture(_el);
        if (_mmh != null) {
            _mmh.removeHandler();
            _mmh = null;
        }
        if (_muh != null) {
            _muh.removeHandler();
            _muh = null;
        }
        boolean wasDragging = DragAndDrop.endDrag();
        // When no handler accepted the data, the responder is left and the proxy flies back.
        if (apply) {
            if (_dh == null) {
                dragIsOut(_dr);
                if (_dp != null) {
                    _dp.notDroppedOnTarget();
                    _dp = null;
                }
            }
            else {
                // These locals hold this drag's responder and proxy because the fields are cleared
                // before the listener may run.
                final DragResponder dr = _dr;
                final DragProxy dp = _dp;
                DropListener dl = new DropListener() {
                    public void dropped(DropCheck dc) {
                        if (dp != null) {
                            // droppedOnTarget only hides the popup; notDroppedOnTarget animates it
                            // back first.
                            if (dc.canDrop().yes()) {
                                dp.droppedOnTarget();
                            }
                            else {
                                dp.notDroppedOnTarget();
                            }
                        }
                        // If no later drag has set a different responder, dragIsOut also clears
                        // _dr and the hover monitor. Otherwise only the old responder is told, so
                        // the newer drag's state is left untouched.
                        if (_dr == dr) {
                            dragIsOut(dr);
                        }
                        else if (dr instanceof DragOverResponder) {
                            ((DragOverResponder) dr).dragIsOut();
                        }
                        if (_dp == dp) {
                            _dp = null;
                        }
                    }
                };
                // A positioned handler gets the scaled release coordinates, which are -1,-1 only
                // on the Escape path (where apply is false and no drop happens).
                if (_dh instanceof PositionedDropHandler) {
                    ((PositionedDropHandler) _dh).drop(_dr.widget(), x, y, _dp.data(), dl);
                }
                else {
                    _dh.drop(_dr.widget(), _dp.data(), dl);
                }
            }
        }
        else {
            // Cancelled drag: the proxy flies back and the responder is left without any drop.
            if (_dp != null) {
                _dp.notDroppedOnTarget();
                _dp = null;
            }
            dragIsOut(_dr);
        }

        // Reset runs right after the drop is started, so _dr and _dh are already null by the time
        // the listener is called. The listener uses the responder and proxy of this drag.
        _phase = PHASE_INITIAL;
        _dr = null;
        _dh = null;
        if (_hm != null) {
            _hm.cancel();
            _hm = null;
        }

        // Tells onMouseUp whether to consume the event.
        return wasDragging;
    }

    /**
     * Returns whether the drag phase should start. A copy source first gives up its handlers and
     * capture, because either the proxy takes them over or the gesture stops here.
     */
    private boolean createTransferWidget(Event e) {

        // MOV: drag immediately.
        if (!(_source instanceof CopyDragSource)) {
            return true;
        }

        releaseCurrentHandlers();
        CopyDragSource cds = (CopyDragSource) _source;
        Transferable transferable = cds.transferable(e);
        if (transferable == null) {
            return false;
        }

        // In the plugin environment the plugin draws the drag itself, so this listener does not
        // enter its drag phase.
        if (Plugin.isPluginEnvironment()) {
            PluginDragAndDrop.createTransferWidget(cds.widget(), transferable, _x, _y);
            return false;
        }

        // Else, non-plugin render via proxy ...
        createTransferProxy(transferable, RootPanel.scale(e.getClientX()), RootPanel.scale(e.getClientY()));
        return true;
    }

    /**
     * Expects _mmh and _muh to be set, as they are after onMouseDown.
     */
    private void releaseCurrentHandlers() {
        _mmh.removeHandler();
        _mmh = null;
        _muh.removeHandler();
        _muh = null;
        DOM.releaseCapture(_el);
    }

    /**
     * The popup takes capture and the handlers, so events keep arriving while the pointer is over
     * the proxy.
     */
    protected void createTransferProxy(Transferable transferable, int x, int y) {
        _dp = new DragProxy(transferable, x, y);
        _dp.show();
        _mmh = _dp.addMouseMoveHandler(this);
        _muh = _dp.addMouseUpHandler(this);
        _el = _dp.element();
        DOM.setCapture(_el);
        DragAndDrop.setDragProxy(_dp);
    }

    /**
     * The previous cursor is saved only when the source's beginDrag returns a cursor to show.
     */
    private void setCursorForDrag(int x, int y) {
        if (_source instanceof MoveDragSource) {
            Style s = _el.getStyle();
            MoveDragSource mds = (MoveDragSource) _source;
            Style.Cursor c = mds.beginDrag(x, y);
            if (c != null) {
                _prevCursor = s.getCursor();
                s.setCursor(c);
            }
        }
    }

    private void revertCursorForDrag() {
        if (_prevCursor != null) {
            Style s = _el.getStyle();
            s.setProperty("cursor", _prevCursor);
            _prevCursor = null;
        }
        if (_source instanceof MoveDragSource) {
            MoveDragSource mds = (MoveDragSource) _source;
            if (_phase == PHASE_DRAG) {
                mds.endDrag();
            }
        }
    }

    /**
     * Responders and drop checks are evaluated only when the source says it willBeDropped;
     * otherwise the proxy just moves.
     */
    private void moveDragProxyTo(int x, int y, EventTarget target) {
        _dp.moveTo(x, y);
        if (_source.willBeDropped()) {
            DragResponder dr = DragAndDrop.dragResponderAt(x, y, target);
            dragIsOver(dr, x, y, target);
            dragIsOverTarget(dr);
        }
    }

    /**
     * Returns the first check that says no, otherwise the first check. Null data gives CANNOT, and
     * an empty list gives null, which dragIsOverTarget treats as NO. Example: for items a (MAYBE)
     * and b (YES) it returns a's MAYBE; if b were NO it would return b's check.
     */
    protected static DropCheck checkCanDrop(DropHandler dh, List<? extends Object> data) {
        if (data == null) {
            return DropCheck.CANNOT;
        }
        DropCheck fdc = null;
        for (Object o : data) {
            DropCheck dc = dh.checkCanDrop(o);
            if (dc.canDrop().no()) {
                return dc;
            }
            if (fdc == null) {
                fdc = dc;
            }
        }
        return fdc;
    }

    private void dragIsOver(DragResponder dr, int x, int y, EventTarget target) {
        // Staying over the same responder sends no new notification, so its hover monitor keeps
        // running.
        if (ObjectUtil.equals(_dr, dr)) {
            // move over the same responder or both are null;
            // do nothing
            return;
        }
        if (_dr != null) {
            dragIsOut(_dr);
        }
        _dr = dr;
        if (dr != null) {
            // A plugin responder always receives dragIsOver, but gets a hover monitor only when it
            // reports isHoverResponder.
            if (dr instanceof PluginDragResponder) {
                PluginDragResponder pr = (PluginDragResponder) dr;
                pr.dragIsOver(x, y, target);
                if (pr.isHoverResponder()) {
                    _hm = new HoverMonitor(pr);
                }
            }
            else {
                if (dr instanceof DragOverResponder) {
                    ((DragOverResponder) dr).dragIsOver(x, y, target);
                }
                if (dr instanceof DragHoverResponder) {
                    _hm = new HoverMonitor((DragHoverResponder) dr);
                }
            }
        }
    }

    /**
     * Even when dr is null this clears _dr and stops any hover monitor.
     */
    private void dragIsOut(DragResponder dr) {
        if (dr instanceof DragOverResponder) {
            ((DragOverResponder) dr).dragIsOut();
        }
        _dr = null;

        if (_hm != null) {
            _hm.cancel();
            _hm = null;
        }
    }

    /**
     * Only a DropTarget can accept a drop; any other responder, or none, shows NO and clears _dh.
     */
    private void dragIsOverTarget(DragResponder dr) {
        if (dr == null) {
            _dp.setCanDrop(Fuzzy.NO, null);
            _dh = null;
        }
        else if (dr instanceof DropTarget) {
            dragIsOverTarget((DropTarget) dr);
        }
        else {
            _dp.setCanDrop(Fuzzy.NO, null);
            _dh = null;
        }
    }

    private void dragIsOverTarget(DropTarget dt) {

        // During a proxy drag _el is the popup's element, so this compares the target against it.
        if (dt.widget().element().equals(_el)) {
            // over drag element; cannot drop onto it.
            _dp.setCanDrop(Fuzzy.NO, null);
            _dh = null;
        }
        else {
            DropHandler dh = dt.dropHandler();
            if (dh == null) {
                _dp.setCanDrop(Fuzzy.NO, null);
                _dh = null;
            }
            else {
                DropCheck dc = checkCanDrop(dh, _dp.data());
                if (dc == null) {
                    _dp.setCanDrop(Fuzzy.NO, null);
                    _dh = null;
                }
                else {
                    Fuzzy can = dc.canDrop();
                    // MAYBE shows as orange but does not set _dh, so releasing there is not a
                    // drop.
                    _dp.setCanDrop(can, dc.why());
                    if (can.yes()) {
                        _dh = dh;
                    }
                    else {
                        _dh = null;
                    }
                }
            }
        }
    }
}
