package arc.test;

import com.google.gwt.dom.client.Element;

/**
 * Browser events as the user's pointer and the desktop make them, dispatched on an element.
 */
public class Events {

	/**
	 * A mouse event of the left button at the client position (x, y).
	 */
	public static native void mouse(Element el, String type, int x, int y) /*-{
		var d = el.ownerDocument;
		var e = d.createEvent('MouseEvents');
		e.initMouseEvent(type, true, true, d.defaultView, 1, x, y, x, y, false, false, false, false, 0, null);
		el.dispatchEvent(e);
	}-*/;

	/**
	 * A pointer event of the mouse or of a finger (kind "mouse" or "touch", pointer id) at the client
	 * position (x, y), which is set on the event as HtmlUnit's PointerEvent does not take it from its init.
	 */
	public static native void pointer(Element el, String type, String kind, int id, int x, int y) /*-{
		var e = new $wnd.PointerEvent(type, { bubbles: true, cancelable: true, pointerId: id,
			pointerType: kind, button: 0, buttons: type == 'pointerup' ? 0 : 1 });
		Object.defineProperty(e, 'clientX', { value: x });
		Object.defineProperty(e, 'clientY', { value: y });
		el.dispatchEvent(e);
	}-*/;

	/**
	 * A drag of one file from the desktop at (x, y). As in browsers, the file itself is only
	 * readable on "drop"; on "dragover" the transfer lists just the type "Files".
	 */
	public static native void fileDrag(Element el, String type, int x, int y, String name, String content) /*-{
		var e = $doc.createEvent('MouseEvents');
		e.initMouseEvent(type, true, true, $wnd, 0, x, y, x, y, false, false, false, false, 0, null);
		e.dataTransfer = { types: [ 'Files' ], files: type == 'drop' ? [ new $wnd.File([ content ], name) ] : [] };
		el.dispatchEvent(e);
	}-*/;
}
