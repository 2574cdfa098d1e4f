package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.graphics.g2d.CompositeOperation;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.StrokeStyle;
import arc.gui.gwt.graphics.g2d.scene.util.Distance;

import java.util.ArrayList;
import java.util.List;

/**
 * A rectangle is specified by it's left-top corner and dimensions. Additionally, the width
 * and height, and the offset from dragging it can be specified and the rectangle can be
 * associated with an object.
 * @param <T> the data type
 */
public class Rectangle<T> implements EditableGraphicsObject<T>, HasStroke, HasFill, CanHaveHoles {
    private double _x;
    private double _y;
    private double _width;
    private double _height;
    /**
     * Holds the colour last set through setStrokeColour so restoreStrokeColour can undo a
     * temporary colour; it starts as the default stroke colour.
     */
    private Colour _originalStroke; // in case the stroke is planned to be changed temporarily
    private Colour _fill;
    private Colour _stroke;
    private int _strokeWidth;
    private boolean _strokeOuter; // stroke on the outside of rectangle (default is inner)
    private int _minWidth;
    private int _minHeight;
    private T _data;
    private List<GraphicsObject> _holes;
    private StrokeStyle _strokeStyle;
    private boolean _editMode=true;
    /**
     * Cached corner list reused by points(), so callers holding it see the corners update on the
     * next call.
     */
    List<Point> _points;

    public Rectangle(double x, double y, double width, double height) {
        _x = x;
        _y = y;
        _width = width;
        _height = height;
        _fill = null;
        // Defaults give a black one pixel inner stroke and no fill.
        _stroke = RGB.BLACK;
        _originalStroke = _stroke;
        _strokeWidth = 1;
        _strokeOuter = false;
        _minWidth = 0;
        _minHeight = 0;
        _data = null;
    }

    public double x() {
        return _x;
    }

    public double y() {
        return _y;
    }

    public double width() {
        return _width;
    }

    public double height() {
        return _height;
    }

    public void setWidthAndHeight(double w, double h) {
        _width = w;
        _height = h;
    }

    public void setLeftTop(double x, double y) {
        _x = x;
        _y = y;
    }

    public double left() {
        return _x;
    }

    public double top() {
        return _y;
    }

    public double right() {
        return _x + _width;
    }

    public double bottom() {
        return _y + _height;
    }

    @Override
    public List<GraphicsObject> holes() {
        return _holes;
    }

    @Override
    public void addHole(GraphicsObject go) {
        // The list is created lazily; render() treats a null list as having no holes.
        if (_holes == null) {
            _holes = new ArrayList<GraphicsObject>();
        }
        _holes.add(go);
    }

    @Override
    public void setHoles(List<GraphicsObject> holes) {
        // Passing null switches render() back to the path without holes.
        _holes = holes;
    }

    /**
     * If the graphical representation is not greater than the specified width, then the
     * passed value is used as the width.
     * @param minWidth minimum width to render
     */
    public void setMinRenderWidth(int minWidth) {
        _minWidth = minWidth;
    }

    /**
     * If the graphical representation is not greater than the specified height, then the
     * passed value is used as the height.
     * @param minHeight minimum height to render
     */
    public void setMinRenderHeight(int minHeight) {
        _minHeight = minHeight;
    }

    /**
     * If the graphical representation is not greater than the specified size, then the
     * passed values are used as the size.
     * @param w minimum width to render
     * @param h minimum height to render
     */
    public void setMinRenderSize(int w, int h) {
        _minWidth = w;
        _minHeight = h;
    }

    @Override
    public Colour strokeColour() {
        return _stroke;
    }

    @Override
    public void setStrokeColour(Colour c) {
        _originalStroke = c;
        _stroke = c;
    }

    public Colour fillColour() {return _fill;}

    @Override
    public void setFillColour(Colour c) {
        _fill = c;
    }

    @Override
    public int strokeWidth() {
        return _strokeWidth;
    }

