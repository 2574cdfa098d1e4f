package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.PointCircle;

/**
 * Undoable placement of a point. It needs no size, so it is never invalid.
 */
public class OpAddPoint<T> implements EditOp {

    private GesturePointHandler<T> _gh;

    private PointCircle<T> _point;

    public OpAddPoint(GesturePointHandler<T> gh, PointCircle<T> point) {
        _gh = gh;
        _point = point;
    }

    @Override
    public void apply() {
        // Set the GO object.
        // This will reactivate the graphics object
        // under editing.
        _gh.setGraphicsObject(_point);

        // Insert the point into the scene.
        _gh.editor().add(_point);
    }

    @Override
    public void undo() {
        // Deactivation comes before the graphics object is cleared, as in the other add
        // operations.
        _gh.deactivate();
        _gh.setGraphicsObject(null);

        // Remove the point from the scene.
        _gh.editor().remove(_point);
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
