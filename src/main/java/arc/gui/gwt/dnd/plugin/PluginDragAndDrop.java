package arc.gui.gwt.dnd.plugin;

import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DragHoverResponder;
import arc.gui.gwt.dnd.DragOverResponder;
import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.dnd.DropTarget;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.widget.BaseWidget;
import arc.mf.client.plugin.Plugin;
import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.util.Fuzzy;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin-specific drag and drop class.
 * 
 * 
 */
public class PluginDragAndDrop {

    /**
     * _rdt also serves as the "initialized" flag: initialize sets it first and fills every other
     * field in the same pass.
     */
    private static JavaScriptObject _rdt;

    private static JavaScriptObject _drdt;

    private static JavaScriptObject _dropped;

    private static JavaScriptObject _ctw;

    private static JavaScriptObject _drElement;

    private static JavaScriptObject _drWidgetIntersects;

    private static JavaScriptObject _drWidgetZIndex;

    private static JavaScriptObject _drResponderAt;

    private static JavaScriptObject _dtDropCheck;

    private static JavaScriptObject _dtDrop;

    private static JavaScriptObject _doOver;

    private static JavaScriptObject _doOut;

    private static JavaScriptObject _dhHover;

    public static void initialize() {
        // Idempotent: after the first call, later calls do nothing.
        if (_rdt == null) {
            _rdt = createGlobalRegisterFn();
            _drdt = createGlobalDeregisterFn();
            _dropped = createGlobalDroppedFn();
            _ctw = createGlobalCreateTransferWidgetFn();
            // Outside a plugin environment the responder callback fields stay null, and
            // registerDragResponder passes those nulls on.
            if (Plugin.isPluginEnvironment()) {
                _drElement = createDragResponderElementFn();
                _drWidgetIntersects = createDragResponderWidgetIntersectsFn();
                _drWidgetZIndex = createDragResponderZIndexFn();
                _drResponderAt = createDragResponderAtFn();
                _dtDropCheck = createCheckCanDropFn();
                _dtDrop = createDropFn();
                _doOver = createDragOverFn();
                _doOut = createDragOutFn();
                _dhHover = createDragHoverFn();
            }
            // Runs once, inside the same guard as the function creation.
            PluginObject.declareTransferable();
        }
    }

    /**
     * The returned function stamps the module ID onto dr. It then forwards to
     * arc.plugin.dnd.registerDragResponder, passing arc.plugin.dnd.dropped in the dropped
     * position, which the function's own parameters do not supply.
     */
    private static native JavaScriptObject createGlobalRegisterFn() /*-{
		return function(mid, dr, isDT, isDO, isDH, el,
				wis, zi, dropTarget, dropCheck,
				drop, dragOver, dragOut, dragHover) {
			dr.moduleId = mid;
			$wnd.arc.plugin.dnd.registerDragResponder(mid, dr, isDT, isDO,
					isDH, el, wis, zi, dropTarget, dropCheck, drop,
					$wnd.arc.plugin.dnd.dropped, dragOver, dragOut, dragHover);
		};
    }-*/;

    /**
     * Registers a plugin drag responder with {@link DragAndDrop}.
     * 
     * @param moduleId
     *            The module ID.
     * @param dr
     *            The DragResponder object
     * @param isDT
     *            true is the dr is a DropTarget
     * @param isDO
     *            true if dr is a DragOverResponder
     * @param isDH
     *            true if dr is a DragHoverResponder
     * @param el
     *            A function to return the receiver's element
     * @param wis
     *            A function to return whether an element at position (x, y) intersects receiver's
     *            element.
     * @param zi
     *            A function to return the zIndex of the receiver.
     * @param dropTarget
     *            A function to return a DragResponder to respond to the drop, given the event
     *            target.
     * @param dropCheck
     *            A function to check whether a drop can take place
     * @param drop
     *            A function that does the drop
     * @param dragOver
     *            A function to handle drag over a receiver
     * @param dragOut
     *            A function to signal a drag out of a receiver
     * @param dragHover
     *            A function that is called back while a drag is still over a receiver
     */
    private static void registerDragResponder(int moduleId, JavaScriptObject dr, boolean isDT,
            boolean isDO, boolean isDH, JavaScriptObject el, JavaScriptObject wis,
            JavaScriptObject zi, JavaScriptObject dropTarget, JavaScriptObject dropCheck,
            JavaScriptObject drop, JavaScriptObject dragOver, JavaScriptObject dragOut,
            JavaScriptObject dragHover) {
        // Wraps the JavaScript responder and uses _dropped as its dropped callback. _dropped is
        // only set after initialize has run.
        DragAndDrop.registerDragResponder(new PluginDragResponder(moduleId, dr, isDT, isDO, isDH,
                el, wis, zi, dropTarget, dropCheck, drop, _dropped, dragOver, dragOut, dragHover));
    }