    @Override
    public void setStrokeWidth(int w) {
        _strokeWidth = w;
    }

    @Override
    public void setStrokeStyle(StrokeStyle s) {
        _strokeStyle = s;
    }

    public boolean strokeOuter() {
        return _strokeOuter;
    }

    public void setStrokeOuter(boolean so) {
        _strokeOuter = so;
    }

    @Override
    public T data() {return _data;}

    @Override
    public void setData(T data) {_data = data;}

    @Override
    public void render(Graphics2D gc, boolean pathOnly) {
        if (_holes == null) {
            renderWithoutHoles(gc, pathOnly);
        } else {
            renderWithHoles(gc, pathOnly);
        }
    }

    private void createPath(Graphics2D gc) {
        int gw = gc.width();
        int gh = gc.height();
        // Each corner is truncated separately, so the pixel width can differ by one from
        // truncating _width * gw on its own.
        int ax = (int) (_x * gw);
        int ay = (int) (_y * gh);
        int bx = (int) ((_x + _width) * gw);
        int by = (int) ((_y + _height) * gh);
        createPath(gc, ax, ay, bx, by);
    }

    /**
     * Traces the four corners and returns to the start so the closed path can be filled or
     * stroked, and hole objects can reuse the same shape.
     */
    public static void createPath(Graphics2D gc, int x1, int y1, int x2, int y2) {
        gc.beginPath();
        gc.moveTo(x1, y1);
        gc.lineTo(x1, y2);
        gc.lineTo(x2, y2);
        gc.lineTo(x2, y1);
        gc.lineTo(x1, y1);
        gc.closePath();
    }

    /**
     * When pathOnly is set only the path is built, letting a caller such as a holed parent fill or
     * stroke it.
     */
    private void renderWithoutHoles(Graphics2D gc, boolean pathOnly) {
        if (pathOnly) {
            createPath(gc);
            return;
        }
        int gw = gc.width();
        int gh = gc.height();
        int x = (int)(_x * gw);
        int y = (int)(_y * gh);
        int w = (int) (_width * gw);
        int h = (int) (_height * gh);
        // The minimum render size applies to the fill only; the stroked path below still uses the
        // unclamped corners.
        if (Math.abs(w) < _minWidth) {
            w = _minWidth;
        }
        if (Math.abs(h) < _minHeight) {
            h = _minHeight;
        }
        // Growing by the stroke width on each side makes the fill cover the outer stroke, e.g.
        // width 1 turns a 10x10 fill at (5,5) into 12x12 at (4,4).
        if (_strokeOuter) {
            x -= _strokeWidth;
            y -= _strokeWidth;
            w += _strokeWidth * 2;
            h += _strokeWidth * 2;
        }
        if (_fill != null) {
            gc.setFillColour(_fill);
            gc.fillRect(x, y, w, h);
        }
        if (_strokeWidth > 0) {
            createPath(gc);
            gc.setStrokeWidth(_strokeWidth);
            gc.setStrokeColour(_stroke);
            gc.setStrokeStyle(_strokeStyle);
            gc.stroke();
        }
    }

    /**
     * Holes are cut out on an offscreen canvas so the XOR step does not erase what is already
     * drawn on screen.
     */
    private void renderWithHoles(Graphics2D gc, boolean pathOnly) {
        // render outputs to a offscreen canvas
        Graphics2D dc;
        if (_holes == null) {
            dc = gc;
        } else {
            dc = gc.offscreenGraphics();
        }
        // fill the rectangle
        createPath(dc);
        if (_fill != null) {
            // Filled fully opaque so XOR removes the holes cleanly; the fill's real alpha is
            // applied when the offscreen image is copied back.
            dc.setFillColour(_fill.withAlpha(1.0));
            dc.fill();
        }

        // then remove all the holes
        dc.setCompositeOperation(CompositeOperation.XOR);
        for (GraphicsObject go: _holes) {
            go.render(dc, true);
            dc.fill();
        }
        // Reset so later drawing on the offscreen canvas composites normally.
        dc.setCompositeOperation(CompositeOperation.SOURCE_OVER);

        // render the filled rectangle from offscreen to the screen
        if (_fill != null) {
            // The global alpha is reset to 1.0 afterwards so later objects are not drawn
            // translucent.
            gc.setGlobalAlpha(_fill.alpha());
            gc.drawOffscreenGraphics();
            gc.setGlobalAlpha(1.0);
        }

        // render the outline of the rectangle and it's holes
        if (_stroke != null) {
            createPath(gc);
            gc.setStrokeWidth(_strokeWidth);
            gc.setStrokeColour(_stroke);
            gc.stroke();
            for (GraphicsObject go : _holes) {
                go.render(gc, true);
                gc.stroke();
            }
        }
    }

