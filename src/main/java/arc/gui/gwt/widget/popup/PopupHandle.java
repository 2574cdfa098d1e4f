/*
 * Wraps a plain JavaScript object holding a popup's element and z-index so the controller can keep
 * it on its shared stack. The z-index lives in that object, so it can be set before any element
 * exists. Whenever an element is present, the value is copied onto the element's style.
 */
package arc.gui.gwt.widget.popup;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;

public class PopupHandle {

	private JavaScriptObject _ph;

	public PopupHandle(JavaScriptObject ph) {
		_ph = ph;
	}

	public JavaScriptObject jso() {
		return _ph;
	}
	
	public Element element() {
		return element(_ph);
	}

	/**
	 * Attaching an element immediately applies the z-index stored so far, so earlier setZIndex
	 * calls take effect.
	 */
	public void setElement(Element el) {
		setElement(_ph, el);
		el.getStyle().setZIndex(zIndex());
	}

	public int zIndex() {
		return zIndex(_ph);
	}
	
	/**
	 * The element may still be null, as it is after create; only the stored value changes then.
	 */
	public void setZIndex(int zi) {
		setZIndex(_ph, zi);
		Element el = element();
		if(el!=null) {
			el.getStyle().setZIndex(zi);
		}
	}
	
	/**
	 * Starts with no element; PopupPanel attaches one during construction.
	 */
	public final static PopupHandle create(int zIndex) {
		return new PopupHandle(createJSO(null, zIndex));
	}

	private final static native JavaScriptObject createJSO(Element el, int zIndex) /*-{
		return {
			element : el,
			zIndex : zIndex
		};
	}-*/;
	
	private final static native Element element(JavaScriptObject ph) /*-{
		return ph.element;
	}-*/;

	private final static native Element setElement(JavaScriptObject ph, Element el) /*-{
		ph.element = el;
	}-*/;

	private final static native int zIndex(JavaScriptObject ph) /*-{
		return ph.zIndex;
	}-*/;

	private final static native void setZIndex(JavaScriptObject ph, int zi) /*-{
		ph.zIndex = zi;
	}-*/;

}
