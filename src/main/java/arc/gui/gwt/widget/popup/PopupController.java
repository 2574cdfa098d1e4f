/*
 * Keeps one page-wide popup ordering state: a JavaScript object stored on the window holds a stack
 * of modal or auto-hide popup handles and a z-index counter that starts at 100. Every
 * PopupController instance and every other script that reads the same window property share this
 * object, so z-indexes handed out stay increasing across them. Popups get new z-indexes from
 * nextZIndex, join the stack while they preview events, and are raised with bringToFront. Raising
 * a stacked popup then raises the popups stacked after it, so their order above it is kept.
 */
package arc.gui.gwt.widget.popup;

import arc.mf.client.util.JsArray;

import com.google.gwt.core.client.JavaScriptObject;

public class PopupController {

	/**
	 * Lazily created singleton; controller() is the only way to reach it.
	 */
	private static PopupController _controller = null;
	
	private JavaScriptObject _pc;
	
	private PopupController(JavaScriptObject pc) {
		_pc = pc;
	}
	
	/**
	 * Reuses the window-level object if one exists, otherwise creates and publishes it, so later
	 * controllers share the same counter and stack.
	 */
	private static void initialize() {
		if(_controller==null) {
			JavaScriptObject pc = globalPopupController();
			if(pc==null) {
				pc = createGlobalPopupController();
			}
			_controller = new PopupController(pc);
		}
	}

	private final static native JavaScriptObject globalPopupController() /*-{
		return $wnd.__arc_global_popup_controller;
	}-*/;

	private final static native JavaScriptObject createGlobalPopupController() /*-{
		var pc = {
			_stack : [],
			_zIndex : 100,
			_nextZIndex : function() {
				return ++this._zIndex;
			}
		};
		return $wnd.__arc_global_popup_controller = pc;
	}-*/;
	
	public static PopupController controller() {
		initialize();
		return _controller;
	}
	
	public int zIndex() {
		return zIndex(_pc);
	}

	private native int zIndex(JavaScriptObject controller) /*-{
		return controller._zIndex;
	}-*/;
	
	public int nextZIndex() {
		return nextZIndex(_pc);
	}

	private native int nextZIndex(JavaScriptObject controller) /*-{
		return controller._nextZIndex();
	}-*/;
	
	public void bringToFront(PopupHandle p) {
		bringToFront(p, true);
	}
	
	/**
	 * A popup is raised only when its z-index is below the counter. For example, with the counter
	 * at 105, a popup at 103 gets 106. A popup pinned at Integer.MAX_VALUE is never below the
	 * counter, so it is never lowered.
	 */
	protected void bringToFront(PopupHandle p, boolean notify) {
		if(p.zIndex() < zIndex()) {
			p.setZIndex(nextZIndex());
			if(notify) {
				notify(p);
			}
		}
	}
	
	private JsArray stack() {
		return new JsArray(stack(_pc));
	}
	
	private native JavaScriptObject stack(JavaScriptObject controller) /*-{
		return controller._stack;
	}-*/;
	
	public void addToStack(PopupHandle p) {
		stack().add(p.jso());
	}

	public void removeFromStack(PopupHandle p) {
		stack().remove(p.jso());
	}

	/**
	 * Walks the stack in insertion order. Every entry after p is raised again without further
	 * notification, so each one ends above p in its original order. The match uses
	 * JavaScriptObject.equals, which compares object identity.
	 */
	private void notify(PopupHandle p) {
		JsArray stack = stack();
		int length = stack.length();
		boolean found = false;
		for(int i=0; i<length; i++) {
			JavaScriptObject pu = stack.elementAt(i);
			if(found) {
				bringToFront(new PopupHandle(pu), false);
			} else {
				if(pu.equals(p.jso())) {
					found = true;
				}
			}
		}
		if(!found) {
			// not in the stack: bring every stacked popup forward
			for(int i=0; i<length; i++) {
				JavaScriptObject pu = stack.elementAt(i);
				bringToFront(new PopupHandle(pu), false);
			}
		}
	}

}
