/*
 * One level of an image pyramid: its number, its pixel width and height, and its scale. These come
 * from constructor arguments or from a level XML element with a zoom attribute. Tile lookups are
 * passed on to the owning pyramid.
 */
package arc.mf.model.asset.image.pyramid;

import arc.mf.client.xml.XmlElement;

public class ZoomLevel {

    private ImagePyramid _p;
    private int _level;
    private int _width;
    private int _height;
    private double _scale;

    public ZoomLevel(ImagePyramid p, int level, int width, int height, double scale) {
        _p = p;
        _level = level;
        _width = width;
        _height = height;
        _scale = scale;
    }

    public ZoomLevel(ImagePyramid p, XmlElement xe) throws Throwable {
        _p = p;
        _level = xe.intValue("@zoom");
        _width = xe.intValue("width");
        _height = xe.intValue("height");
        _scale = xe.doubleValue("scale");
    }

    public int level() {
        return _level;
    }

    public int width() {
        return _width;
    }

    public int height() {
        return _height;
    }

    public double scale() {
        return _scale;
    }

    /**
     * Passes itself so the pyramid can use this level's number and size.
     */
    public Tile tile(long x, long y) {
        return _p.tile(this, x, y);
    }
}
