/*
 * Shows a list of scenes on one single-buffered canvas and answers hit queries over them, either
 * by asking each scene or through an R-tree index. The index exists only once generateIndex has
 * been called; after that, adding a scene marks it dirty and the next render rebuilds it. The
 * _clear flag records that the canvas is known to be blank, so clearing can be skipped. A layout
 * that changes the widget's size re-renders, first rebuilding the index when some object's
 * bounding box is not fixed.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.SingleBufferedGraphics2D;
import arc.gui.gwt.graphics.g2d.scene.rtree.RTree;
import arc.gui.gwt.widget.ContainerWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class SceneWidget<T> extends ContainerWidget {

    private SingleBufferedGraphics2D _gc;
    private List<Scene<T>> _ss;
    /**
     * True while the canvas is known to be blank; any render with at least one scene sets it
     * false, even if drawing throws.
     */
    private boolean _clear;
    /**
     * Last laid-out size; starting at -1 makes the first layout always render.
     */
    private int _w;
    private int _h;
    private RTree<T> _index;
    private boolean _dirty;

    // true if any of the objects in the indexed tree might compute their bounding boxes (i.e. variable, unknown at
    // creation time boxes)
    private boolean _dynamicallyComputedObject;

    public SceneWidget() {
        _gc = new SingleBufferedGraphics2D();
        _gc.fitToParent();
        initWidget(_gc);
        _ss = new ArrayList<Scene<T>>();
        _clear = true;
        _w = -1;
        _h = -1;
        _index = null;
        _dynamicallyComputedObject = false;
        _dirty = false;
    }

    public Graphics2D getGraphics2D() {
        return _gc;
    }

    public boolean isSupported() {
        return _gc.isSupported();
    }

    /**
     * Replaces all scenes with s. They are cancelled here, so render(false) does not cancel again;
     * a null scene empties the index and the canvas instead.
     */
    public void render(Scene<T> s) {
        cancel();
        _ss.clear();
        if (s == null) {
            if (_index != null) _index.clear();
            clear();
        } else {
            add(s);
            render(false);
        }
    }
    
    public void cancel() {
        for (Scene<T> s: _ss) {
            s.cancel();
        }
    }
    
    public void add(Scene<T> s) {
        _ss.add(s);
        _dirty = true;
    }

    /**
     * Each top-level object is inserted as it is, wrappers included, with boxes measured on the
     * current canvas. The dynamic flag is only set here and is never reset, not even by clear.
     */
    public void generateIndex() {
        if (_index == null) {
            _index = new RTree<T>();
        } else {
            _index.clear();
        }
        for (Scene<T> s : _ss) {
            List<GraphicsObject<T>> os = s.objectsAsItIs();
            if (os != null) {
                for (GraphicsObject<T> go : os) {
                    _index.insert(_gc, go);
                    if (!go.fixedBoundingBox()) {
                        _dynamicallyComputedObject = true;
                    }
                }
            }
        }
        _dirty = false;
    }

    private void generateIndexIfDirty() {
        if (_index == null) return;
        if (_dirty) generateIndex();
    }

    public void render() {
        render(true);
    }

    /**
     * The canvas is wiped only if something was drawn before. Scenes render without flushing and a
     * single flush follows; scenes whose objects are ready at once draw before that flush.
     */
    private void render(boolean cancel) {
        if (cancel) {
            cancel();
        }
        if (!_ss.isEmpty()) {
            if (!_clear) {
                _gc.clear();
            }
            try {
                generateIndexIfDirty();
                for (Scene<T> s : _ss) {
                    s.render(_gc, false);
                }
                _gc.flush();
            } finally {
                _clear = false;
            }
        }
    }

    /**
     * Ratios become pixels; for example, x 0.5 on an 800-pixel-wide canvas gives px 400. Without
     * an index the hits of all scenes are merged, but the first edit-handle-overlay scene that
     * returns a list replaces them. With an index the ratio point picks the candidates. The
     * closest one is then chosen using the default tolerance.
     */
    public GraphicsObject<T> singleObjectAt(double x, double y) {
        Collection<GraphicsObject<T>> os = null;
        int gw = _gc.width();
        int gh = _gc.height();
        int px = (int) (x * gw);
        int py = (int) (y * gh);
        if (_index == null) {
            for (Scene<T> s : _ss) {
                List<GraphicsObject<T>> sos = s.allObjectsAt(_gc, px, py);
                if (sos != null) {
                    if (s.editHandleOverlay()) {
                        // hits in an edit handle overlay take precedence over all other scenes
                        os = sos;
                        break;
                    } else if (os == null) {
                        os = sos;
                    } else {
                        os.addAll(sos);
                    }
                }
            }
        } else {
            os = _index.objectsPossiblyIntersecting(x, y);
        }
        if (os == null) {
            return null;
        }
        return CompoundGraphicsObject.singleObjectAt(_gc, os, px, py, Scene.DEFAULT_HIT_TOLERANCE);
    }

    /**
     * Without an index, each scene's unwrapped objects are appended to the first scene's list, and
     * the result is null when there are no scenes. With an index, the indexed objects are copied
     * into a new list.
     */
    public List<GraphicsObject<T>> allObjects() {
        List<GraphicsObject<T>> os = null;
        if (_index == null) {
            for (Scene<T> s : _ss) {
                List<GraphicsObject<T>> sos = s.objects();
                if (sos != null) {
                    if (os == null) {
                        os = sos;
                    } else {
                        os.addAll(sos);
                    }
                }
            }
        } else {
            Set<GraphicsObject<T>> sos = _index.objects();
            if (sos != null) {
                os = new ArrayList<GraphicsObject<T>>(sos);
            }
        }
        return os;
    }

    public List<GraphicsObject<T>> allObjectsAt(double x, double y) {
        return allObjectsAt(x, y, Scene.DEFAULT_HIT_TOLERANCE);
    }

    /**
     * With an index, every indexed object is tested against the point, not just those near it.
     * Without one, the per-scene hit lists are merged, and null means no scene returned a list.
     */
    public List<GraphicsObject<T>> allObjectsAt(double x, double y, int tolerance) {
        int gw = _gc.width();
        int gh = _gc.height();
        int px = (int) (x * gw);
        int py = (int) (y * gh);
        List<GraphicsObject<T>> os = null;
        if (_index == null) {
            for (Scene<T> s : _ss) {
                List<GraphicsObject<T>> sos = s.allObjectsAt(_gc, px, py, tolerance);
                if (sos != null) {
                    if (os == null) {
                        os = sos;
                    } else {
                        os.addAll(sos);
                    }
                }
            }
        } else {
            Set<GraphicsObject<T>> sos = _index.objects();
            if (sos != null) {
                os = CompoundGraphicsObject.allObjectsAt(_gc, sos, px, py, tolerance);
            }
        }
        return os;
    }

    public void clear() {
        // Skips wiping the canvas if nothing was drawn since the last clear.
        if (!_clear) {
            _gc.clear();
            _gc.flush();
        }
        cancel();
        _ss.clear();
        if (_index != null) _index.clear();
        // Once _clear is true, a second clear does no canvas work.
        _clear = true;
    }

    /**
     * Only a real size change re-renders.
     */
    private void renderIfResized() {
        int w = width();
        int h = height();
        if ((w != _w) || (h != _h)) {
            _w = w;
            _h = h;
            if (_dynamicallyComputedObject) {
                generateIndex();
            }
            render();
        }
    }

    @Override
    protected void doLayoutChildren() {
        super.doLayoutChildren();
        renderIfResized();
    }

}
