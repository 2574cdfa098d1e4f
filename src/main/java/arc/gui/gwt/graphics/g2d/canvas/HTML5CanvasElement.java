/*
 * Creates a detached canvas element through the document, hands out its 2d drawing context, reads
 * and sets its pixel size, and exports its content as a data URL or as the bare Base64 text of
 * one.
 */
package arc.gui.gwt.graphics.g2d.canvas;

import com.google.gwt.dom.client.Element;

public class HTML5CanvasElement extends Element
{    
    protected HTML5CanvasElement() {
    }
    
    public static final native HTML5CanvasElement create() /*-{
	return $doc.createElement("canvas");
    }-*/;
    
    public final native GraphicsContext gc() /*-{
	return this.getContext('2d');
    }-*/;
    
    public final native int width() /*-{
	return this.width;
    }-*/;
    
    public final native int height() /*-{
	return this.height;
    }-*/;
    
    public final native void setWidth(int width) /*-{
	this.width = width;
    }-*/;
    
    public final native void setHeight(int height) /*-{
	this.height = height;
    }-*/;
    
    public final native String toDataURL(String type) /*-{
	return this.toDataURL(type);
    }-*/;
    
    public final String dataToBase64(String format) {
	String d = toDataURL(format);
	// Keeps only what follows the first comma of the data URL, where its header ends; with no
	// comma it returns null.
	int idx = d.indexOf(',');
	if (idx == -1)
	    return null;
	return d.substring(idx+1);
    }
}
