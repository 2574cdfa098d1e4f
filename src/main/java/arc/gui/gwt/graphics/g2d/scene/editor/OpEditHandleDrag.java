/*
 * Drags one edit handle with a running total. Each update moves the handle by the step since the
 * last position and adds that step to the total. Undo moves it by the negated total, and apply
 * moves it by the total as is.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Point;

/**
 * Move an edit handle and keeps track of the means to undo that move.
 */
public class OpEditHandleDrag<T> implements EditOp {

    private GestureHandler<T> _gh;
    private EditHandle<T> _handler;
    /**
     * Created on the first update; until then apply and undo leave the handle untouched.
     */
    private Point _offsetTotal;
    private double _refX, _refY;

    public OpEditHandleDrag(GestureHandler<T> gh, EditHandle<T> handler, double refX, double refY) {
        _gh = gh;
        _handler = handler;
        _refX = refX;
        _refY = refY;
    }

    @Override
    public void apply() {
        if (_offsetTotal != null) {
            _handler.move(_offsetTotal.x(), _offsetTotal.y());
        }
    }

    @Override
    public void undo() {
        if (_offsetTotal != null) {
            _handler.move(-_offsetTotal.x(), -_offsetTotal.y());
        }
    }

    public void update(double nx, double ny) {
        if (_offsetTotal == null) {
            _offsetTotal = new Point(0, 0);
        }
        double offsetX = nx - _refX;
        double offsetY = ny - _refY;
        _refX = nx;
        _refY = ny;
        _offsetTotal.set(_offsetTotal.x() + offsetX, _offsetTotal.y() + offsetY);
        // The handle moves by this step only, because earlier steps were already applied by
        // earlier updates.
        _handler.move(offsetX, offsetY);
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
