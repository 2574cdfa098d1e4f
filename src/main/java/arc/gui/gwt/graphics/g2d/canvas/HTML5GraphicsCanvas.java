/*
 * Implements Graphics2D on one HTML canvas by turning each call into a call on its 2d context,
 * converting colours, composite operations and stroke styles to their HTML forms on the way.
 * Images not yet loaded are drawn later from a load handler, and a counter of whole-canvas clears
 * lets those late draws be dropped when the canvas was cleared in the meantime. The global alpha
 * is tracked so a per-image alpha can be applied and then undone around each image draw.
 */
package arc.gui.gwt.graphics.g2d.canvas;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.graphics.g2d.CompositeOperation;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.GraphicsImage;
import arc.gui.gwt.graphics.g2d.StrokeStyle;
import arc.gui.gwt.graphics.g2d.TextMetrics;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.ui.Widget;

public class HTML5GraphicsCanvas implements Graphics2D
{
    private Widget			_w;
    private HTML5CanvasElement  _canvas;
    private GraphicsContext  _gc;
    /**
     * Global alpha last set through setGlobalAlpha; drawImageElement restores it after drawing
     * with an image's own alpha.
     */
    private double		_alpha;
    private long		_clearNb;  // increase each time the display is cleared. Used to check if an image load is aborted or not.
    /**
     * Size last given to resizeTo, zero until then; clear() wipes only this area.
     */
    private int _width;
    private int _height;
    
    public HTML5GraphicsCanvas(Widget w) {
	_w = w;
	_canvas = HTML5CanvasElement.create();
	// A tab index makes the canvas element focusable, which focus() needs.
	_canvas.setTabIndex(0);
	_gc = _canvas.gc();
	_alpha = 1;
	_clearNb = 0;
    }
    
    public HTML5CanvasElement canvas() { return _canvas; }
    
    @Override public boolean isSupported() {
	// getContext yields null when no 2d context is available, and every drawing call goes through
	// _gc.
	if (_gc == null)
	    return false;
	else
	    return true;
    }

    @Override public int width() { return _width; }
    @Override public int height() { return _height; }
    
    @Override public boolean resizeTo(int width, int height) { 
	// Setting a canvas's width or height erases its pixels and resets the context state, so an
	// unchanged size returns false without touching the element.
	if (_width == width && _height == height) return false;
	_width = width;
	_height = height;
	_canvas.setWidth(width);
	_canvas.setHeight(height);
	return true;
    }
    
    @Override public void setStrokeColour(Colour c) {
	_gc.setStrokeStyle(c.toHTML());
    }
    @Override public void setFillColour(Colour c) {
	_gc.setFillStyle(c.toHTML());
    }
    @Override public void setStrokeWidth(double w) {
	_gc.setLineWidth(w);
    }
    
    @Override public boolean supportsStrokeStyle()	{ return _gc.supportsLineDash(); }
    
    @Override public void setStrokeStyle(StrokeStyle s) {
	// A null style leaves the current dash as it is; a style with no sequence becomes an empty
	// dash array, which gives a solid line.
	if (s == null) return;
	if (_gc.supportsLineDash())
	    _gc.setLineDash(GraphicsContext.getStrokeSequence(s));
    }
    
    @Override public void strokeRect(double x, double y, double width, double height) {
	_gc.strokeRect(x, y, width, height);
    }
    @Override public void fillRect(double x, double y, double width, double height) {
	_gc.fillRect(x, y, width, height);
    }
    @Override public void clear() {
	_gc.clearRect(0, 0, _width, _height);
	_clearNb++;
    }
    
    @Override public void clearRect(double x, double y, double width, double height) {
	_gc.clearRect(x, y, width, height);
    }
    
    @Override public Widget widget() { return _w; }

    @Override public void flush() { }

    @Override public void drawBullseye(double x, double y, double radius, boolean crossed) {
	_gc.beginPath();
	_gc.arc(x, y, radius, 0, 2*Math.PI, true);
	_gc.stroke();
	// The inner ring at 0.7 of the radius is drawn only for radii of 16 or more.
	if (radius >= 16) {
	    _gc.beginPath();
	    _gc.arc(x, y, radius*0.7, 0, 2*Math.PI, true);
	    _gc.stroke();
	}
	if (crossed) {
	    _gc.beginPath();
	    // The cross arms reach 4 pixels beyond the circle on each side.
	    _gc.moveTo(x - radius - 4, y);
	    _gc.lineTo(x + radius + 4, y);
	    _gc.moveTo(x, y - radius - 4);
	    _gc.lineTo(x, y + radius + 4);
	}
	_gc.stroke();
	// The centre dot radius is a quarter of the radius bucketed to 1, 2 or 4: radius 3 gives 0.75
	// so 1, radius 10 gives 2.5 so 2, radius 20 gives 5 so 4.
	double pointRadius = radius/4;
	if (pointRadius < 1)
	    pointRadius = 1;
	else if (pointRadius < 4)
	    pointRadius = 2;
	else
	    pointRadius = 4;
	_gc.beginPath();
	_gc.arc(x, y, pointRadius, 0, 2*Math.PI, true);
	_gc.fill();
    }
    
