package arc.gui.gwt.graphics.g2d;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * An image loaded from a URL for drawing on a graphics surface. Loading starts at construction;
 * drawing must wait until loaded() is true, which a load handler reports.
 */
public class GraphicsImage
{
    /**
     * Told once, when the image has loaded.
     */
    public interface LoadHandler
    {
	void loaded(GraphicsImage i);
    }

    private int _width;
    private int _height;
    private boolean _loaded;
    private LoadHandler _lh;
    private JavaScriptObject _img;

    /**
     * width and height are the expected size, reported until the image has loaded.
     */
    public GraphicsImage(String url, int width, int height) {
	_width = width;
	_height = height;
	_loaded = false;
	// Loading begins here, so the load handler can only be set afterwards; setLoadHandler copes by
	// reporting an image that has already loaded.
	_img = load(url);
    }

    public boolean loaded() {
	return _loaded;
    }

    /**
     * Replaces any handler set before. If the image has already loaded, the handler is told at
     * once.
     */
    public void setLoadHandler(LoadHandler lh) {
	_lh = lh;
	if (_loaded && lh != null) {
	    lh.loaded(this);
	}
    }

    /**
     * The native image element, to pass to the canvas.
     */
    public JavaScriptObject drawable() {
	return _img;
    }

    /**
     * Width of the loaded image in its own pixels (the expected width before it loads).
     */
    public double actualWidth() {
	// Until the image has loaded, the width passed to the constructor is returned.
	return _loaded ? naturalWidth(_img) : _width;
    }

    public double actualHeight() {
	return _loaded ? naturalHeight(_img) : _height;
    }

    private void onLoad() {
	// Set before the handler is told, so the handler sees loaded() as true and gets the natural
	// size.
	_loaded = true;
	if (_lh != null) {
	    _lh.loaded(this);
	}
    }

    /**
     * The onload function is wrapped in $entry so that it runs through GWT's entry handling, which
     * reports uncaught exceptions.
     */
    private native JavaScriptObject load(String url) /*-{
	var self = this;
	var img = $doc.createElement("img");
	img.onload = $entry(function() {
	    self.@arc.gui.gwt.graphics.g2d.GraphicsImage::onLoad()();
	});
	img.src = url;
	return img;
    }-*/;

    private static native int naturalWidth(JavaScriptObject img) /*-{
	return img.naturalWidth;
    }-*/;

    private static native int naturalHeight(JavaScriptObject img) /*-{
	return img.naturalHeight;
    }-*/;
}