    /**
     * The Java DragResponder is passed into JavaScript as an opaque object; the per-responder
     * functions later receive it as this.
     */
    private static native void globalRegisterDragResponder(JavaScriptObject fn, int moduleId,
            DragResponder dr, boolean isDT, boolean isDO, boolean isDH, JavaScriptObject el,
            JavaScriptObject wis, JavaScriptObject zi, JavaScriptObject dropTarget,
            JavaScriptObject dropCheck, JavaScriptObject drop, JavaScriptObject dragOver,
            JavaScriptObject dragOut, JavaScriptObject dragHover) /*-{
		fn(moduleId, dr, isDT, isDO, isDH, el, wis, zi,
				dropTarget, dropCheck, drop,
				dragOver, dragOut, dragHover);
    }-*/;

    /**
     * Stamps the module ID onto dr before asking arc.plugin.dnd to deregister it.
     */
    private static native JavaScriptObject createGlobalDeregisterFn() /*-{
		return function(mid, dr) {
			dr.moduleId = mid;
			$wnd.arc.plugin.dnd.deregisterDropTarget(mid, dr);
		};
    }-*/;

    /**
     * Deregisters a plugin drag responder from {@link DragAndDrop}.
     * 
     * @param moduleId
     *            The module ID.
     * @param dr
     *            The drag responder.
     */
    private static void deregisterDragResponder(int moduleId, JavaScriptObject dr) {
        // Only the module ID and dr are filled in. Every flag is false and every function null, so
        // those two values are all this instance carries.
        DragAndDrop.deregisterDragResponder(
                new PluginDragResponder(moduleId, dr, false, false, false, null, null, null, null,
                        null, null, null, null, null, null));
    }

    private static native void globalDeregisterDropTarget(JavaScriptObject fn, int moduleId,
            DragResponder dr) /*-{
		fn(moduleId, dr);
    }-*/;

    /**
     * The function reads its responder from this, so it must be invoked with the DragResponder as
     * receiver, as PluginBaseWidget does with call(dr).
     */
    private static native Element createDragResponderElementFn() /*-{
		return function() {
			return @arc.gui.gwt.dnd.plugin.PluginDragAndDrop::element(Larc/gui/gwt/dnd/DragResponder;)
					.call(null, this);
		};
    }-*/;

    /**
     * A responder with no widget yields a null element.
     */
    private static Element element(DragResponder dr) {
        BaseWidget bw = dr.widget();
        if (bw == null) {
            return null;
        }
        return bw.element();
    }

    private static native JavaScriptObject createDragResponderWidgetIntersectsFn() /*-{
		return function(x, y) {
			return @arc.gui.gwt.dnd.plugin.PluginDragAndDrop::widgetIntersects(Larc/gui/gwt/dnd/DragResponder;II)
					.call(null, this, x, y);
		};
    }-*/;

    /**
     * A responder with no widget never intersects any point.
     */
    private static boolean widgetIntersects(DragResponder dr, int x, int y) {
        BaseWidget bw = dr.widget();
        if (bw == null) {
            return false;
        }
        return bw.intersects(x, y);
    }

