package arc.gui.gwt.graphics.g2d.canvas;

import arc.gui.gwt.graphics.g2d.TextMetrics;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Wraps a native metrics object returned by measureText.
 */
public class HTML5TextMetrics implements TextMetrics
{
    private JavaScriptObject _jso;
    
    public HTML5TextMetrics(JavaScriptObject jso) {
	_jso = jso;
    }
    
    @Override public int width() { return width(_jso); }

    @Override public int height() { return height(_jso); }

    /**
     * The native width is fractional; declaring the return type as int leaves the conversion to
     * the overlay bridge.
     */
    private static final native int width(JavaScriptObject jso) /*-{
	return jso.width;
    }-*/;

    /**
     * The native metrics have no height: it is the text's extent above and below the baseline.
     */
    private static final native int height(JavaScriptObject jso) /*-{
    	return jso.actualBoundingBoxAscent + jso.actualBoundingBoxDescent;
    }-*/;
    
}
