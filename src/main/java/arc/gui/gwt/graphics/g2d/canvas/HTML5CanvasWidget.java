/*
 * Exposes a canvas as a GWT widget with a Graphics2D interface by forwarding almost every call to
 * one HTML5GraphicsCanvas, whose element becomes the widget's element. A second, unattached
 * HTML5GraphicsCanvas serves as the offscreen surface: callers draw on it through
 * offscreenGraphics(), then drawOffscreenGraphics() copies it onto the visible canvas at the
 * origin and clears it. resizeTo keeps both canvases at the same size.
 */
package arc.gui.gwt.graphics.g2d.canvas;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.graphics.g2d.CompositeOperation;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.GraphicsImage;
import arc.gui.gwt.graphics.g2d.StrokeStyle;
import arc.gui.gwt.graphics.g2d.TextMetrics;

import com.google.gwt.user.client.ui.Widget;

public class HTML5CanvasWidget extends Widget implements Graphics2D
{
    /**
     * Visible canvas; it reports this widget from widget(), and the Graphics2D calls below go to
     * it.
     */
    private HTML5GraphicsCanvas _g;
    /**
     * Offscreen canvas with no widget; drawing here stays unseen until drawOffscreenGraphics()
     * copies it.
     */
    private HTML5GraphicsCanvas _og;

    public HTML5CanvasWidget() {
	super();
	_g = new HTML5GraphicsCanvas(this);
	_og = new HTML5GraphicsCanvas(null);
	// The widget's DOM element is the visible canvas itself, so attaching the widget puts the
	// canvas on the page.
	setElement(_g.canvas());
    }
    
    @Override public boolean isSupported()			{ return _g.isSupported(); }

    @Override public int width() { return _g.width(); }
    @Override public int height() { return _g.height(); }

    /**
     * The offscreen canvas is resized only when the visible one really changed size; both start at
     * zero and change together, so they stay equal and the copy in drawOffscreenGraphics covers
     * the same area as the visible canvas.
     */
    @Override public boolean resizeTo(int width, int height) {
	     if (_g.resizeTo(width, height)) { _og.resizeTo(width, height); return true; }
	             else { return false; }
	}
    @Override public void setStrokeColour(Colour c)		{ _g.setStrokeColour(c); }
    @Override public void setFillColour(Colour c)		{ _g.setFillColour(c); }
    @Override public void setStrokeWidth(double w)		{ _g.setStrokeWidth(w); }
    @Override public boolean supportsStrokeStyle()	{ return _g.supportsStrokeStyle(); }
    @Override public void setStrokeStyle(StrokeStyle s)   { _g.setStrokeStyle(s); }
    @Override public void strokeRect(double x, double y, double width, double height) { _g.strokeRect(x, y, width, height); }
    @Override public void fillRect(double x, double y, double width, double height) { _g.fillRect(x, y, width, height); }
    @Override public void clear() {_g.clear();}
    @Override public void clearRect(double x, double y, double width, double height) { _g.clearRect(x, y, width, height); }
    @Override public Widget widget() {return this;}
    /**
     * Canvas calls draw at once, so there is nothing to flush.
     */
    @Override public void flush() { }
    @Override public void strokeCircle(double x, double y, double radius) { _g.strokeCircle(x, y, radius); }
    @Override public void fillCircle(double x, double y, double radius) { _g.fillCircle(x, y, radius); }
    @Override public void drawBullseye(double x, double y, double radius, boolean crossed)
						                 { _g.drawBullseye(x, y, radius, crossed); }
    @Override public void beginPath() { _g.beginPath(); }
    @Override public void lineTo(double x, double y) { _g.lineTo(x, y); }
    @Override public void moveTo(double x, double y) { _g.moveTo(x, y); }
    @Override public void closePath() { _g.closePath(); }
    @Override public void stroke() { _g.stroke(); }
    @Override public void fill() { _g.fill(); }
    @Override public void clip() { _g.clip(); }
    @Override public void save() { _g.save(); }
    @Override public void restore() { _g.restore(); }
    @Override public void setCompositeOperation(CompositeOperation op) { _g.setCompositeOperation(op); }
    @Override public void setTextFont(String font) { _g.setTextFont(font); }
    @Override public void setTextAlign(String align) { _g.setTextAlign(align); }
    @Override public void setTextBaseline(String baseline) { _g.setTextBaseline(baseline); }
    @Override public void fillText(double x, double y, String text) { _g.fillText(x, y, text); }
    @Override public void strokeText(double x, double y, String text) { _g.strokeText(x, y, text); }
    @Override public void drawImage(
	    GraphicsImage i, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh, double alpha) {
	_g.drawImage(i, sx, sy, sw, sh, dx, dy, dw, dh, alpha);
    }
    @Override public void setGlobalAlpha(double alpha) { _g.setGlobalAlpha(alpha); }
    @Override public void setLineWidth(double w) { _g.setLineWidth(w); }
    @Override public TextMetrics measureText(String text) { return _g.measureText(text); }
    @Override public Graphics2D offscreenGraphics() { return _og; }
    /**
     * Clearing after the copy empties the offscreen canvas for the next frame and, by bumping its
     * clear counter, drops any image draws on it still waiting for their image to load.
     */
    @Override public void drawOffscreenGraphics() { _g.draw(_og); _og.clear(); }
    @Override public void focus() { _g.focus(); }
}
