/*
 * Wraps a JavaScript object holding a Window, its DOM element, a shadow flag, a pending box-shadow
 * code and a shared closed callback. A box shadow asked for before an element exists is stored on
 * that object as code 1 (highlight) or 2 (lowlight), and setElement applies it once the element is
 * set. The closed callback reads the window field of the object it is called on and passes that
 * Window to closed.
 */
package arc.gui.gwt.widget.window;

import arc.gui.gwt.widget.browser.UserAgentGUI;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;

public class WindowHandle {

    private JavaScriptObject _wh;

    public WindowHandle(JavaScriptObject wh) {
        _wh = wh;
    }

    /**
     * Built on first use by closedFunction, then shared by every handle that create makes.
     */
    private static JavaScriptObject _closedFn = null;

    private static JavaScriptObject closedFunction() {
        if (_closedFn == null) {
            _closedFn = createClosedFn();
        }
        return _closedFn;
    }

    /**
     * The returned function expects to be called as a method of a handle object, as
     * closed(JavaScriptObject) does, so that this.window is that handle's Window.
     */
    private static native JavaScriptObject createClosedFn() /*-{
        return function() {
            var w = this.window;
            @arc.gui.gwt.widget.window.WindowHandle::closed(Larc/gui/gwt/widget/window/Window;)(w);
        };
    }-*/;

    private static void closed(Window w) {
        w.closed();
    }


    /**
     * Handles count as equal only when both have an element and those elements are equal, so
     * handles with no element never compare equal.
     */
    @Override
    public boolean equals(Object o) {
        WindowHandle owh = (WindowHandle) o;
        Element el = element();
        Element oel = owh.element();
        if (el != null && oel != null) {
            return el.equals(oel);
        } else {
            return false;
        }
    }

    public JavaScriptObject jso() {
        return _wh;
    }

    public Element element() {
        return element(_wh);
    }

    public void setElement(Element el) {
        setElement(_wh, el);
        // Applies a shadow requested before the element existed: 1 means highlight, 2 means
        // lowlight, and 0 or an absent field means none.
        int bs = boxShadow(_wh);
        if (bs == 1) {
            /*
             * Highlight
             */
            highlightBoxShadow();
        } else if (bs == 2) {
            /*
             * Lowlight
             */
            lowlightBoxShadow();
        }
    }

    /**
     * Does nothing unless the handle was created with shadow true; with no element yet, it records
     * code 1 for setElement to apply later.
     */
    public void highlightBoxShadow() {
        if (shadow(_wh)) {
            Element el = element();
            if (el == null) {
                setBoxShadow(_wh, 1);
            } else {
                UserAgentGUI.agent().setBoxShadow(el.getStyle(), 3, 4, 40, 7, "rgba(0,0,0,0.3)");
            }
        }
    }

    public void lowlightBoxShadow() {
        if (shadow(_wh)) {
            Element el = element();
            if (el == null) {
                setBoxShadow(_wh, 2);
            } else {
                UserAgentGUI.agent().setBoxShadow(el.getStyle(), 2, 3, 10, 2, "rgba(0,0,0,0.2)");
            }
        }
    }

    /**
     * With no element, this only clears the recorded code, so setElement will not apply a shadow
     * later.
     */
    public void removeBoxShadow() {
        if (shadow(_wh)) {
            Element el = element();
            if (el == null) {
                removeBoxShadow(_wh);
            } else {
                UserAgentGUI.agent().removeBoxShadow(el.getStyle());
            }
        }
    }

    public void closed() {
        closed(_wh);
    }

    /**
     * The handle starts with no element; the caller attaches one later through setElement.
     */
    public final static WindowHandle create(Window w, boolean shadow) {
        return new WindowHandle(createJSO(w, null, shadow, closedFunction()));
    }

    public final static native JavaScriptObject createJSO(Window w, Element el, boolean shadow,
            JavaScriptObject closedFn) /*-{
        return {
          window:w,
          element:el,
          shadow:shadow,
          closed:closedFn
        };
    }-*/;
    
    /**
     * Any falsy element field, including undefined, comes back as null.
     */
    private final static native Element element(JavaScriptObject wh) /*-{
        if (wh.element) {
          return wh.element;
        }
        return null;
    }-*/;
    
    private final static native Element setElement(JavaScriptObject wh, Element el) /*-{
        wh.element = el;
    }-*/;
    
    private final static native boolean shadow(JavaScriptObject wh) /*-{
        if (wh.shadow) {
          return true;
        }
        return false;
    }-*/;
    
    private final static native void setBoxShadow(JavaScriptObject wh, int type) /*-{
        wh.boxShadow = type;
    }-*/;
    
    private final static native int boxShadow(JavaScriptObject wh) /*-{
        if (wh.boxShadow) {
          return wh.boxShadow;
        }
        return 0;
    }-*/;
    
    private final static native void removeBoxShadow(JavaScriptObject wh) /*-{
        if (wh.boxShadow) {
          delete wh.boxShadow;
        }
    }-*/;
    
    private final static native void closed(JavaScriptObject wh) /*-{
        if (wh.closed) {
            wh.closed();
        }
    }-*/;

}