    private static native JavaScriptObject createDragResponderZIndexFn() /*-{
		return function() {
			return @arc.gui.gwt.dnd.plugin.PluginDragAndDrop::zIndex(Larc/gui/gwt/dnd/DragResponder;)
					.call(null, this);
		};
    }-*/;

    /**
     * A responder with no widget reports z-index 0.
     */
    private static int zIndex(DragResponder dr) {
        BaseWidget bw = dr.widget();
        if (bw == null) {
            return 0;
        }
        return bw.zIndex();
    }

    private static native JavaScriptObject createCheckCanDropFn() /*-{
		return function(ts) {
			return @arc.gui.gwt.dnd.plugin.PluginDragAndDrop::checkCanDrop(Larc/gui/gwt/dnd/DragResponder;Lcom/google/gwt/core/client/JavaScriptObject;)
					.call(null, this, ts);
		};
    }-*/;

    /**
     * Returns NO when the object cannot be resolved or belongs to another module, and CANNOT for
     * responders that are not drop targets. Any Throwable makes the JavaScript caller receive null
     * instead of a drop check.
     */
    private static JavaScriptObject checkCanDrop(DragResponder dr, JavaScriptObject ts) {
        if (dr instanceof DropTarget) {
            DropTarget dt = (DropTarget) dr;
            try {
                TransferableState s = new TransferableState(ts);
                Object object = s.object();
                if (object == null) {
                    return PluginDropCheck
                            .create(new DropCheck(
                                    Fuzzy.NO,
                                    "Application does not support this" + " object (type): "
                                            + s.type())).jso();
                }
                /*
                 * if the data is plugin object, make sure this plugin is the same module as the
                 * dropTarget.
                 */
                if (object instanceof PluginObject) {
                    PluginObject po = (PluginObject) object;
                    // A null result means the object came from another module, and the drop is
                    // refused.
                    object = po.objectIfSameModule();
                    if (object == null) {
                        return PluginDropCheck.create(
                                new DropCheck(Fuzzy.NO, "Application does not support this object"))
                                .jso();
                    }
                }
                // The handler sees the unwrapped object, never the PluginObject wrapper.
                DropCheck dc = dt.dropHandler().checkCanDrop(object);
                return PluginDropCheck.create(dc).jso();
            } catch (Throwable t) {
                return null;
            }
        }
        return PluginDropCheck.create(DropCheck.CANNOT).jso();
    }

    private static native JavaScriptObject createDragResponderAtFn() /*-{
		return function(x, y, eventTarget) {
			return @arc.gui.gwt.dnd.plugin.PluginDragAndDrop::dragResponderAt(Larc/gui/gwt/dnd/DragResponder;IILcom/google/gwt/core/client/JavaScriptObject;)
					.call(null, this, x, y, eventTarget);
		};
    }-*/;

    private static JavaScriptObject dragResponderAt(DragResponder dr, int x, int y,
            JavaScriptObject target) {
        // The JavaScript event target is cast to EventTarget without a check.
        DragResponder drr = dr.dragResponderAt(x, y, target.<EventTarget> cast());
        if (drr == null) {
            return null;
        }

        // The capability flags describe the returned responder drr, not dr, because the two can
        // differ.
        boolean isDT = (drr instanceof DropTarget);
        boolean isDO = (drr instanceof DragOverResponder);
        boolean isDH = (drr instanceof DragHoverResponder);
        // JavaScript reads the keys d, dt, dor and dhr by name, so renaming them breaks the
        // caller.
        return createResponderResponse(drr, isDT, isDO, isDH);
    }

    private static native JavaScriptObject createResponderResponse(DragResponder dr,
            boolean isDT, boolean isDO, boolean isDH) /*-{
		return {
			d : dr,
			dt : isDT,
			dor : isDO,
			dhr : isDH
		};
    }-*/;

