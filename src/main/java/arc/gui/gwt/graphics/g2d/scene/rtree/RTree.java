/*
 * Spatial index for graphics objects, keyed on their bounding boxes in coordinates normalised to
 * the unit square. Each object is inserted into a quad-subdivided RTreeNode rooted at 0..1 in both
 * axes. An object whose box does not fit there goes into an overflow list, and that list is added
 * to the result of every lookup.
 */
package arc.gui.gwt.graphics.g2d.scene.rtree;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RTree<T> {
    private RTreeNode<T> _root;
    
    /**
     * Overflow for objects whose bounding box lies partly or wholly outside the root square; it
     * stays null until the first such object arrives.
     */
    private List<GraphicsObject<T>>  _objects;
    
    public RTree() {
        // Level 10 allows ten halvings, so the smallest cells are 1/1024 of the unit square on a
        // side.
        _root = new RTreeNode<T>(0, 1, 0, 1, 10);
        _objects = null;
    }
    
    public void insert(Graphics2D gc, GraphicsObject<T> go) {
        Rectangle r = go.boundingBox(gc);
        // The root refuses an object only when its box is not inside 0..1 on both axes.
        if (!_root.insert(r, go)) {
            if (_objects == null) {
                _objects = new ArrayList<GraphicsObject<T>>();
            }
            _objects.add(go);
        }
    }
    
    public Set<GraphicsObject<T>> objects() {
        // The root returns null when it holds nothing, so this method also returns null when
        // neither the tree nor the overflow holds any object.
        Set<GraphicsObject<T>> objects = _root.objects(null);
        if (_objects != null) {
            if (objects == null) {
                objects = new HashSet<GraphicsObject<T>>();
            }
            objects.addAll(_objects);
        }
        return objects;
    }
    
    public Set<GraphicsObject<T>> objectsPossiblyIntersecting(double px, double py) {
        Set<GraphicsObject<T>> objects = _root.objectsPossiblyIntersecting(px, py, null);
        if (_objects != null) {
            if (objects == null) {
                objects = new HashSet<GraphicsObject<T>>();
            }
            objects.addAll(_objects);
        }
        return objects;
    }
    
    public void clear() {
        _root.clear();
        _objects = null;
    }
}
