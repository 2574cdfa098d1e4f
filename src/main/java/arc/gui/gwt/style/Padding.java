/*
 * Holds four int padding values, with Integer.MIN_VALUE marking a side as unset so that zero
 * remains a real padding. Unlike Margins, it carries no unit.
 */
package arc.gui.gwt.style;

public class Padding {

    /**
     * The fields start at this value, and the isSet methods compare against it.
     */
    public static final int UNSET = Integer.MIN_VALUE;
    private int _top = Integer.MIN_VALUE;
    private int _bottom = Integer.MIN_VALUE;
    private int _left = Integer.MIN_VALUE;
    private int _right = Integer.MIN_VALUE;

    public Padding() {

    }

    /**
     * Sets every side to m; passing UNSET leaves all sides unset.
     */
    public Padding(int m) {
        _right = m;
        _left = m;
        _bottom = m;
        _top = m;
    }

    /**
     * Argument order is top, left, bottom, right, the same as in Margins.
     */
    public Padding(int top, int left, int bottom, int right) {
        _top = top;
        _left = left;
        _bottom = bottom;
        _right = right;
    }

    public boolean topIsSet() {
        if (_top == Integer.MIN_VALUE) {
            return false;
        } else
            return true;
    }

    public boolean leftIsSet() {
        if (_left == Integer.MIN_VALUE) {
            return false;
        } else
            return true;
    }

    public boolean bottomIsSet() {
        if (_bottom == Integer.MIN_VALUE) {
            return false;
        } else
            return true;
    }

    public boolean rightIsSet() {
        if (_right == Integer.MIN_VALUE) {
            return false;
        } else
            return true;
    }

    public int top() {
        return _top;
    }

    public void setTop(int top) {
        _top = top;
    }

    public int left() {
        return _left;
    }

    public void setLeft(int left) {
        _left = left;
    }

    public int bottom() {
        return _bottom;
    }

    public void setBottom(int bottom) {
        _bottom = bottom;
    }

    public int right() {
        return _right;
    }

    public void setRight(int right) {
        _right = right;
    }

    /**
     * Overwrites all four sides at once, as the single-value constructor does.
     */
    public void setAll(int m) {
        _right = m;
        _left = m;
        _bottom = m;
        _top = m;
    }

    /**
     * Checks the sides in left, right, top, bottom order and stops at the first one that is set; a
     * default Padding returns false.
     */
    public boolean anySet() {
        if (_left != Integer.MIN_VALUE) {
            return true;
        }
        if (_right != Integer.MIN_VALUE) {
            return true;
        }
        if (_top != Integer.MIN_VALUE) {
            return true;
        }
        if (_bottom != Integer.MIN_VALUE) {
            return true;
        }
        return false;
    }

    /**
     * Compares raw values, so an all-unset Padding also counts as all the same; anySet tells the
     * two cases apart.
     */
    public boolean allTheSame() {
        if (_left == _right && _left == _top && _left == _bottom) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Order is top, bottom, left, right: new Padding(5,6,7,8) prints [5,7,6,8].
        return "[" + _top + "," + _bottom + "," + _left + "," + _right + "]";
    }
}
