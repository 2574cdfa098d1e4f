package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polybased;

/**
 * Undoable creation of a polyline or polygon. The first vertex gets the only edit handle.
 */
public class OpAddPolybased<T> implements EditOp {

    private GesturePolybasedHandler<T> _gh;

    private Polybased<T> _polybased;

    private EditHandleForPolybased<T> _newlyAddedHandle;

    public OpAddPolybased(GesturePolybasedHandler<T> gh, Polybased<T> p) {
        _gh = gh;
        _polybased = p;
    }

    @Override
    public void apply() {
        // Set the GO object.
        // This will reactivate the graphics object
        // under editing.
        _gh.setGraphicsObject(_polybased);

        if (ifEditMode()) {
            // Assumes the points list is non-empty. get(0) throws on an empty shape.
            _newlyAddedHandle = new EditHandleForPolybased<>(_gh, _polybased, _polybased.points().get(0));
            _gh.editor().addEditHandle(_newlyAddedHandle);
            _newlyAddedHandle.highlight();
        }
        // Insert the polygon into the scene.
        _gh.editor().add(_polybased);
    }

    @Override
    public void undo() {
        // Remove the edit handler for the polygon when the mode changed.
        _gh.deactivate();
        // Reset the in edit mode, the newly created polygon is no long in
        // the edit mode.
        _gh.editor().setInEditMode(_polybased, false);
        _gh.setGraphicsObject(null);
        // Removes the handle by shape and first point, so it matches the one added in apply() even
        // when that handle was not kept.
        _gh.editor().removeEditHandle(_polybased, _polybased.points().get(0));
        // Remove the polygon from the scene.
        _gh.editor().remove(_polybased);
        // Clears the routing target so input stops going to the removed shape.
        _gh.editor().route(null);
    }

    public EditHandleForPolybased<T> newlyAddedHandle() {
        return _newlyAddedHandle;
    }

    private boolean ifEditMode() {
        return _polybased.inEditMode();
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
