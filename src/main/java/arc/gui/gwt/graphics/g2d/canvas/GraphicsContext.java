package arc.gui.gwt.graphics.g2d.canvas;

import arc.gui.gwt.graphics.g2d.StrokeStyle;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayNumber;

/**
 * Overlay type over the browser's 2D canvas context; each method forwards to the native property
 * or call of the same name, so values follow Canvas 2D rules.
 */
public class GraphicsContext extends JavaScriptObject
{
    /**
     * Overlay types cannot be constructed in Java; instances only come from native code such as
     * HTML5CanvasElement.gc().
     */
    protected GraphicsContext() {
    }
    
    public final native void setGlobalAlpha(double alpha) /*-{
	this.globalAlpha = alpha;
    }-*/;
    
    public final native void clearRect(double x, double y, double width, double height) /*-{
	this.clearRect(x, y, width, height);
    }-*/;
    
    public final native void setLineWidth(double width) /*-{
	this.lineWidth = width;
    }-*/;
    
    public final native void setStrokeStyle(String style) /*-{
	this.strokeStyle = style;
    }-*/;
    
    public final native void setFillStyle(String style) /*-{
	this.fillStyle = style;
    }-*/;
    
    public final native void strokeRect(double x, double y, double width, double height) /*-{
	this.strokeRect(x, y, width, height);
    }-*/;
    
    public final native void fillRect(double x, double y, double width, double height) /*-{
	this.fillRect(x, y, width, height);
    }-*/;
    
    public final native void save() /*-{
	this.save();
    }-*/;
    
    public final native void restore() /*-{
	this.restore();
    }-*/;
    
    public final native void beginPath() /*-{
	this.beginPath();
    }-*/;
    
    public final native void closePath() /*-{
	this.closePath();
    }-*/;
    
    public final native void arc(double x, double y, double radius,
	    double startAngle, double endAngle, boolean anticlockwise) /*-{
	this.arc(x, y, radius, startAngle, endAngle, anticlockwise);
    }-*/;
    
    public final native void moveTo(double x, double y) /*-{
	this.moveTo(x, y);
    }-*/;
    
    public final native void lineTo(double x, double y) /*-{
	this.lineTo(x, y);
    }-*/;
    
    public final native void stroke() /*-{
	this.stroke();
    }-*/;
    
    public final native void fill() /*-{
	this.fill();
    }-*/;
    
    public final native void clip() /*-{
	this.clip();
    }-*/;
    
    public final native void setCompositeOperation(String op) /*-{
	this.globalCompositeOperation = op;
    }-*/;

    public final native void setTextFont(String font) /*-{
	this.font = font;
    }-*/;
    
    public final native void setTextAlign(String align) /*-{
	this.textAlign = align;
    }-*/;
    
    public final native void setTextBaseline(String baseline) /*-{
	this.textBaseline = baseline;
    }-*/;
    
    /**
     * The Java signature puts coordinates first, but the native call takes the text first; keep
     * this reordering when editing.
     */
    public final native void strokeText(double x, double y, String text) /*-{
	this.strokeText(text, x, y);
    }-*/;

    /**
     * Same argument reordering as strokeText: text first in the native call.
     */
    public final native void fillText(double x, double y, String text) /*-{
	this.fillText(text, x, y);
    }-*/;

    /**
     * Nine-argument form: copies the source rectangle (sx, sy, sw, sh) of img into the destination
     * rectangle (dx, dy, dw, dh), scaling as needed.
     */
    public final native void drawImage(
	    JavaScriptObject img, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh) /*-{
	this.drawImage(img, sx, sy, sw, sh, dx, dy, dw, dh);
    }-*/;

    public final native void drawImage(JavaScriptObject img, int x, int y) /*-{
	this.drawImage(img, x, y);
    }-*/;

    public final native void drawImage(JavaScriptObject img, int x, int y, int width, int height) /*-{
	this.drawImage(img, x, y, width, height);
    }-*/;
    
    /**
     * Returns the raw native metrics object; HTML5TextMetrics reads its fields.
     */
    public final native JavaScriptObject measureText(String text) /*-{
	return this.measureText(text);
    }-*/;
    
    // Line dash style ***********
    public final native boolean supportsLineDash() /*-{
	return "setLineDash" in this;
    }-*/;
    
    /**
     * Callers must check supportsLineDash first, since this call fails where the context has no
     * setLineDash.
     */
    public final native void setLineDash(JsArrayNumber dash) /*-{
	return this.setLineDash(dash);
    }-*/;
    
    /**
     * Converts a stroke style into a native number array for setLineDash. A null style or null
     * sequence gives an empty array, which the canvas treats as a solid line.
     */
    public static JsArrayNumber getStrokeSequence(StrokeStyle s) {
	int[] sequence = s==null ? null : s.sequence();
	JsArrayNumber array = JavaScriptObject.createArray().cast();
	if (sequence != null)
	    for (int i : sequence) array.push(i);
	return array;
    }
    
}
