/*
 * Describes an image as an optional type, a path, a size and an opaque style object. The
 * constructors without a size store -1 for width and height to mean that no size was given, and
 * width() and height() narrow those values to int. The type decides which widget factory
 * ImageWidgetRegistry picks.
 */
package arc.gui.image;

import arc.gui.resource.RelativeResource;

public class Image {

    private String _type;
    private String _path;
    private long _width;
    private long _height;

    private Object _style;

    public Image(String path) {
        this(null, path);
    }

    public Image(String type, String path) {
        _type = type;
        _path = path;
        _width = -1;
        _height = -1;
    }

    public Image(String path, long width, long height) {
        this(null, path, width, height);
    }

    public Image(String type, String path, long width, long height) {
        _type = type;
        _path = path;
        _width = width;
        _height = height;
    }

    public String type() {
        return _type;
    }

    public String path() {
        return _path;
    }

    /**
     * Resolves the stored path through RelativeResource, while path() returns it unchanged.
     */
    public String serverPath() {
        return RelativeResource.relativePath(_path);
    }

    public int width() {
        return (int) _width;
    }

    public int height() {
        return (int) _height;
    }

    /**
     * Leaves this image untouched and returns a new Image with the same type, path and style
     * reference but the new size.
     */
    public Image resize(long width, long height) {

        Image ii = new Image(_type, _path, width, height);
        ii.setStyle(_style);

        return ii;
    }

    public Object style() {
        return _style;
    }

    /**
     * Returns this so that a style can be set in the same expression that builds the image, as in
     * new Image(p).setStyle(s).
     */
    public Image setStyle(Object s) {
        _style = s;
        return this;
    }
}
