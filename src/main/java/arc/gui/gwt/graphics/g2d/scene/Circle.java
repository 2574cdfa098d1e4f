/*
 * Models a circle whose center is kept in canvas-relative units, multiplied by the canvas width or
 * height when drawn, while the radius and stroke width stay in pixels. render, hit and boundingBox
 * each reread the canvas size from the Graphics2D they receive, so the same circle follows canvas
 * resizes. hit reports three pixel distances that HitDistance ranks for picking, and move shifts
 * the center in relative units. The stroke colour has a persistent value and a temporary override
 * that restoreStrokeColour reverts. prepare has nothing to load and reports ready at once.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.StrokeStyle;
import arc.gui.gwt.graphics.g2d.scene.util.Distance;

public class Circle<T> implements EditableGraphicsObject<T>, HasStroke, HasFill {

    /**
     * Relative position: 0.5, 0.5 maps to the middle of the canvas at any size.
     */
    private Point _center;
    /**
     * Pixels, not relative units; boundingBox and scaledR divide by the canvas size to convert.
     */
    private double _radius;
    private Colour _originalStrokeColour;
    private Colour _fill;
    private Colour _strokeColour;
    private int _strokeWidth;
    private StrokeStyle _strokeStyle;
    private Rectangle _bb;
    private T _data;
    /**
     * Starts true, so a new circle counts as editable until setInEditMode(false) is called.
     */
    private boolean _editMode = true;

    public Circle(final double x, final double y, final int radius) {
        _center = new Point(x, y);
        _radius = radius;
        init();
    }

    /**
     * Keeps the given Point itself, not a copy, so move calls set on the caller's object.
     */
    public Circle(final Point point, final int radius) {
        _center = point;
        _radius = radius;
        init();
    }

    /**
     * Starts with no fill and a one-pixel black stroke; the original stroke colour is also black
     * until setStrokeColour is called.
     */
    private void init() {
        _fill = null;
        _strokeColour = RGB.BLACK;
        _originalStrokeColour = RGB.BLACK;
        _strokeWidth = 1;
        _data = null;
    }

    public double x() {
        return _center.x();
    }

    public double y() {
        return _center.y();
    }

    public double radius() {
        return _radius;
    }

    public void setRadius(final double radius) {
        _radius = radius;
    }

    public Point center() {
        return _center;
    }

    public void setStrokeColour(final Colour c) {
        _originalStrokeColour = c;
        _strokeColour = c;
    }

    public void setFillColour(final Colour c) {
        _fill = c;
    }

    public void setStrokeWidth(final int w) {
        _strokeWidth = w;
    }

    public void setStrokeStyle(final StrokeStyle s) {
        _strokeStyle = s;
    }

    public T data() {
        return _data;
    }

    public void setData(final T data) {
        _data = data;
    }

    public void render(final Graphics2D gc, final boolean pathOnly) {
        final int gw = gc.width();
        final int gh = gc.height();
        // Converts the relative center to pixels; on a 400 by 300 canvas, center 0.5, 0.25 gives
        // 200, 75.
        final int x = (int)(_center.x() * gw);
        final int y = (int)(_center.y() * gh);
        final double r = _radius;
        if (_fill != null) {
            gc.setFillColour(_fill);
            gc.fillCircle(x, y, r);
        }
        // A zero stroke width skips the outline; the fill is drawn first so the stroke sits on top
        // of it.
        if (_strokeWidth > 0) {
            gc.setStrokeColour(_strokeColour);
            gc.setStrokeWidth(_strokeWidth);
            gc.setStrokeStyle(_strokeStyle);
            gc.strokeCircle(x, y, r);
        }
    }

    /**
     * Nothing to load, so ready is signalled before returning; null tells a compound caller there
     * is no pending request to cancel.
     */
    public PrepareRequest prepare(final Graphics2D gc, final GraphicsObjectReadyHandler rh) {
        rh.ready();
        return null;
    }

    public boolean fixedBoundingBox() {
        return true;
    }

    /**
     * Recomputed on every call, so later moves, radius changes or canvas resizes are reflected.
     */
    public Rectangle boundingBox(final Graphics2D gc) {
        final int gw = gc.width();
        final int gh = gc.height();
        // The radius is converted into relative units separately per axis; a 10 pixel radius on a
        // 200 by 100 canvas gives half-sizes 0.05 and 0.1.
        final double w = _radius / gw;
        final double h = _radius / gh;
        _bb = new Rectangle(_center.x() - w, _center.y() - h, w * 2, h * 2);
        return _bb;
    }

    public HitDistance hit(final Graphics2D gc, final int px, final int py) {
        final int gw = gc.width();
        final int gh = gc.height();
        final int x = (int)(_center.x() * gw);
        final int y = (int)(_center.y() * gh);
        // All distances from here on are in pixels.
        final double cd = Distance.pointToPoint(x, y, px, py);
        final double od;
        // The object distance is zero anywhere inside the disc, otherwise the gap beyond the rim.
        if (cd <= _radius) {
            od = 0;
        } else {
            od = cd - _radius;
        }
        // The border band reaches one stroke width on each side of the rim; radius 10 and stroke 2
        // give a band from 8 to 12, so a point 13 away yields object 3, center 13, border 1.
        final double minr = _radius - _strokeWidth;
        final double maxr = _radius + _strokeWidth;
        final double bd;
        if (cd >= minr && cd <= maxr) {
            bd = 0;
        } else if (cd < minr) {
            bd = minr - cd;
        } else {
            bd = cd - maxr;
        }
        return new HitDistance(od, cd, bd);
    }

    public boolean inEditMode() {
        return _editMode;
    }

    public void setInEditMode(final boolean editMode) {
        _editMode = editMode;
    }

    /**
     * The offset is in relative units, matching the center.
     */
    public void move(final Point offset) {
        _center.set(_center.x() + offset.x(), _center.y() + offset.y());
    }

    /**
     * Converts the pixel radius to relative units using the width only; radius 10 on a 200 wide
     * canvas gives 0.05.
     */
    public static <T> double scaledR(final Graphics2D gc, final Circle<T> c) {
        final int gw = gc.width();
        return c.radius() / gw;
    }

    public int strokeWidth() {
        return _strokeWidth;
    }

    public Colour strokeColour() {
        return _strokeColour;
    }

    public StrokeStyle strokeStyle() {
        return _strokeStyle;
    }

    /**
     * Changes only the drawn colour; the value from setStrokeColour is kept for
     * restoreStrokeColour.
     */
    public void setTemporaryStrokeColour(final Colour c) {
        _strokeColour = c;
    }

    public void restoreStrokeColour() {
        _strokeColour = _originalStrokeColour;
    }

}
