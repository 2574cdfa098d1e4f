/*
 * Closed, filled polygon that may contain holes, which are other graphics objects cut out of the
 * fill. Without holes it strokes and fills the createPath outline directly. With holes it fills
 * offscreen, clears each hole with XOR compositing, and then blends the result onto the canvas.
 * Hit testing combines an even-odd inside test, the distance to the closed outline and the hole
 * hits, so a point inside a hole counts as a miss.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.graphics.g2d.CompositeOperation;
import arc.gui.gwt.graphics.g2d.Graphics2D;

import java.util.ArrayList;
import java.util.List;

public class Polygon<T> extends Polybased<T> implements EditableGraphicsObject<T>, HasStroke, HasFill, CanHaveHoles {

    private Colour _fill;
    /**
     * Stays null until addHole or setHoles is called; render chooses its drawing path on whether
     * this is null.
     */
    protected List<GraphicsObject> _holes;

    public Polygon(List<Point> points) {
        super(points);
        // With the default black stroke, the fill starts as black at 30% alpha.
        _fill = strokeColour().withAlpha(0.3);
    }

    public Colour fillColour() {
        return _fill;
    }

    @Override
    public void setFillColour(Colour c) {
        this._fill = c;
    }

    @Override
    public List<GraphicsObject> holes() {
        return _holes;
    }

    @Override
    public void addHole(GraphicsObject go) {
        if (_holes == null) {
            _holes = new ArrayList<>();
        }
        _holes.add(go);
    }

    @Override
    public void setHoles(List<GraphicsObject> holes) {
        _holes = holes;
    }

    @Override
    public void render(Graphics2D gc, boolean pathOnly) {
        if (_holes == null) {
            renderWithoutHoles(gc, pathOnly);
        } else {
            renderWithHoles(gc, pathOnly);
        }
    }

    private void renderWithoutHoles(Graphics2D gc, boolean pathOnly) {
        createPath(gc);
        // The caller wants only the path, for example when this polygon is used as another shape's
        // hole.
        if (pathOnly) {
            return;
        }
        gc.setStrokeWidth(strokeWidth());
        gc.setStrokeColour(strokeColour());
        gc.setStrokeStyle(strokeStyle());
        gc.stroke();

        // The object's own path-only flag leaves the outline open, so filling is skipped.
        if (pathOnly || pathOnly()) {
            return;
        }

        if (_fill != null) {
            gc.setFillColour(_fill);
            gc.fill();
        }
    }

    /**
     * The fill is painted fully opaque offscreen so that XOR clears the hole pixels completely.
     * The fill's alpha is then applied once, as the global alpha when the offscreen image is
     * composited.
     */
    private void renderWithHoles(Graphics2D gc, boolean pathOnly) {
        Graphics2D dc;

        if (_holes == null) {
            dc = gc;
        } else {
            dc = gc.offscreenGraphics();
        }

        createPath(dc);

        if (_fill != null) {
            dc.setFillColour(_fill.withAlpha(1.0));
            dc.fill();
        }

        dc.setCompositeOperation(CompositeOperation.XOR);
        for (GraphicsObject go : _holes) {
            // Each hole supplies only its path; filling it under XOR clears the pixels it
            // overlaps.
            go.render(dc, true);
            dc.fill();
        }

        dc.setCompositeOperation(CompositeOperation.SOURCE_OVER);
        if (_fill != null) {
            gc.setGlobalAlpha(_fill.alpha());
        }
        gc.drawOffscreenGraphics();
        // Reset so that later drawing on gc is not faded.
        gc.setGlobalAlpha(1.0);

        if (strokeColour() != null) {
            createPath(gc);
            gc.setStrokeWidth(strokeWidth());
            gc.setStrokeColour(strokeColour());
            gc.setStrokeStyle(strokeStyle());
            gc.stroke();

            // Hole outlines are stroked with the stroke settings this polygon set just above.
            for (GraphicsObject go : _holes) {
                go.render(gc, true);
                gc.stroke();
            }
        }

    }

    @Override
    public HitDistance hit(Graphics2D gc, int px, int py) {
        HitDistance hd = null;
        if (points().size() == 1) {
            return boundingBox(gc).hit(gc, px, py);
        }
        if (_holes != null) {
            for (GraphicsObject go : _holes) {
                HitDistance gdh = go.hit(gc, px, py);
                if (hd == null) {
                    hd = gdh;
                } else {
                    if (gdh.isCloserThan(hd)) {
                        hd = gdh;
                    }
                }
            }
        }
        // get the center and boundary for the outline
        Rectangle r = boundingBox(gc);
        // Distance from the centre of the bounding box, taken from its hit result.
        double cd = r.hit(gc, px, py).center();
        List<Point> outline = new ArrayList<>(points());
        if (!outline.isEmpty()) {
            // Repeating the first point makes Polyline.hit also measure the closing edge.
            outline.add(outline.get(0));
        }
        double bd = Polyline.hit(gc, outline, px, py, strokeWidth()).border();
        // the polygon provides an object-distance of 0 if inside
        double od;
        if (inside(gc, px, py))
            od = 0.0;
        else
            od = bd;
        HitDistance pd = new HitDistance(od, cd, bd);
        // A hole whose object distance is 0 contains the point, so the polygon reports
        // Integer.MAX_VALUE as its object distance.
        if (hd != null && hd.object() == 0.0) return new HitDistance(Integer.MAX_VALUE, cd, bd);
        else return pd;
    }

    /**
     * Even-odd test in fractional coordinates: each edge that spans nx and lies below ny at nx
     * flips the result. For the unit square and (0.5, 0.5), only the bottom edge, at y=0, counts,
     * which is odd, so the point is inside. The half-open span test stops a shared vertex from
     * being counted twice, and vertical edges never pass it, so the division cannot be by zero.
     */
    private boolean inside(Graphics2D gc, int px, int py) {
        if (points().size() <= 1) {
            return false;
        }
        double nx = ((double) px) / ((double) gc.width());
        double ny = ((double) py) / ((double) gc.height());
        int numPoints = points().size();
        boolean inPoly = false;
        // j starts at the last vertex, so the first edge tested is the closing edge.
        int j = numPoints - 1;

        for (int i = 0; i < numPoints; i++) {
            Point vertex1 = points().get(i);
            Point vertex2 = points().get(j);
            if (vertex1.x() < nx && vertex2.x() >= nx
                    || vertex2.x() < nx && vertex1.x() >= nx) {
                if (vertex1.y() + (nx - vertex1.x()) / (vertex2.x() - vertex1.x())
                        * (vertex2.y() - vertex1.y()) < ny) {
                    inPoly = !inPoly;
                }
            }
            j = i;
        }
        return inPoly;
    }

    @Override
    public void move(Point offset) {
        // Only holes that are Polygons move along with the polygon; other hole types keep their
        // place.
        if (_holes != null) {
            for (GraphicsObject go : _holes) {
                if (go instanceof Polygon) {
                    ((Polygon) go).move(offset);
                }
            }
        }
        super.move(offset);
    }

}
