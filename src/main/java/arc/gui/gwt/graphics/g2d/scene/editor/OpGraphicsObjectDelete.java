/*
 * Removes graphics objects from the editor and adds them back on undo. Apply also clears the
 * handler's current object, deactivates the handler and takes each object out of edit mode. Undo
 * only re-adds the objects, so they stay out of edit mode.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;

import java.util.ArrayList;
import java.util.List;

public class OpGraphicsObjectDelete<T> implements EditOp {

    private GestureHandler<T> _gh;

    private List<GraphicsObject<T>> _gos;

    public OpGraphicsObjectDelete(GestureHandler<T> gh, List<? extends GraphicsObject<T>> gos) {
        _gh = gh;
        // Copies the caller's list, so later changes to that list do not change what apply and
        // undo act on.
        _gos = new ArrayList<GraphicsObject<T>>(gos);
    }

    public OpGraphicsObjectDelete(GestureHandler<T> gh, GraphicsObject<T> go) {
        _gh = gh;
        _gos = new ArrayList<>();
        _gos.add(go);
    }

    @Override
    public void apply() {
        if (_gos != null) {
            for (GraphicsObject<T> go : _gos) {
                _gh.editor().remove(go);
                _gh.setGraphicsObject(null);
                _gh.deactivate();
                _gh.editor().setInEditMode(go, false);
            }
        }
    }

    @Override
    public void undo() {
        if (_gos != null) {
            for (GraphicsObject<T> go : _gos) {
                _gh.editor().add(go);
            }
        }
    }

    @Override
    public boolean invalid() {
        return false;
    }
}
