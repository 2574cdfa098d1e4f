/*
 * Quadtree node over an axis-aligned region, where top is smaller than bottom. Insertion pushes an
 * object down into the smallest child quadrant that fully contains its box and keeps it here when
 * no child does. A point query gathers the objects held along the single path of quadrants that
 * contain the point.
 */
package arc.gui.gwt.graphics.g2d.scene.rtree;

import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RTreeNode<T> {
    private double          _left;
    private double          _right;
    private double          _top;
    private double          _bottom;
    
    private List<GraphicsObject<T>> _objects;
    
    /**
     * Remaining subdivision depth: a node with level 0 never creates children and keeps every
     * object it contains.
     */
    private int                     _level;
    /**
     * Centre of the region, set only when the children are created; the point query uses it to
     * pick a child.
     */
    private double                  _cx;
    private double                  _cy;
    
    private List<RTreeNode<T>>    _subNodes;
    
    public RTreeNode(double left, double right, double top, double bottom, int level) {
        _left = left;
        _right = right;
        _top = top;
        _bottom = bottom;
        _objects = null;
        _level = level;
        _cx = 0.0;
        _cy = 0.0;
        _subNodes = null;
    }
    
    public double left() {
        return _left;
    }
    
    public double right() {
        return _right;
    }
    
    public double top() {
        return _top;
    }
    
    public double bottom() {
        return _bottom;
    }
    
    public double width() {
        return right() - left();
    }
    
    public double height() {
        return bottom() - top();
    }
    
    /**
     * Children are tried in order and the first that contains the box takes it. A box that
     * straddles a centre line fits no child and stays here, even though the children have been
     * created. Returns false only when the box is not inside this region, which lets the caller
     * try elsewhere.
     */
    public boolean insert(Rectangle r, GraphicsObject<T> go) {
        if (contains(r)) {
            if (_level > 0) {
                createSubNodes();
                for (RTreeNode<T> sr : _subNodes) {
                    if (sr.insert(r, go)) {
                        return true;
                    }
                }
            }
            if (_objects == null) {
                _objects = new ArrayList<GraphicsObject<T>>();
            }
            _objects.add(go);
            return true;
        }
        return false;
    }
    
    /**
     * Edges are inclusive, so a box touching the border of the region still counts as inside.
     */
    public boolean contains(Rectangle r) {
        if (    r.left()<left() || r.left()>right()
            ||  r.right()<left() || r.right()>right()
            ||  r.top()<top() || r.top()>bottom()
            ||  r.bottom()>bottom() || r.bottom()<top()) {
            
            return false;
        }
        return true;
    }
    
    /**
     * Index order is top-left, top-right, bottom-left, bottom-right, and
     * objectsPossiblyIntersecting depends on this order. Calling it again does nothing, so
     * children and their contents survive repeated inserts.
     */
    private void createSubNodes() {
        if (_subNodes != null) {
            return;
        }
        
        _subNodes = new ArrayList<RTreeNode<T>>();
        double right = right();
        double left = left();
        double bottom = bottom();
        double top = top();
        _cx = left + width()/2;
        _cy = top + height()/2;
        int sl = _level-1;
        _subNodes.add(new RTreeNode<T>(left, _cx, top, _cy, sl));
        _subNodes.add(new RTreeNode<T>(_cx, right, top, _cy, sl));
        _subNodes.add(new RTreeNode<T>(left, _cx, _cy, bottom, sl));
        _subNodes.add(new RTreeNode<T>(_cx, right, _cy, bottom, sl));
    }
    
    /**
     * 
     * @param objects The current set of objects. If non-null the objects in this node are added and the containing set is returned.
     * @return The set of objects, or null if there are none.
     */
    public Set<GraphicsObject<T>> objects(Set<GraphicsObject<T>> objects) {
        if (_objects != null) {
            if (objects == null) {
                objects = new HashSet<GraphicsObject<T>>();
            }
            objects.addAll(_objects);
        }
        if (_subNodes != null) {
            for (RTreeNode<T> r : _subNodes) {
                objects = r.objects(objects);
            }
        }
        return objects;
    }
    
    /**
     * Adds this node's own objects, then goes down into one child only. For example, at the root
     * with px 0.7 and py 0.2 against a centre of 0.5, 0.5, the index is 1 and the search goes
     * top-right. A point lying exactly on a centre line goes to the left or top child because the
     * tests are strict.
     */
    public Set<GraphicsObject<T>> objectsPossiblyIntersecting(double px, double py, Set<GraphicsObject<T>> objects) {
        if (_objects != null) {
            if (objects == null) {
                objects = new HashSet<GraphicsObject<T>>();
            }
            objects.addAll(_objects);
        }
        if (_subNodes != null) {
            int i = 0;
            if (px>_cx) {
                i++;
            }
            if (py>_cy) {
                i+=2;
            }
            RTreeNode<T> r = _subNodes.get(i);
            objects = r.objectsPossiblyIntersecting(px, py, objects);
        }
        return objects;
    }
    
    /**
     * Dropping the children releases the whole subtree, and the next insert rebuilds quadrants on
     * demand.
     */
    public void clear() {
        _objects = null;
        _subNodes = null;
    }
}