    /**
     * Unlike the other responder functions, this one takes the responder as its first argument
     * rather than as this.
     */
    private static native JavaScriptObject createDropFn() /*-{
		return function(dr, ts, dropResultCallbackFn, drl) {
			@arc.gui.gwt.dnd.plugin.PluginDragAndDrop::drop(Larc/gui/gwt/dnd/DragResponder;[Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;)
					.call(null, dr, ts, dropResultCallbackFn, drl);
		};
    }-*/;

    /**
     * This resolves to the three-argument native dropped, so it forwards drl and dropCheck to
     * arc.plugin.dnd.dropped.
     */
    private static native JavaScriptObject createGlobalDroppedFn() /*-{
		return function(drl, dropCheck) {
			@arc.gui.gwt.dnd.plugin.PluginDragAndDrop::dropped(Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;)
					.call(this, $wnd.arc.plugin.dnd.dropped, drl, dropCheck);
		};
    }-*/;

    /**
     * Rebuilds a Java DropCheck from the plugin's fields so the listener receives a native object.
     */
    private static void dropped(DropListener dl, JavaScriptObject dc) {
        PluginDropCheck pdc = new PluginDropCheck(dc);
        dl.dropped(new DropCheck(pdc.canDrop(), pdc.why()));
    }

    private static native JavaScriptObject createGlobalCreateTransferWidgetFn() /*-{
		return function(tw) {
			$wnd.arc.plugin.dnd.createTransferWidget(tw);
		};
    }-*/;

    private static void createTransferWidget(JavaScriptObject tw) {
        // The drag that began in another module continues here: takeOver creates the proxy and
        // enters the drag phase.
        PluginTransferWidget ptw = new PluginTransferWidget(tw);
        new PluginDragListener(ptw).takeOver();
    }

    private static void drop(DragResponder dr, final JavaScriptObject[] data,
            final JavaScriptObject dropListenerFn, final JavaScriptObject dl) {
        if (dr instanceof DropTarget) {
            DropTarget dt = (DropTarget) dr;
            // Objects keep the order of data.
            List<Object> dd = new ArrayList<Object>(data.length);
            for (JavaScriptObject d : data) {
                TransferableState s = new TransferableState(d);
                Object object = s.object();
                if (object == null) {
                    // When a listener is present, one unresolvable item aborts the whole drop and
                    // reports CANNOT.
                    if (dl != null) {
                        dropped(dropListenerFn, dl, PluginDropCheck.create(DropCheck.CANNOT).jso());
                        return;
                    }
                }
                /*
                 * if the data is plugin object, make sure this plugin is the same module as the
                 * dropTarget.
                 */
                if (object instanceof PluginObject) {
                    PluginObject po = (PluginObject) object;
                    object = po.objectIfSameModule();
                    // An item from another module aborts the whole drop; nothing reaches the
                    // handler.
                    if (object == null) {
                        dropped(dropListenerFn, dl, PluginDropCheck.create(DropCheck.CANNOT).jso());
                        return;
                    }
                }
                dd.add(object);
            }

            // The handler receives the target's widget and the unwrapped objects. Its result is
            // relayed only when a JavaScript listener was supplied.
            dt.dropHandler().drop(dt.widget(), dd, new DropListener() {
                @Override
                public void dropped(DropCheck dc) {
                    if (dl == null) {
                        return;
                    }
                    // The qualification is required. Inside this DropListener, an unqualified
                    // dropped resolves only to the inner dropped(DropCheck) method.
                    PluginDragAndDrop.dropped(dropListenerFn, dl, PluginDropCheck.create(dc).jso());
                }
            });
        }
    }

    /**
     * The listener function receives dl and dc as its two arguments.
     */
    private static native void dropped(JavaScriptObject dropListenerFn, JavaScriptObject dl,
            JavaScriptObject dc) /*-{
		dropListenerFn.apply(this, [ dl, dc ]);
    }-*/;

    private static native JavaScriptObject createDragOverFn() /*-{
		return function(x, y, et) {
			@arc.gui.gwt.dnd.plugin.PluginDragAndDrop::dragOver(Larc/gui/gwt/dnd/DragResponder;IILcom/google/gwt/core/client/JavaScriptObject;)
					.call(null, this, x, y, et);
		};
    }-*/;

