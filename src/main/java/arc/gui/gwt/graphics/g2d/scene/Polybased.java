/*
 * Base class for outline shapes built from an ordered list of points. Each point is a fraction of
 * the canvas width and height. It holds the stroke settings, a data payload and the edit and
 * path-only flags. Subclasses supply render and hit, and call createPath to trace the outline in
 * pixels. getEdgeWithinProximity and intersect let an editor find the segment near the pointer and
 * check whether a new vertex placed there would make the outline cross itself.
 * setTemporaryStrokeColour swaps the drawn colour, and restoreStrokeColour brings back the last
 * colour given to setStrokeColour.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.StrokeStyle;
import arc.gui.gwt.graphics.g2d.scene.util.Distance;
import arc.gui.gwt.graphics.g2d.scene.util.Intersection;

import java.util.List;

public abstract class Polybased<T> implements EditableGraphicsObject<T>, HasStroke {

    /**
     * Stored as passed in, so move shifts the caller's Point objects in place.
     */
    private List<Point> _points;
    private Colour _stroke;
    private int _strokeWidth;
    private StrokeStyle _strokeStyle;
    /**
     * The colour restoreStrokeColour returns to; only the constructor and setStrokeColour change
     * it, so temporary colours never overwrite it.
     */
    private Colour _originalStroke;
    /**
     * Replaced on every boundingBox call with a box computed from the current points.
     */
    private Rectangle _bb;
    private T _data;
    private boolean _editMode = true;
    /**
     * When set, createPath leaves the outline open with no closing segment, and Polygon skips its
     * fill.
     */
    private boolean _pathOnly;


    /**
     * Stroke defaults to black at width 10. The original stroke starts as the same black, so
     * restoreStrokeColour before any setStrokeColour brings back the default.
     */
    public Polybased(List<Point> points) {
        this._points = points;
        this._stroke = RGB.BLACK;
        this._originalStroke = _stroke;
        this._strokeWidth = 10;
        this._data = null;
    }

    public List<Point> points() {
        return _points;
    }

    @Override
    public Colour strokeColour() {
        return _stroke;
    }

    @Override
    public void setStrokeColour(Colour c) {
        // Updating both colours makes this the colour that a later restoreStrokeColour brings
        // back.
        this._originalStroke = c;
        this._stroke = c;
    }

    @Override
    public int strokeWidth() {
        return _strokeWidth;
    }

    @Override
    public void setStrokeWidth(int w) {
        this._strokeWidth = w;
    }

    @Override
    public void setStrokeStyle(StrokeStyle s) {
        this._strokeStyle = s;
    }

    @Override
    public StrokeStyle strokeStyle() {
        return _strokeStyle;
    }

    @Override
    public T data() {
        return _data;
    }

    @Override
    public void setData(T data) {
        this._data = data;
    }

    @Override
    public abstract void render(Graphics2D gc, boolean pathOnly);

    /**
     * Scales each point by the canvas size into pixels, e.g. (0.25, 0.5) on an 800x600 canvas
     * gives (200, 300), and builds a path without drawing it; a null or empty list leaves the path
     * untouched.
     */
    protected void createPath(Graphics2D gc) {
        int gw = gc.width();
        int gh = gc.height();
        if (_points == null || _points.size() == 0) return;
        Point ip = _points.get(0);
        int ix = (int) (ip.x() * gw);
        int iy = (int) (ip.y() * gh);
        // A lone point becomes a one-pixel rectangle, so there is still a path to stroke or fill.
        if (_points.size() == 1) {
            Rectangle.createPath(gc, ix, iy, ix + 1, iy + 1);
        } else {
            gc.beginPath();
            gc.moveTo(ix, iy);
            // The first point is skipped in the loop because moveTo has already placed it.
            boolean first = true;
            for (Point p : _points) {
                if (first) {
                    first = false;
                    continue;
                }
                int px = (int) (p.x() * gw);
                int py = (int) (p.y() * gh);
                gc.lineTo(px, py);
            }
            // Going back to the first vertex closes the shape; in path-only mode the points stay
            // an open chain.
            if (!_pathOnly) {
                gc.lineTo(ix, iy);
                gc.closePath();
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
        // Recomputed from the current points on every call, so the box follows moves and edits.
        this._bb = Rectangle.boundingBox(_points, gc);
        return _bb;
    }


    @Override
    abstract public HitDistance hit(Graphics2D gc, int px, int py);

    /**
     * Returns the index i of the first segment from point i to point i+1 that lies within 9 pixels
     * of (px, py), or -1 if there is none; the closing segment from the last point back to the
     * first is not tested.
     */
    public int getEdgeWithinProximity(Graphics2D gc, int px, int py) {
        Point ps = new Point(px, py);
        int i, size = _points.size();

        int gw = gc.width();
        int gh = gc.height();

        for (i = 0; i < size - 1; i++) {
            int ax = (int) (_points.get(i).x() * gw);
            int ay = (int) (_points.get(i).y() * gh);
            Point a = new Point(ax, ay);
            int bx = (int) (_points.get(i + 1).x() * gw);
            int by = (int) (_points.get(i + 1).y() * gh);
            Point b = new Point(bx, by);
            double minX = Math.min(a.x(), b.x());
            double maxX = Math.max(a.x(), b.x());
            double minY = Math.min(a.y(), b.y());
            double maxY = Math.max(a.y(), b.y());

            // Cheap rejection first: the exact distance is computed only when the point falls
            // inside the segment's box grown by 9 pixels on every side.
            if (!(ps.x() < minX - 9 || ps.x() > maxX + 9) &&
                    !(ps.y() < minY - 9 || ps.y() > maxY + 9)) {


                double dis = Distance.lineToPoint(a, b, ps);
                if (dis < 9) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Works in fractions of the canvas, so the pixel point is divided by the canvas size. It
     * reports whether either of the two new edges, from vertex index to the point and from the
     * next vertex to the point, crosses an existing segment. This is the check needed when
     * inserting a vertex on the edge that getEdgeWithinProximity found.
     */
    public boolean intersect(Graphics2D gc, int index, int px, int py) {
        int i;
        int size;

        double nx = ((double) px) / ((double) gc.width());
        double ny = ((double) py) / ((double) gc.height());
        Point ps = new Point(nx, ny);
        size = _points.size();

        int indexm = index;
        int indexn = indexm + 1;
        // After the last vertex the successor wraps to vertex 0, which treats the outline as
        // closed.
        indexn = indexn >= size ? 0 : indexn;

        Point m = _points.get(indexm);
        Point n = _points.get(indexn);
        double minXm = Math.min(m.x(), ps.x());
        double maxXm = Math.max(m.x(), ps.x());
        double minYm = Math.min(m.y(), ps.y());
        double maxYm = Math.max(m.y(), ps.y());
        double minXn = Math.min(n.x(), ps.x());
        double maxXn = Math.max(n.x(), ps.x());
        double minYn = Math.min(n.y(), ps.y());
        double maxYn = Math.max(n.y(), ps.y());

        for (i = 0; i < size - 1; i++) {

            Point a = _points.get(i);
            Point b = _points.get(i + 1);
            double minX = Math.min(a.x(), b.x());
            double maxX = Math.max(a.x(), b.x());
            double minY = Math.min(a.y(), b.y());
            double maxY = Math.max(a.y(), b.y());

            // Segments that share an end with m are skipped, because touching at that vertex is
            // not a crossing; the strict box-overlap test runs before the exact intersection test.
            if (indexm != i && indexm != i + 1 && !(maxXm <= minX || minXm >= maxX) && !(maxYm <= minY || minYm >= maxY) && Intersection.linesIntersect(m, ps, a, b)) {
                return true;
            }

            if (indexn != i && indexn != i + 1 && !(maxXn <= minX || minXn >= maxX) && !(maxYn <= minY || minYn >= maxY) && Intersection.linesIntersect(n, ps, a, b)) {
                return true;
            }
        }
        return false;
    }

    public boolean pathOnly() {
        return _pathOnly;
    }

    public void setPathOnly(boolean pathOnly) {
        this._pathOnly = pathOnly;
    }

    @Override
    public boolean inEditMode() {
        return _editMode;
    }

    @Override
    public void setInEditMode(boolean editMode) {
        this._editMode = editMode;
    }

    @Override
    public void move(Point offset) {
        // Offset is added in the same fractional units as the points.
        for (Point p : this._points) {
            p.set(p.x() + offset.x(), p.y() + offset.y());
        }
    }

    @Override
    public void setTemporaryStrokeColour(Colour c) {
        // _originalStroke is left alone, so restoreStrokeColour can undo this.
        _stroke = c;
    }

    @Override
    public void restoreStrokeColour() {
        this._stroke = _originalStroke;
    }
}
