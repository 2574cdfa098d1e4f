/*
 * Moves a list of graphics objects by a drag and can undo or replay that move. Each update call
 * moves the objects by the step from the last pointer position and adds that step to a running
 * total. Undo moves them by the negated total, and apply moves them by the total again.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.EditableGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Point;

import java.util.LinkedList;
import java.util.List;

public class OpDrag<T> implements EditOp {

    private GestureHandler<T> _gh;

    private List<GraphicsObject<T>> _gos;

    /**
     * Null until the first update, so apply and undo do nothing for a drag that never moved.
     */
    private Point _offsetTotal;

    private double _refX, _refY;

    public OpDrag(GestureHandler<T> gh, List<GraphicsObject<T>> gos, double refX, double refY) {
        _gh = gh;
        _gos = gos;
        _refX = refX;
        _refY = refY;
    }

    public OpDrag(GestureHandler<T> gh, GraphicsObject<T> go, double refX, double refY) {
        List<GraphicsObject<T>> gos = new LinkedList<>();
        gos.add(go);
        _gh = gh;
        _gos = gos;
        _refX = refX;
        _refY = refY;
    }

    @Override
    public void apply() {
        if (_offsetTotal != null) {
            move(_offsetTotal);
        }
    }

    @Override
    public void undo() {
        if (_offsetTotal != null) {
            Point counterOffset = new Point(-_offsetTotal.x(), -_offsetTotal.y());
            move(counterOffset);
        }
    }

    private void move(Point offset) {
        if (offset != null && _gos != null) {
            for (GraphicsObject<T> go : _gos) {
                // Objects that are not EditableGraphicsObject instances are left where they are.
                if (go instanceof EditableGraphicsObject) {
                    ((EditableGraphicsObject<T>) go).move(offset);
                }
            }
            _gh.editor().updated();
        }
    }

    public void update(double nx, double ny) {
        if (_offsetTotal == null) {
            _offsetTotal = new Point(0, 0);
        }
        // Example: with reference (10,10), update(12,13) moves by (2,3); update(15,13) then moves
        // by (3,0), leaving a total of (5,3).
        double offsetX = nx - _refX;
        double offsetY = ny - _refY;
        _refX = nx;
        _refY = ny;
        _offsetTotal.set(_offsetTotal.x() + offsetX, _offsetTotal.y() + offsetY);
        move(new Point(offsetX, offsetY));
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