    @Override public void strokeCircle(double x, double y, double radius) {
	_gc.beginPath();
	_gc.arc(x, y, radius, 0, 2*Math.PI, true);
	_gc.closePath();
	_gc.stroke();
    }

    @Override public void fillCircle(double x, double y, double radius) {
	_gc.beginPath();
	_gc.arc(x, y, radius, 0, 2*Math.PI, true);
	_gc.closePath();
	_gc.fill();
    }
    
    @Override public void beginPath() { _gc.beginPath(); }
    
    @Override public void lineTo(double x, double y) { _gc.lineTo(x, y); }
    
    @Override public void moveTo(double x, double y) { _gc.moveTo(x, y); }
    
    @Override public void closePath() { _gc.closePath(); }
    
    @Override public void stroke() { _gc.stroke(); }
    
    @Override public void fill() { _gc.fill(); }
    
    @Override public void clip() { _gc.clip(); }
    
    @Override public void save() { _gc.save(); }

    @Override public void restore() { _gc.restore(); }

    @Override public void setCompositeOperation(CompositeOperation op) { _gc.setCompositeOperation(op.htmlValue()); }
    
    @Override public void setTextFont(String font) { _gc.setTextFont(font); }
    @Override public void setTextAlign(String align) { _gc.setTextAlign(align); }
    @Override public void setTextBaseline(String baseline) { _gc.setTextBaseline(baseline); }
    @Override public void fillText(double x, double y, String text) { _gc.fillText(x, y, text); }
    @Override public void strokeText(double x, double y, String text) { _gc.strokeText(x, y, text); }

    @Override
    public void drawImage(GraphicsImage i, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh, double alpha) {
	if (i.loaded())
	    drawImageElement(i.drawable(), sx, sy, sw, sh, dx, dy, dw, dh, alpha);
	else {
	    // Snapshot of the clear counter; only clear() bumps it, so clearRect does not cancel a
	    // pending draw.
	    final long clearNb = _clearNb;
	    i.setLoadHandler(new GraphicsImage.LoadHandler() {
		@Override public void loaded(GraphicsImage di) {
		    // Check if the drawing hasn't been cleared since...
		    if (_clearNb != clearNb) return;
		    drawImageElement(i.drawable(), sx, sy, sw, sh, dx, dy, dw, dh, alpha);
		}
	    });
	}
    }
    
    private void drawImageElement(
	    JavaScriptObject img, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh, double alpha) {
	// The per-image alpha is applied only when it differs from the tracked one, and the finally
	// block puts the tracked value back even when drawing throws.
	if (_alpha != alpha) _gc.setGlobalAlpha(alpha);
	try {
	    _gc.drawImage(img, sx, sy, sw, sh, dx, dy, dw, dh);
	}
	catch (Throwable t) {
	    // For example a 1000 pixel wide source drawn 150 wide gives a width ratio of 0.15, which
	    // selects the explanatory message.
	    double wr = dw/sw, hr = dh/sh;
	    // Some browsers fail if the ratio source / dest is too small
	    if (wr < 0.2 || hr < 0.2)
		throw new RuntimeException("Failed to draw image. Some browsers " +
		    "fail if the ratio source / destination is too small. Width ratio, height ratio: " + wr + ", " + hr +
		    ". Try supplying a source image that is closer in size to the destination image.");
	    else
		throw new RuntimeException(t);
	} finally {
	    if (_alpha != alpha) _gc.setGlobalAlpha(_alpha);
	}
    }
    
    @Override public void setGlobalAlpha(double alpha) { _alpha = alpha; _gc.setGlobalAlpha(alpha); }

    @Override public void setLineWidth(double w) { _gc.setLineWidth(w); }
    
    @Override public TextMetrics measureText(String text) { return new HTML5TextMetrics(_gc.measureText(text)); }
    
    @Override public void setVisible(boolean visible) { }

    /**
     * This canvas has no offscreen surface of its own; HTML5CanvasWidget supplies one.
     */
    @Override public Graphics2D offscreenGraphics() { return null; }
    
    @Override public void drawOffscreenGraphics() { }

    /**
     * Copies the whole of the other canvas at its own size onto this one at the origin, under the
     * current global alpha and composite operation.
     */
    public void draw(HTML5GraphicsCanvas gc) {
	_gc.drawImage(gc.canvas(), 0, 0);
    }

    @Override
    public void focus() { _canvas.focus(); }
    
}
