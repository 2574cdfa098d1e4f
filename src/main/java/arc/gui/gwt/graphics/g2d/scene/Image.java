/*
 * Draws a raster image into a rectangle given in canvas-relative units. prepare converts that
 * rectangle to pixels, calls resize on the source image and reuses the existing GraphicsImage
 * unless the resized width or height changed, then reports ready either at once or through loaded
 * when the image finishes loading. render draws the whole loaded image scaled into the pixel
 * rectangle from the last prepare, so prepare must run before render and again after the canvas
 * size changes. Hit testing delegates to the relative bounding rectangle.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.GraphicsImage;

public class Image<T> implements GraphicsObject<T>, GraphicsImage.LoadHandler {

    private arc.gui.image.Image _image;
    private double _x;
    private double _y;
    private double _w;
    private double _h;
    private double _opacity;
    /**
     * Pixel size of the current GraphicsImage; -1 before one exists.
     */
    private int _iw;
    private int _ih;
    /**
     * Pixel destination rectangle, computed in prepare and used by render.
     */
    private int _dx;
    private int _dy;
    private int _dw;
    private int _dh;
    private GraphicsImage _gi;
    /**
     * Handler from the latest prepare, called from loaded when the image finishes.
     */
    private GraphicsObjectReadyHandler _rh;
    private T _data;

    public Image(final arc.gui.image.Image image, final double x, final double y, final double w, final double h) {
        _image = image;
        _x = x;
        _y = y;
        _w = w;
        _h = h;
        _opacity = 1;
        _iw = -1;
        _ih = -1;
        _gi = null;
        _data = null;
    }

    public double opacity() {
        return _opacity;
    }

    public void setOpacity(final double opacity) {
        _opacity = opacity;
    }

    public T data() {
        return _data;
    }

    public void setData(final T data) {
        _data = data;
    }

    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh) {
        final int gw = gc.width();
        final int gh = gc.height();
        // For x 0.25 and w 0.5 on a 400 pixel wide canvas, _dx is 100 and _dw is 200.
        _dx = (int)(_x * gw);
        _dy = (int)(_y * gh);
        _dw = (int)(_w * gw);
        _dh = (int)(_h * gh);
        // A rectangle under one pixel wide or tall truncates to zero, so nothing is loaded and
        // render draws nothing.
        if (_dw == 0 || _dh == 0) {
            _gi = null;
            rh.ready();
            return null;
        }
        _rh = rh;
        final arc.gui.image.Image i = _image.resize(_dw, _dh);
        if (_gi == null || i.width() != _iw || i.height() != _ih) {
            _gi = new GraphicsImage(i.serverPath(), i.width(), i.height());
            _iw = i.width();
            _ih = i.height();
        }
        // Ready is called now if the image is already loaded; otherwise this object becomes the
        // load handler.
        if (_gi.loaded()) {
            rh.ready();
        } else {
            _gi.setLoadHandler(this);
        }
        return null;
    }

    public void render(final Graphics2D gc, final boolean pathOnly) {
        if (_gi == null)
            return;
        gc.drawImage(_gi, 0, 0, _gi.actualWidth(), _gi.actualHeight(), _dx, _dy, _dw, _dh, _opacity);
    }

    public void loaded(GraphicsImage di) {
        _rh.ready();
    }

    public boolean fixedBoundingBox() {
        return true;
    }

    public Rectangle boundingBox(final Graphics2D gc) {
        return new Rectangle(_x, _y, _w, _h);
    }

    public HitDistance hit(final Graphics2D gc, final int x, final int y) {
        return boundingBox(gc).hit(gc, x, y);
    }

}
