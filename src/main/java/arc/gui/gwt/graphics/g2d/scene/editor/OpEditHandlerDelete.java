/*
 * Deletes a vertex from a poly-based object by removing its handle's point, and restores the point
 * at the same position on undo. Edit handles and the front-line highlight are only updated while
 * the object is in edit mode.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Polybased;

public class OpEditHandlerDelete<T> implements EditOp {

    private GestureHandler<T> _gh;

    private Polybased<T> _go;

    private EditHandle<T> _handler;

    private int _index;

    public OpEditHandlerDelete(GestureHandler<T> gh, Polybased<T> go, EditHandle<T> handler) {
        _gh = gh;
        _go = go;
        _handler = handler;
    }

    @Override
    public void apply() {
        // The index must be taken before removal because undo reinserts at it, so the point has to
        // be in the list when apply runs.
        _index = _go.points().indexOf(_handler.point());
        _go.points().remove(_handler.point());
        if (ifEditMode()) {
            _gh.editor().removeEditHandle(_handler);
            GesturePolybasedHandler.highlightFrontLinePoint(_go, _gh.editor());
        }
        _gh.editor().updated();
    }

    @Override
    public void undo() {
        _go.points().add(_index, _handler.point());
        if (ifEditMode()) {
            _gh.editor().addEditHandle(_handler);
            GesturePolybasedHandler.highlightFrontLinePoint(_go, _gh.editor());
        }
        _gh.editor().updated();
    }

    private boolean ifEditMode() {
        return _go.inEditMode();
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
