/*
 * Closes an open polygon by clearing its path-only flag, and reopens it on undo by setting the
 * flag back; both then redraw the editor. No state is recorded, so apply and undo can be repeated
 * in any order.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Polygon;

public class OpClosePolygon<T> implements EditOp {

    private GesturePolybasedHandler<T> _gh;

    private Polygon<T> _polygon;

    public OpClosePolygon(GesturePolybasedHandler<T> gh, Polygon<T> p) {
        _gh = gh;
        _polygon = p;
    }

    @Override
    public void apply() {
        _polygon.setPathOnly(false);
        _gh.editor().updated();
    }

    @Override
    public void undo() {
        _polygon.setPathOnly(true);
        _gh.editor().updated();
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
