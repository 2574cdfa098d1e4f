/*
 * Keeps a scene's objects in one compound object and answers hit tests by delegating to it.
 * Drawing is asynchronous: render asks the compound to prepare, and drawing happens only when the
 * ready callback runs. The pending request and the abort flag are shared by render and cancel, so
 * a newer render or a cancel stops an earlier draw that is still pending.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.editor.SelectedGraphicsObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene represents a set of objects to be rendered on a single transparent background.
 */
public class Scene<T> {
    public static final int DEFAULT_HIT_TOLERANCE = 2;

    private CompoundGraphicsObject<T> _objects;
    private PrepareRequest _pr;
    private boolean _abort;
    private int _hitTolerance;
    private boolean _editHandleOverlay;

    public Scene() {
        _objects = new CompoundGraphicsObject<T>();
        _pr = null;
        _abort = false;
        _hitTolerance = DEFAULT_HIT_TOLERANCE;
    }

    /**
     * Builds a new list on each call, putting the wrapped object in place of each
     * SelectedGraphicsObject; objectsAsItIs returns the compound's own list with the wrappers left
     * in.
     */
    public List<GraphicsObject<T>> objects() {
        List<GraphicsObject<T>> gos = new ArrayList<GraphicsObject<T>>();
        for (GraphicsObject<T> go: _objects.objects()) {
            if (go instanceof SelectedGraphicsObject) {
                go = ((SelectedGraphicsObject)go).object();
            }
            gos.add(go);
        }
        return gos;
    }

    public List<GraphicsObject<T>> objectsAsItIs() {
        return _objects.objects();
    }

    public GraphicsObject<T> get(int index) {
        return _objects.objects().get(index);
    }

    public int count() {
        return _objects.objects().size();
    }

    public void add(GraphicsObject<T> o) {
        _objects.add(o);
    }

    public boolean remove(GraphicsObject<T> o) {
        return _objects.remove(o);
    }

    /**
     * A null scene is ignored; otherwise the other scene's compound object is passed to add as it
     * is.
     */
    public void add(Scene<T> os) {
        if (os == null) return;
        _objects.add(os._objects);
    }

    public void clear() {
        _objects.clear();
    }

    public void render(final Graphics2D gc) {
        render(gc, true);
    }

    /**
     * Any earlier request is cancelled and the abort flag reset before preparing. A ready callback
     * that runs at once, as Rectangle's does, therefore draws immediately. With flush false the
     * caller must clear and flush the canvas itself.
     */
    public void render(final Graphics2D gc, final boolean flush) {
        if (_pr != null) {
            _pr.cancel();
        }
        _abort = false;
        _pr = _objects.prepare(gc, new GraphicsObjectReadyHandler() {
            @Override
            public void ready() {
                if (_abort) {
                    return;
                }
                renderNow(gc, flush);
            }
        });
    }

    public GraphicsObject<T> singleObjectAt(Graphics2D gc, int px, int py) {
        return singleObjectAt(gc, px, py, _hitTolerance);
    }

    public GraphicsObject<T> singleObjectAt(Graphics2D gc, int px, int py, int tolerance) {
        return _objects.singleObjectAt(gc, px, py, tolerance);
    }

    public List<GraphicsObject<T>> allObjectsAt(Graphics2D gc, int px, int py) {
        return allObjectsAt(gc, px, py, _hitTolerance);
    }

    public List<GraphicsObject<T>> allObjectsAt(Graphics2D gc, int px, int py, int tolerance) {
        return _objects.allObjectsAt(gc, px, py, tolerance);
    }

    private void renderNow(Graphics2D gc, boolean flush) {
        if (flush) {
            gc.clear();
        }
        _objects.render(gc, false);
        if (flush) {
            gc.flush();
        }
    }

    /**
     * The abort flag stays set until the next render, so a ready callback that still arrives after
     * cancelling draws nothing.
     */
    public void cancel() {
        _abort = true;
        if (_pr != null) {
            _pr.cancel();
            _pr = null;
        }
    }

    public boolean editHandleOverlay() {
        return _editHandleOverlay;
    }

    public void setEditHandleOverlay(boolean editHandleOverlay) {
        _editHandleOverlay = editHandleOverlay;
    }

}
