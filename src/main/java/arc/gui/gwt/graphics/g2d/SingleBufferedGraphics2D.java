/*
 * Gives a laid-out widget the Graphics2D interface by wrapping one HTML5CanvasWidget and
 * forwarding every drawing, style, text and image call to it unchanged. Only sizing has its own
 * logic: the base widget's layout and resize hooks both lead to sizeCanvas, which copies this
 * widget's current width and height onto the canvas. The canvas therefore follows whatever size
 * the surrounding layout gives this widget, rather than being sized by callers.
 */
package arc.gui.gwt.graphics.g2d;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.graphics.g2d.canvas.HTML5CanvasWidget;
import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.user.client.ui.Widget;

/**
 * A laid out widget that is a Graphics2D drawing straight onto its HTML5 canvas (no back buffer,
 * so flush does nothing). The canvas is given the widget's size in pixels at each layout and
 * resize; its size, as width() and height(), is the widget's.
 */
public class SingleBufferedGraphics2D extends BaseWidget implements Graphics2D
{
    /**
     * Created once in the constructor and never replaced, so every forwarded call reaches the same
     * canvas.
     */
    private HTML5CanvasWidget _c;

    public SingleBufferedGraphics2D() {
	_c = new HTML5CanvasWidget();
	// The canvas becomes this widget's content, so it is what gets attached and shown inside the
	// layout.
	initWidget(_c);
    }

    /**
     * Resizing the canvas clears it, so this only happens when the size has changed.
     */
    private void sizeCanvas() {
	// width() and height() are this widget's laid-out size, so the canvas is made to match the
	// space the layout gave it.
	_c.resizeTo(width(), height());
    }

    @Override
    protected boolean doLayout() {
	// The base layout runs first so that width() and height() are current before the canvas is
	// sized from them.
	boolean laidOut = super.doLayout();
	// When the base layout reports no layout, the canvas keeps its size and whatever is drawn on
	// it.
	if (laidOut) {
	    sizeCanvas();
	}
	return laidOut;
    }

    @Override
    protected void resized() {
	// The canvas is sized only once readyToResize allows it; super.resized runs in either case,
	// after any sizing.
	if (readyToResize()) {
	    sizeCanvas();
	}
	super.resized();
    }

    @Override public boolean isSupported() { return _c.isSupported(); }
    /**
     * Returns this widget rather than the canvas, so callers place the whole laid-out widget that
     * keeps the canvas sized.
     */
    @Override public Widget widget() { return this; }
    @Override public void setStrokeColour(Colour c) { _c.setStrokeColour(c); }
    @Override public void setFillColour(Colour c) { _c.setFillColour(c); }
    @Override public void setStrokeWidth(double w) { _c.setStrokeWidth(w); }
    @Override public void setLineWidth(double w) { _c.setLineWidth(w); }
    @Override public boolean supportsStrokeStyle() { return _c.supportsStrokeStyle(); }
    @Override public void setStrokeStyle(StrokeStyle s) { _c.setStrokeStyle(s); }
    @Override public void setGlobalAlpha(double alpha) { _c.setGlobalAlpha(alpha); }
    @Override public void setCompositeOperation(CompositeOperation op) { _c.setCompositeOperation(op); }
    @Override public void strokeRect(double x, double y, double width, double height) { _c.strokeRect(x, y, width, height); }
    @Override public void fillRect(double x, double y, double width, double height) { _c.fillRect(x, y, width, height); }
    @Override public void strokeCircle(double x, double y, double radius) { _c.strokeCircle(x, y, radius); }
    @Override public void fillCircle(double x, double y, double radius) { _c.fillCircle(x, y, radius); }
    @Override public void drawBullseye(double x, double y, double radius, boolean crossed) { _c.drawBullseye(x, y, radius, crossed); }
    @Override public void clear() { _c.clear(); }
    @Override public void clearRect(double x, double y, double width, double height) { _c.clearRect(x, y, width, height); }
    @Override public void flush() { _c.flush(); }
    @Override public void beginPath() { _c.beginPath(); }
    @Override public void moveTo(double x, double y) { _c.moveTo(x, y); }
    @Override public void lineTo(double x, double y) { _c.lineTo(x, y); }
    @Override public void closePath() { _c.closePath(); }
    @Override public void stroke() { _c.stroke(); }
    @Override public void fill() { _c.fill(); }
    @Override public void clip() { _c.clip(); }
    @Override public void save() { _c.save(); }
    @Override public void restore() { _c.restore(); }
    @Override public void setTextFont(String font) { _c.setTextFont(font); }
    @Override public void setTextAlign(String align) { _c.setTextAlign(align); }
    @Override public void setTextBaseline(String baseline) { _c.setTextBaseline(baseline); }
    @Override public void fillText(double x, double y, String text) { _c.fillText(x, y, text); }
    @Override public void strokeText(double x, double y, String text) { _c.strokeText(x, y, text); }
    @Override public TextMetrics measureText(String text) { return _c.measureText(text); }
    @Override public void drawImage(
	    GraphicsImage i, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh, double alpha) {
	_c.drawImage(i, sx, sy, sw, sh, dx, dy, dw, dh, alpha);
    }
    /**
     * The offscreen surface comes from the canvas itself; this class adds no buffer of its own.
     */
    @Override public Graphics2D offscreenGraphics() { return _c.offscreenGraphics(); }
    @Override public void drawOffscreenGraphics() { _c.drawOffscreenGraphics(); }
}
