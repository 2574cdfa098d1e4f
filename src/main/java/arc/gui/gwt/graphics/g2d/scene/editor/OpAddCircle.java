package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.Circle;
import arc.gui.gwt.graphics.g2d.scene.Point;

/**
 * Undoable creation of a circle. The radius grows from zero by update() calls, so a circle that is
 * never dragged stays invalid.
 */
public class OpAddCircle<T> implements EditOp {

    private GestureCircleHandler<T> _gh;

    private Circle<T> _circle;

    private Point _ehp;

    private EditHandleForCircle<T> _newlyAddedHandle;

    private double _refR;

    public OpAddCircle(GestureCircleHandler<T> gh, Circle<T> p) {
        _gh = gh;
        _circle = p;
        _refR = 0.0;
    }

    @Override
    public void apply() {
        // Set the GO object.
        // This will reactivate the graphics object
        // under editing.
        _gh.setGraphicsObject(_circle);

        if (ifEditMode()) {
            Graphics2D gc = _gh.editor().sceneWidget().getGraphics2D();
            int gw = gc.width();
            // Radius is divided by the canvas width, so the handle is placed in the same
            // width-relative units as the centre x. For example, a radius of 50 on a 500-wide
            // canvas gives an offset of 0.1.
            double radius = _circle.radius() / gw;
            _ehp = new Point(_circle.center().x() + radius, _circle.center().y());
            _newlyAddedHandle = new EditHandleForCircle<>(_gh, _circle, _ehp);
            _gh.editor().addEditHandle(_newlyAddedHandle);
        }
        // Insert the Circle into the scene.
        _gh.editor().add(_circle);
    }

    @Override
    public void undo() {
        // Remove the edit handler for the newly created Circle if it
        // exists.
        _gh.deactivate();
        // Reset the in edit mode, the newly created Circle is no long in
        // the edit mode.
        _gh.editor().setInEditMode(_circle, false);
        _gh.setGraphicsObject(null);

        // Remove the Circle from the scene.
        _gh.editor().remove(_circle);
    }

    public void remove() {
        // Clean up the Circle editing widgets.
        // Do not clean up the mode widgets when removing it.
        _gh.editor().cleanEditing();
        _gh.editor().remove(_circle);
    }

    private boolean ifEditMode() {
        return _circle.inEditMode();
    }

    public EditHandleForCircle<T> newlyAddedHandle() {
        return _newlyAddedHandle;
    }

    /**
     * nr is cumulative. Only the change since the last call is added, so a repeated nr leaves the
     * radius unchanged. The second argument is ignored.
     */
    public void update(double nr, double notused) {
        double offsetR = nr - _refR;
        _refR = nr;
        _circle.setRadius(_circle.radius() + offsetR);
        double scaledR = Circle.scaledR(_gh.editor().sceneWidget().getGraphics2D(), _circle);
        // This moves the same Point the handle was built with, so apply() must have run in edit
        // mode first or _ehp is null.
        _ehp.set(_circle.center().x() + scaledR, _circle.center().y());
        _gh.editor().updated();
    }

    // If the radius is ZERO then it is invalid
    @Override
    public boolean invalid() {
        // A zero radius means the gesture never grew the circle.
        if (_circle.radius() == 0)
            return true;
        return false;
    }
}