    @Override
    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh) {
        rh.ready();
        return null;
    }

    @Override
    public boolean fixedBoundingBox() {
        return true;
    }

    @Override
    public Rectangle boundingBox(Graphics2D gc) {
        // The rectangle is its own bounding box, which is why fixedBoundingBox returns true.
        return this;
    }

    @Override
    public HitDistance hit(Graphics2D gc, int px, int py) {
        HitDistance hd = null;
        if (_holes != null) {
            for (GraphicsObject go : _holes) {
                HitDistance gdh = go.hit(gc, px, py);
                if (hd == null) {
                    hd = gdh;
                } else if (gdh.isCloserThan(hd)) {
                    hd = gdh;
                }
            }
        }

        int width;
        int x;
        int height;
        int y;
        int gw = gc.width();
        int gh = gc.height();
        // Negative sizes are normalised so x and y are the top-left pixel, e.g. x=100, width=-40
        // gives x=60, width=40.
        if (_width >= 0) {
            width = (int) (_width * gw);
            x = (int) (_x * gw);
        } else {
            width = -(int) (_width * gw);
            x = (int) (_x * gw) - width;
        }
        if (_height >= 0) {
            height = (int) (_height * gh);
            y = (int) (_y * gh);
        } else {
            height = -(int) (_height * gh);
            y = (int) (_y * gh) - height;
        }
        // Integer division, so the centre is rounded down to a whole pixel before being widened to
        // double.
        double cx = x + width / 2;
        double cy = y + height / 2;
        double cd = Distance.pointToPoint(cx, cy, px, py);

        // object distance
        int minX = x - _strokeWidth;
        int maxX = x + width + _strokeWidth;
        int minY = y - _strokeWidth;
        int maxY = y + height + _strokeWidth;
        double od, bd;
        // Outside the grown box the object and border distances are equal: distance to the nearest
        // corner or edge.
        if (px < minX) {
            if (py < minY) {
                od = Distance.pointToPoint(minX, minY, px, py);
            } else if (py > maxY) {
                od = Distance.pointToPoint(minX, maxY, px, py);
            } else {
                od = minX - px;
            }
            bd = od;
        } else if (px > maxX) {
            if (py < minY) {
                od = Distance.pointToPoint(maxX, minY, px, py);
            } else if (py > maxY) {
                od = Distance.pointToPoint(maxX, maxY, px, py);
            } else {
                od = px - maxX;
            }
            bd = od;
        } else {
            // Inside this branch px is already between minX and maxX, so the nested corner checks
            // never match and only the edge distance is used.
            if (py < minY) {
                if (px < minX) {
                    od = Distance.pointToPoint(minX, minY, px, py);
                } else if (px > maxX) {
                    od = Distance.pointToPoint(maxX, minY, px, py);
                } else {
                    od = minY - py;
                }
                bd = od;
            } else if (py > maxY) {
                if (px < minX) {
                    od = Distance.pointToPoint(minX, maxY, px, py);
                } else if (px > maxX) {
                    od = Distance.pointToPoint(maxX, maxY, px, py);
                } else {
                    od = py - maxY;
                }
                bd = od;
            } else {
                // px and py are inside the box
                // bd is distance to the closest edge
                od = 0.0;

                // The border distance is measured from the inner edge of the stroke, so a point on
                // the stroke gives a negative value, clamped to zero below.
                double bx1 = x + _strokeWidth;
                double bx2 = x + width - _strokeWidth;
                double by1 = y + _strokeWidth;
                double by2 = y + height - _strokeWidth;
                double dx1 = px - bx1;
                double dx2 = bx2 - px;
                double dy1 = py - by1;
                double dy2 = by2 - py;
                bd = dx1;
                if (dx2 < bd) {
                    bd = dx2;
                }
                if (dy1 < bd) {
                    bd = dy1;
                }
                if (dy2 < bd) {
                    bd = dy2;
                }

                // clamp to zero if the stroke is thicker than the box
                if (bd < 0.0) {
                    bd = 0.0;
                }
            }
        }

        // hit distance to the rectangle object itself
        HitDistance rd = new HitDistance(od, cd, bd);

        // prioritise fill to holes within it
        if (hd != null && hd.object() == 0.0) {
            return new HitDistance(Integer.MAX_VALUE, cd, bd);
        } else {
            return rd;
        }
    }

    /**
     * Creates a bounding box for a set of points.
     * @param points points to get a bounding rectangle for
     * @param gc used to calculate the bounding rectangle based on the ratio of the canvas
     * @return points bounding rectangle
     */
    public static Rectangle boundingBox(List<Point> points, Graphics2D gc) {
        // Empty or null input yields a zero-sized rectangle at the origin.
        if (points == null || points.isEmpty()) {
            return new Rectangle(0, 0, 0, 0);
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point p: points) {
            if (p.x() < minX) {
                minX = p.x();
            }
            if (p.x() > maxX) {
                maxX = p.x();
            }
            if (p.y() < minY) {
                minY = p.y();
            }
            if (p.y() > maxY) {
                maxY = p.y();
            }
        }
        double width = maxX - minX;
        double height = maxY - minY;

        int gw = gc.width();
        int gh = gc.height();
        double w = 1.0 / (double) gw;
        double h = 1.0 / (double) gh;
        // A box narrower than two pixels is widened to two pixels around its left edge, e.g. a
        // single point on a 200 pixel canvas gives width 0.01 starting 0.005 to its left.
        if (width < 2 * w) {
            width = 2 * w;
            minX -= w;
        }
        if (height < 2 * h) {
            height = 2 * h;
            minY -= h;
        }

        return new Rectangle(minX, minY, width, height);
    }

    @Override
    public String toString() {
        return "[" + left() + "," + top() + " - " + right() + ", " + bottom() + "]";
    }

    @Override
    public boolean inEditMode() {
        return _editMode;
    }

    @Override
    public void setInEditMode(boolean editMode) {
        _editMode = editMode;
    }

    @Override
    public void move(Point offset) {
        _x += offset.x();
        _y += offset.y();
    }

    /**
     * Corner order is top-left, top-right, bottom-right, bottom-left; the same Point instances are
     * reused and updated on each call.
     */
    public List<Point> points() {
        if (_points == null) {
            _points = new ArrayList<Point>();
            _points.add(new Point(_x, _y));
            _points.add(new Point(_x + _width, _y));
            _points.add(new Point(_x + _width, _y + _height));
            _points.add(new Point(_x, _y + _height));
        } else {
            _points.get(0).set(_x, _y);
            _points.get(1).set(_x + _width, _y);
            _points.get(2).set(_x + _width, _y + _height);
            _points.get(3).set(_x, _y + _height);
        }

        return _points;
    }

    @Override
    public StrokeStyle strokeStyle() {
        return _strokeStyle;
    }

    @Override
    public void setTemporaryStrokeColour(Colour c) {
        _stroke = c;
    }

    @Override
    public void restoreStrokeColour() {
        _stroke = _originalStroke;
    }
}