    /**
     * Responders that are not DragOverResponders ignore drag-over events.
     */
    private static void dragOver(DragResponder dr, int x, int y, JavaScriptObject target) {
        if (dr instanceof DragOverResponder) {
            ((DragOverResponder) dr).dragIsOver(x, y, target.<EventTarget> cast());
        }
    }

    private static native JavaScriptObject createDragOutFn() /*-{
		return function() {
			@arc.gui.gwt.dnd.plugin.PluginDragAndDrop::dragOut(Larc/gui/gwt/dnd/DragResponder;)
					.call(null, this);
		};
    }-*/;

    /**
     * Responders that are not DragOverResponders ignore drag-out events.
     */
    private static void dragOut(DragResponder dr) {
        if (dr instanceof DragOverResponder) {
            ((DragOverResponder) dr).dragIsOut();
        }
    }

    private static native JavaScriptObject createDragHoverFn() /*-{
		return function(initial, currentDelay) {
			return @arc.gui.gwt.dnd.plugin.PluginDragAndDrop::dragHover(Larc/gui/gwt/dnd/DragResponder;ZI)
					.call(null, this, initial, currentDelay);
		};
    }-*/;

    /**
     * Responders that are not DragHoverResponders return 0.
     */
    private static int dragHover(DragResponder dr, boolean initial, int currentDelay) {
        if (dr instanceof DragHoverResponder) {
            return ((DragHoverResponder) dr).dragIsHovering(initial, currentDelay);
        }
        return 0;
    }

    /**
     * initialize must run first so the function fields passed below are set.
     */
    public static void registerDragResponder(DragResponder dr) {
        initialize();

        // Registrations are keyed by the current plugin's module ID.
        int mid = Plugin.plugin().id();

        /*
         * check if it's a drop target
         */
        boolean isDT = dr instanceof DropTarget;

        /*
         * check if it's a DragOverResponder
         */
        boolean isDO = dr instanceof DragOverResponder;

        /*
         * check if it's a DragHoverResponder
         */
        boolean isDH = dr instanceof DragHoverResponder;

        // Outside a plugin environment, every function argument here is null.
        globalRegisterDragResponder(_rdt, mid, dr, isDT, isDO, isDH, _drElement,
                _drWidgetIntersects, _drWidgetZIndex, _drResponderAt, _dtDropCheck, _dtDrop,
                _doOver, _doOut, _dhHover);
    }

    public static void deregisterDragResponder(DragResponder dr) {
        initialize();

        int mid = Plugin.plugin().id();

        // Only the module ID and dr are sent, which matches the two fields the deregister function
        // uses.
        globalDeregisterDropTarget(_drdt, mid, dr);
    }

    public static void createTransferWidget(Widget sourceWidget, Transferable transferable, int x,
            int y) {
        initialize();

        int mid = Plugin.plugin().id();

        Element sel = sourceWidget.getElement();
        DragWidget dw = transferable.widget();
        String type = dw.type();
        Element el = dw.widget().getElement();
        // x and y give the initial position of the proxy created by takeOver in the receiving
        // module.
        PluginTransferWidget ptw = PluginTransferWidget.create(mid, type, sel, el, x, y,
                transferable.data());
        createTransferWidget(_ctw, ptw.jso());
    }

    private static native void createTransferWidget(JavaScriptObject fn, JavaScriptObject tw) /*-{
		fn(tw);
    }-*/;

    /**
     * All or nothing: if any element is not a TransferableObject the result is null. An empty list
     * gives an empty array.
     */
    static JavaScriptObject[] convertData(List<Object> data) {
        JavaScriptObject[] tss = new JavaScriptObject[data.size()];
        int i = 0;
        for (Object o : data) {
            if (!(o instanceof TransferableObject)) {
                return null;
            }
            TransferableObject to = (TransferableObject) o;
            JavaScriptObject ts = to.transferableState().jso();
            tss[i++] = ts;
        }
        return tss;
    }
}
