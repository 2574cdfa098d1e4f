/*
 * Adapts a JavaScript drag responder object and its callback functions to the Java drop-target,
 * drag-over and drag-hover interfaces. The flags read from the responder decide which callbacks
 * run: the hover callback only when isDH is set, and the over and out callbacks only when isDO is
 * set. dragResponderAt asks the JavaScript function for a nested responder at a point and wraps it
 * in a new instance that reuses this one's module ID, widget functions, drop functions and drag
 * callbacks. Equality depends only on the wrapped JavaScript responder.
 */
package arc.gui.gwt.dnd.plugin;

import arc.gui.gwt.dnd.DragHoverResponder;
import arc.gui.gwt.dnd.DragOverResponder;
import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropTarget;
import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.EventTarget;

public class PluginDragResponder implements DropTarget, DragOverResponder, DragHoverResponder {

	/**
	 * JavaScript responder passed as the first argument to every callback, and the sole basis of
	 * equals.
	 */
	private JavaScriptObject _dr;
	private PluginBaseWidget _bw;
	private JavaScriptObject _dragResponderFn;
	private PluginDropHandler _dh;
	private JavaScriptObject _dragOverFn;
	private JavaScriptObject _dragOutFn;
	private JavaScriptObject _dragHoverFn;

	/**
	 * Flags from the JavaScript side; isDH gates the hover callback and isDO gates both the over
	 * and the out callbacks.
	 */
	private boolean _isDT;
	private boolean _isDO;
	private boolean _isDH;

	public PluginDragResponder(int moduleId,
			JavaScriptObject dr, boolean isDT, boolean isDO, boolean isDH,
			JavaScriptObject el, JavaScriptObject wis, JavaScriptObject zi,
			JavaScriptObject dragResponderFn,
			JavaScriptObject dropCheck, JavaScriptObject drop, JavaScriptObject dropped,
			JavaScriptObject dragOver, JavaScriptObject dragOut,
			JavaScriptObject dragHover) {
		
		_dr = dr;
		_isDT = isDT;
		_isDO = isDO;
		_isDH = isDH;
		// With no element function no widget is built, so widget() returns null for this
		// responder.
		_bw = (el == null) ? null : new PluginBaseWidget(dr, el, wis, zi);
		_dragResponderFn = dragResponderFn;
		// The drop handler exists only when a drop check function is given; dragResponderAt
		// passes its functions on only when it exists.
		_dh = (dropCheck == null) ? 
				null : 
				new PluginDropHandler(moduleId, dr, dropCheck, drop, dropped);
		_dragOverFn = dragOver;
		_dragOutFn = dragOut;
		_dragHoverFn = dragHover;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof PluginDragResponder) {
			PluginDragResponder ot = (PluginDragResponder) o;
			// Responders with different callbacks still compare equal when their JavaScript
			// responder objects are equal.
			return _dr.equals(ot._dr);
		}
		return false;
	}

	@Override
	public BaseWidget widget() {

		return _bw;
	}

	@Override
	public DragResponder dragResponderAt(int x, int y, EventTarget target) {

		// A null result from the JavaScript function means no responder at this point and is
		// passed on as null.
		JavaScriptObject dr = dragResponderAt(_dragResponderFn, _dr, x, y, target);
		if (dr == null) {
			return null;
		}
		JavaScriptObject responder = responder(dr);
		boolean isDT = isDT(dr);
		boolean isDO = isDO(dr);
		boolean isDH = isDH(dr);
		// The child inherits this responder's functions; when there is no drop handler, it gets
		// module ID 0 and a null drop check, so the child has no drop handler either.
		return new PluginDragResponder((_dh == null) ? 0 : _dh.moduleId(),
				responder, isDT, isDO, isDH,
				(_bw == null) ? null : _bw.elementFn(), (_bw == null) ? null : _bw.widgetIntersectsFn(), (_bw == null) ? null : _bw.zIndexFn(),
				_dragResponderFn,
				(_dh == null) ? null : _dh.dropCheckFn(), (_dh == null) ? null : _dh.dropFn(), (_dh == null) ? null : _dh.droppedFn(), 
				_dragOverFn, _dragOutFn, _dragHoverFn);
	}

	private static native JavaScriptObject dragResponderAt(JavaScriptObject fn, JavaScriptObject dr, int x, int y, EventTarget target)
	/*-{
		return fn(dr, x, y, target);
	}-*/;

	/**
	 * The object returned by the responder function must offer responder, isDT, isDO and isDH
	 * functions, which these helpers call by name.
	 */
	private static native JavaScriptObject responder(JavaScriptObject dr)
	/*-{
		return dr['responder']();
	}-*/;

	private static native boolean isDT(JavaScriptObject dr)
	/*-{
		return dr['isDT']();
	}-*/;

	private static native boolean isDO(JavaScriptObject dr)
	/*-{
		return dr['isDO']();
	}-*/;

	private static native boolean isDH(JavaScriptObject dr)
	/*-{
		return dr['isDH']();
	}-*/;
	
	@Override
	public DropHandler dropHandler() {

		return _dh;
	}

	public boolean isHoverResponder() {
		
		return _isDH;
	}
	
	@Override
	public int dragIsHovering(boolean initial, int currentDelay) {

		if (_isDH) {
			return dragIsHovering(_dragHoverFn, _dr, initial, currentDelay);
		}
		// Without the hover flag no callback runs and the delay result is 0.
		return 0;
	}

	private static native int dragIsHovering(JavaScriptObject fn, JavaScriptObject dr, boolean initial, int currentDelay)
	/*-{
		return fn(dr, initial, currentDelay);
	}-*/;

	@Override
	public void dragIsOver(int x, int y, EventTarget target) {

		if (_isDO) {
			// The boolean returned by the JavaScript callback is discarded.
			dragIsOver(_dragOverFn, _dr, x, y, target);
		}
	}

	private static native boolean dragIsOver(JavaScriptObject fn, JavaScriptObject dr, int x, int y, EventTarget target)
	/*-{
		return fn(dr, x, y, target);
	}-*/;

	@Override
	public void dragIsOut() {

		// Drag-out shares the isDO flag with drag-over, so either both callbacks run or neither
		// does.
		if (_isDO) {
			dragIsOut(_dragOutFn, _dr);
		}
	}

	private static native boolean dragIsOut(JavaScriptObject fn, JavaScriptObject dr)
	/*-{
		return fn(dr);
	}-*/;
}
