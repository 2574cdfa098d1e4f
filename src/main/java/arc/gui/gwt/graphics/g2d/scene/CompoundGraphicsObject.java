/*
 * Groups child graphics objects and treats them as one: render draws children in list order, hit
 * returns the closest child distance, and the bounding box is the union of the children's boxes,
 * cached until add, remove or clear. prepare hands the children to a private request that prepares
 * them one at a time and signals the caller's handler once the last child is ready. The static
 * singleObjectAt and allObjectsAt pick objects by hit distance and a pixel tolerance and also
 * accept any other collection of objects.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.editor.SelectedGraphicsObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompoundGraphicsObject<T> implements GraphicsObject<T> {

    /**
     * Live list also returned by objects(); changes made through that reference bypass the cache
     * reset done by add, remove and clear.
     */
    private List<GraphicsObject<T>> _os;
    /**
     * Null means the union is recomputed on the next boundingBox call.
     */
    private Rectangle _bb;
    private T _data;

    public CompoundGraphicsObject() {
        _os = new ArrayList<GraphicsObject<T>>();
        _data = null;
    }

    public List<GraphicsObject<T>> objects() {
        return _os;
    }

    public void add(final GraphicsObject<T> o) {
        _os.add(o);
        _bb = null;
    }

    /**
     * Removes only the first child equal to o and reports whether one was found.
     */
    public boolean remove(GraphicsObject<T> o) {
        _bb = null;
        int index = 0;
        for (GraphicsObject<T> go : _os) {
            // Unwraps a SelectedGraphicsObject on whichever side is wrapped when the other is not,
            // so a selection wrapper matches its plain object; once o is unwrapped it stays
            // unwrapped for the remaining items.
            if (go instanceof SelectedGraphicsObject && !(o instanceof SelectedGraphicsObject))
                go = ((SelectedGraphicsObject)go).object();
            if (!(go instanceof SelectedGraphicsObject) && o instanceof SelectedGraphicsObject)
                o = ((SelectedGraphicsObject)o).object();
            if (go.equals(o)) {
                // Removing by index and returning at once means the iterator is never used after
                // the list changes.
                _os.remove(index);
                return true;
            }
            ++index;
        }
        return false;
    }

    public void clear() {
        _os.clear();
        _bb = null;
    }

    public void render(final Graphics2D gc, final boolean pathOnly) {
        for (final GraphicsObject<T> o : _os) {
            o.render(gc, pathOnly);
        }
    }

    public T data() {
        return _data;
    }

    public void setData(final T data) {
        _data = data;
    }

    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh) {
        // Each call builds a fresh request over the live child list; the returned request lets the
        // caller cancel it.
        final CompoundPrepareRequest<T> pr = new CompoundPrepareRequest<T>(gc, _os, rh);
        pr.prepare();
        return pr;
    }

    /**
     * Chains child preparation: it is the ready handler passed to every child, and each child's
     * ready advances to the next index.
     */
    private static class CompoundPrepareRequest<T> implements PrepareRequest, GraphicsObjectReadyHandler {

        private Graphics2D _gc;
        private List<GraphicsObject<T>> _os;
        /**
         * Index of the next child to prepare.
         */
        private int _idx;
        private GraphicsObjectReadyHandler _rh;
        /**
         * Request returned by the most recently started child, kept so cancel can pass it on; null
         * when that child had nothing pending.
         */
        private PrepareRequest _pr;
        private boolean _aborted;
        private boolean _preparing;
        /**
         * Set when a child signals ready while its own prepare call is still running.
         */
        private boolean _prepareNext;

        public CompoundPrepareRequest(final Graphics2D gc, final List<GraphicsObject<T>> os, final GraphicsObjectReadyHandler rh) {
            _gc = gc;
            _os = os;
            _idx = 0;
            _rh = rh;
            _pr = null;
            _aborted = false;
            _preparing = false;
        }

        public void prepare() {
            prepareNext();
        }

        private void prepareNext() {
            // A child that signals ready synchronously only sets a flag, so the loop
            // continues instead of recursing.
            if (_preparing) {
                _prepareNext = true;
                return;
            }
            // With three children that are all ready at once, each child's ready only sets the
            // flag, the loop runs three times, and on the fourth pass the index reaches the size
            // and the outer handler fires; with no children it fires straight away.
            do {
                _prepareNext = false;
                if (_idx >= _os.size()) {
                    _rh.ready();
                    return;
                }
                // The index advances before prepare, so a ready arriving from inside that call
                // moves on to the following child.
                final GraphicsObject<T> go = _os.get(_idx++);
                _preparing = true;
                try {
                    // The finally clears the flag even if a child throws, so a later ready is not
                    // treated as a nested one.
                    _pr = go.prepare(_gc, this);
                } finally {
                    _preparing = false;
                }
            } while (_prepareNext);
        }

        public void ready() {
            // After cancel, late readies from children are dropped and the outer handler is never
            // called.
            if (_aborted)
                return;
            prepareNext();
        }

        public void cancel() {
            // Only the latest child's request can be cancelled, since earlier children have
            // already reported ready.
            if (_pr != null) {
                _pr.cancel();
                _pr = null;
            }
            _aborted = true;
        }

    }

    /**
     * True only if every child has a fixed box; an empty group counts as fixed.
     */
    public boolean fixedBoundingBox() {
        for (final GraphicsObject<T> go : _os) {
            if (!go.fixedBoundingBox())
                return false;
        }
        return true;
    }

    public Rectangle boundingBox(final Graphics2D gc) {
        if (_bb == null) {
            Double left = null;
            Double top = null;
            Double right = null;
            Double bottom = null;
            // Takes the extreme edges over all children; children spanning 0.1 to 0.3 and 0.5 to
            // 0.8 horizontally give left 0.1 and width 0.7.
            for (final GraphicsObject<T> go : _os) {
                final Rectangle bb = go.boundingBox(gc);
                if (left == null) {
                    left = bb.left();
                    top = bb.top();
                    right = bb.right();
                    bottom = bb.bottom();

                } else {
                    if (bb.left() < left) left = bb.left();
                    if (bb.top() < top) top = bb.top();
                    if (bb.right() > right) right = bb.right();
                    if (bb.bottom() > bottom) bottom = bb.bottom();
                }
            }
            // With no children, left stays null and an empty box at the origin is used.
            _bb = (left == null) ? new Rectangle(0.0, 0.0, 0.0, 0.0) : new Rectangle(left, top, right - left, bottom - top);
        }
        return _bb;
    }

    public HitDistance hit(final Graphics2D gc, final int px, final int py) {
        // Children returning null are skipped, but an empty group, or one where every child
        // returns null, gives null.
        HitDistance hd = null;
        for (final GraphicsObject go : _os) {
            final HitDistance gwi = go.hit(gc, px, py);
            if (hd == null) {
                hd = gwi;
            } else if (gwi != null) {
                hd = HitDistance.closerOf(hd, gwi);
            }
        }
        return hd;
    }

    public GraphicsObject<T> singleObjectAt(final Graphics2D gc, final int px, final int py, final int tolerance) {
        return singleObjectAt(gc, _os, px, py, tolerance);
    }

    public List<GraphicsObject<T>> allObjectsAt(final Graphics2D gc, final int px, final int py, final int tolerance) {
        return allObjectsAt(gc, _os, px, py, tolerance);
    }

    /**
     * Ties keep the earlier object, because isCloserThan must be strictly true to replace it.
     */
    public static <T> GraphicsObject<T> singleObjectAt(final Graphics2D gc, final Collection<GraphicsObject<T>> objects, final int px, final int py, final int tolerance) {
        HitDistance hd = null;
        GraphicsObject<T> ho = null;
        for (final GraphicsObject<T> go : objects) {
            final HitDistance gwi = go.hit(gc, px, py);
            if (hd == null) {
                hd = gwi;
                ho = go;
            } else {
                if (gwi != null) {
                    if (gwi.isCloserThan(hd)) {
                        hd = gwi;
                        ho = go;
                    }
                }
            }
        }
        // The closest object is accepted when the point is inside it or its border is within
        // tolerance pixels; otherwise nothing is picked.
        if (hd == null)
            return null;
        if (hd.object() == 0)
            return ho;
        if (hd.border() <= tolerance)
            return ho;
        return null;
    }

    /**
     * Unlike singleObjectAt, every object passing the inside-or-tolerance test is collected, in
     * iteration order.
     */
    public static <T> List<GraphicsObject<T>> allObjectsAt(final Graphics2D gc, final Collection<GraphicsObject<T>> objects, final int px, final int py, final int tolerance) {
        List<GraphicsObject<T>> os = null;
        for (final GraphicsObject<T> go : objects) {
            final HitDistance gwi = go.hit(gc, px, py);
            if (gwi != null) {
                boolean hit = false;
                if (gwi.object() == 0) {
                    hit = true;
                } else if (gwi.border() <= tolerance) {
                    hit = true;
                }
                if (hit) {
                    if (os == null) os = new ArrayList<GraphicsObject<T>>();
                    os.add(go);
                }
            }
        }
        // Null, not an empty list, when nothing matched.
        return os;
    }

}
