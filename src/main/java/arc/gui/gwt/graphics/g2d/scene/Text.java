package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.TextMetrics;

/**
 * Text anchored at a ratio position plus a fixed pixel offset, drawn with the current style.
 */
public class Text<T> implements GraphicsObject<T> {
    public static final TextStyle DEFAULT_STYLE = new TextStyle();
    private double _x;
    private double _y;
    private int _offsetX;
    private int _offsetY;
    private TextStyle _style;
    private String _text;
    private T _data;

    public Text(double x, double y, String text) {
        _x = x;
        _y = y;
        _offsetX = 0;
        _offsetY = 0;
        _text = text;
        _style = DEFAULT_STYLE;
    }

    /**
     * Set the text mode style.
     * @param style to apply
     */
    public void setStyle(TextStyle style) {
        _style = style;
    }

    /**
     * @return the text.
     */
    public String text() {
        return _text;
    }

    /**
     * Set the text to display.
     * @param text to display
     */
    public void setText(String text) {
        _text = text;
    }

    /**
     * Set the pixel offset positioning the text.
     * @param x offset
     * @param y offset
     */
    public void setOffset(int x, int y) {
        _offsetX = x;
        _offsetY = y;
    }

    @Override
    public T data() {
        return _data;
    }

    @Override
    public void setData(T data) {
        _data = data;
    }

    @Override
    public void render(Graphics2D gc, boolean pathOnly) {
        // The style is applied before drawing and before measuring, since text metrics depend on
        // the font.
        _style.configure(gc);
        int gw = gc.width();
        int gh = gc.height();
        int x = (int) (_x * gw) + _offsetX;
        int y = (int) (_y * gh) + _offsetY;
        if (_style.hasFill()) {
            gc.fillText(x, y, _text);
        }
        if (_style.hasStroke()) {
            gc.strokeText(x, y, _text);
        }
    }

    @Override
    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh) {
        rh.ready();
        return null;
    }

    @Override
    public boolean fixedBoundingBox() {
        // The box depends on measured text and the canvas size, so it must be recomputed after a
        // resize.
        return false;
    }

    @Override
    public Rectangle boundingBox(Graphics2D gc) {
        _style.configure(gc);
        int gw = gc.width();
        int gh = gc.height();
        TextMetrics tm = gc.measureText(_text);
        // The pixel offset is included, so the box and hit area sit where offset text is drawn.
        return new Rectangle(_x + (double)_offsetX / (double)gw, _y + (double)_offsetY / (double)gh, (double)tm.width() / (double)gw, (double)tm.height() / (double)gh);
    }

    @Override
    public HitDistance hit(Graphics2D gc, int px, int py) {
        // Hits are tested against the measured text box, not the glyph outlines.
        return boundingBox(gc).hit(gc, px, py);
    }
}
