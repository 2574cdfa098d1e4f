package arc.gui.gwt.dnd.plugin;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;

/**
 * A plugin-specific widget.
 * 
 * 
 */
class PluginBaseWidget extends BaseWidget {

    /**
     * The drag responder.
     * 
     */
    private JavaScriptObject _dr;

    /**
     * The element function.
     * 
     */
    private JavaScriptObject _el;

    /**
     * The intersection function.
     * 
     */
    private JavaScriptObject _wis;

    /**
     * The zIndex function.
     * 
     */
    private JavaScriptObject _zi;

    /**
     * Constructor.
     * @param dr
     *            The drag responder.
     * @param el
     *            The element function.
     * @param wis
     *            The intersection function.
     * @param zi
     *            The zIndex function.
     */
    public PluginBaseWidget(JavaScriptObject dr, JavaScriptObject el, JavaScriptObject wis,
            JavaScriptObject zi) {

        // The four JavaScript objects are kept for the widget's lifetime; each function is later
        // invoked with _dr as its receiver.
        _dr = dr;
        _el = el;
        _wis = wis;
        _zi = zi;

        // The element is resolved once, here, by calling el with dr as this. Later changes to the
        // responder's element are not picked up.
        setElement(element(el, dr));
    }

    /**
     * Returns the elementFn.
     * 
     */
    JavaScriptObject elementFn() {
        return _el;
    }

    /**
     * Return the widgetInstersects().
     * 
     */
    JavaScriptObject widgetIntersectsFn() {
        return _wis;
    }

    /**
     * Returns the zIndex function.
     * 
     */
    JavaScriptObject zIndexFn() {
        return _zi;
    }

    /**
     * Overrides the intersects method.
     * 
     */
    @Override
    public boolean intersects(int x, int y) {

        // The hit test runs in JavaScript through wis, called with _dr as this; the Java base
        // implementation is not used.
        return intersects(_wis, _dr, x, y);
    }

    /**
     * Returns true if the element at position <code>(x,y)</code> intersects the receiver.
     * 
     * @param wis
     *            The invoking function.
     * @param dr
     *            The drag responder.
     * @param x
     *            The x-coordinate.
     * @param y
     *            The y-coordinate.
     */
    private native static boolean intersects(JavaScriptObject wis, JavaScriptObject dr, int x, int y) /*-{
                                                                                                     return wis.call(dr,x,y);
                                                                                                     }-*/;

    /**
     * Returns the z-index of the widget.
     * 
     */
    @Override
    public int zIndex() {

        // The z-index comes from zi called with _dr as this, and the JavaScript result is returned
        // as an int.
        return zIndex(_zi, _dr);
    }

    /**
     * Returns the z-index of the widget.
     * 
     * @param zi
     *            The invoking function.
     * @param dr
     *            The drag drop object.
     */
    private native static int zIndex(JavaScriptObject zi, JavaScriptObject dr) /*-{
                                                                               return zi.call(dr);
                                                                               }-*/;

    /**
     * Returns the element.
     * 
     * @param el
     *            The element function.
     * @param dr
     *            The drag and drop object.
     */
    private native static Element element(JavaScriptObject el, JavaScriptObject dr) /*-{
                                                                                     return el.call(dr);
                                                                                     }-*/;

}
