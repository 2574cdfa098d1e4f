package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polybased;
import arc.gui.gwt.graphics.g2d.scene.Polygon;
import arc.gui.gwt.graphics.g2d.scene.util.Distance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Update a Polybased to add an additional point. Keeps track of edits
 * in order to undo them.
 */
public class OpUpdatePolybased<T> implements EditOp {

    /**
     * When _smartEdit is on and the shape is a Polygon, the point is placed to avoid
     * self-crossing. Otherwise it is appended.
     */
    private GesturePolybasedHandler<T> _gh;
    private Polybased<T> _polybased;
    private Point _point;
    private EditHandleForPolybased<T> _newlyAddedHandle;
    private boolean _smartEdit;

    public OpUpdatePolybased(GesturePolybasedHandler<T> gh, Polybased<T> p, Point pp) {
        _gh = gh;
        _polybased = p;
        _point = pp;
    }

    @Override
    public void apply() {
        if (_polybased instanceof Polygon && _smartEdit) {
            smartInsert(_point);
        } else {
            _polybased.points().add(_point);
        }
        if (editMode()) {
            _newlyAddedHandle = new EditHandleForPolybased<>(_gh, _polybased, _point);
            _gh.editor().addEditHandle(_newlyAddedHandle);
            GesturePolybasedHandler.highlightFrontLinePoint(_polybased, _gh.editor());
        }
        _gh.editor().updated();
    }

    @Override
    public void undo() {
        _polybased.points().remove(_point);
        // Removes both the point and its handle whether or not edit mode was on in apply().
        _gh.editor().removeEditHandle(_polybased, _point);
        GesturePolybasedHandler.highlightFrontLinePoint(_polybased, _gh.editor());
        _gh.editor().updated();
    }

    public EditHandleForPolybased<T> newlyAddedHandle() {
        return _newlyAddedHandle;
    }

    public void setSmartEdit(boolean enable) {
        _smartEdit = enable;
    }

    private boolean editMode() {
        return _polybased.inEditMode();
    }

    // Insert the new point into the point list so that new line segments
    // involved with the new point do not intersect with existing line segments.
    private void smartInsert(Point point) {
        List<Point> points = _polybased.points();
        Graphics2D gc = _gh.editor().sceneWidget().getGraphics2D();
        int gw = gc.width();
        int gh = gc.height();
        // Converted to Pixels.
        int px = (int) (point.x() * gw);
        int py = (int) (point.y() * gh);

        int size = points.size();
        // If the polygon has one or two vertexes, the lines cannot possibly
        // overlap, so simply add the point.
        if (size <= 2) {
            points.add(point);
            return;
        }

        // If the new point overlaps with an existing edge, insert it along
        // that edge.
        int index = _polybased.getEdgeWithinProximity(gc, px, py);
        if (index != -1) {
            // Inserts between the edge's endpoints, assuming the returned index is the edge's
            // first vertex.
            points.add(index + 1, point);
            return;
        }

        // If appending the point after the last vertex causes no
        // intersection then just add the point.
        if (!_polybased.intersect(gc, size - 1, px, py)) {
            points.add(point);
            return;
        }

        // Find place to insert the new fixed point that matches criteria.
        Map<Double, Integer> distMap = new HashMap<>();
        for (int i = 0; i < size - 1; i++) {
            double dist = Distance.pointToPoint(points.get(i), point)
                          + Distance.pointToPoint(points.get(i + 1), point);
            distMap.put(dist, i);
        }
        // The TreeMap orders candidates from nearest edge to farthest, so the nearest edge that
        // avoids a crossing wins.
        Map<Double, Integer> sortedDistMap = new TreeMap<Double, Integer>(distMap);
        for (Integer i : sortedDistMap.values()) {
            // Insert after the ith point.
            // Check that it will not cause overlap.
            if (!_polybased.intersect(gc, i, px, py)) {
                points.add(i + 1, point);
                return;
            }
        }

        // No suitable place was found, so just insert the point at the end.
        points.add(point);
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
