/*
 * An immutable rectangle in pixel coordinates, and the base of Tile.
 */
package arc.mf.model.asset.image.pyramid;

public class Region {
    
    private long _x;
    private long _y;
    private long _width;
    private long _height;
    
    public Region(long x, long y, long width, long height) {
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }
    
    /**
     * Compares all four fields. Because it takes a Region rather than an Object, it overloads
     * Object.equals instead of overriding it, so hash-based collections still compare regions by
     * identity.
     */
    public boolean equals(Region r) {
        if (_x != r.x()) {
            return false;
        }
        if (_y != r.y()) {
            return false;
        }
        if (_width != r.width()) {
            return false;
        }
        if (_height != r.height()) {
            return false;
        }
        return true;
    }
    
    public long x() {
        return _x;
    }
    
    public long y() {
        return _y;
    }
    
    public long width() {
        return _width;
    }
    
    public long height() {
        return _height;
    }
    
    /**
     * Multiplies x and width by w, and y and height by h, truncating toward zero: (10,20,100,50)
     * scaled by 0.5 and 0.5 gives (5,10,50,25).
     */
    public Region scale(double w, double h) { 
        return new Region(
            (long)(_x * w),
            (long)(_y * h),
            (long)(_width * w),
            (long)(_height * h));
    }

    public String toString() {
        return "REGION=["+
            "x="+_x+
            ", y="+_y+
            ", width="+_width+
            ", height="+_height+"]";
    }
}
