package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable creation of a rectangle. It grows by cumulative drag positions starting from its
 * corner.
 */
public class OpAddRect<T> implements EditOp {

    private GestureRectHandler<T> _gh;

    private Rectangle<T> _rect;

    private List<EditHandleForRect<T>> _newlyAddedHandle;

    /**
     * These start at the rectangle's own x and y, so the first update measures the drag from the
     * corner.
     */
    double _refX, _refY;

    public OpAddRect(GestureRectHandler<T> gh, Rectangle<T> p) {
        _gh = gh;
        _rect = p;

        _refX = _rect.x();
        _refY = _rect.y();
    }

    @Override
    public void apply() {
        // Set the GO object.
        // This will reactivate the graphics object
        // under editing.
        _gh.setGraphicsObject(_rect);

        // Handles are built once and reused when the op is redone, so handle identities stay the
        // same across undo and redo.
        if (_newlyAddedHandle == null) {
            _newlyAddedHandle = new ArrayList<>();
            // Add handle for the four corners of the rectangle
            for (Point p : _rect.points()) {
                EditHandleForRect<T> eh = new EditHandleForRect<T>(_gh, _rect, p);
                _newlyAddedHandle.add(eh);
            }
        }

        if (ifEditMode()) {
            for (EditHandle eh : _newlyAddedHandle) {
                _gh.editor().addEditHandle(eh);
            }
        }

        // Insert the Rect into the scene.
        _gh.editor().add(_rect);
    }

    @Override
    public void undo() {
        // Remove the edit handler for the newly created rectangle when
        // the mode changed.
        _gh.deactivate();

        // Reset the in edit mode, the newly created Rect is no long in
        // the edit mode.
        _gh.editor().setInEditMode(_rect, false);

        _gh.setGraphicsObject(null);

        // Remove the Rect from the scene.
        _gh.editor().remove(_rect);
    }

    public void remove() {
        // Clean up the rectangle's editing widgets.
        // Do not clean up the mode widgets when removing the rectangle.
        _gh.editor().cleanEditing();
        _gh.editor().remove(_rect);
    }

    private boolean ifEditMode() {
        return _rect.inEditMode();
    }

    public List<EditHandleForRect<T>> newlyAddedHandle() {
        return _newlyAddedHandle;
    }

    public void update(double nx, double ny) {
        double offsetX = nx - _refX;
        double offsetY = ny - _refY;
        _refX = nx;
        _refY = ny;
        // For example, a ref of 0.2 and nx of 0.3 add 0.1 to the width. Width and height can reach
        // zero or go negative.
        _rect.setWidthAndHeight(_rect.width() + offsetX, _rect.height() + offsetY);
        updateHandlers(_rect);
        _gh.editor().updated();
    }

    public static <T> void updateHandlers(Rectangle<T> rect) {
        rect.points();
    }

    // If the width and/or height are ZERO then it is invalid
    @Override
    public boolean invalid() {
        // A zero width or height means the drag produced no area.
        if (_rect.width() == 0 || _rect.height() == 0)
            return true;
        return false;
    }
}
