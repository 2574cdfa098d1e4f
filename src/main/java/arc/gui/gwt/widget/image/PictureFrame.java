package arc.gui.gwt.widget.image;

import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.image.ImageWidget;
import arc.gui.image.ImageWidgetRegistry;

import com.google.gwt.dom.client.Style;

/**
 * A frame that displays an image centred and scaled to fit within the frame.
 * An optional loading image is shown while the image loads, or when no image
 * is set.
 */
public class PictureFrame
        extends ContainerWidget {

    static {
        StyleRegistry.register(PictureFrame.class)
                .setOverflow(Style.Overflow.HIDDEN)
                .setDisplay(Display.BLOCK);
    }

    private ImageWidget _backgroundImage = null;
    private int _biw, _bih;
    private ImageWidget _image = null;
    private int _iw, _ih;
    private CenteringPanel _cp;
    private boolean _preserveAspectRatio = true;
    private double _imageOpacity;

    public PictureFrame() {
        super();
        _cp = new CenteringPanel();
        _cp.setOverflow(Style.Overflow.HIDDEN);
        _cp.fitToParent();
        _imageOpacity = 1.0;
        initWidget(_cp);
    }

    public PictureFrame(arc.gui.image.Image i) {
        this(i, i.width(), i.height());
    }

    public PictureFrame(arc.gui.image.Image i, int width, int height) {
        super();
        _imageOpacity = 1.0;
        _cp = new CenteringPanel();
        _cp.fitToParent();
        initWidget(_cp);
        // -1 for either dimension means the frame is left at its default size.
        if (width != -1 && height != -1) {
            resizeTo(width, height);
        }
        setImageNoCopy(ImageWidgetRegistry.create(i));
    }
    
    public PictureFrame(ImageWidget i) {
        this(i, i.width(), i.height());
    }

    public PictureFrame(ImageWidget i, int width, int height) {
        super();
        // Fields are set before initWidget and resizeTo so that resizeTo can render the image, and
        // setImage then replaces it with a copy.
        _image = i;
        _iw = i.width();
        _ih = i.height();
        _imageOpacity = 1.0;
        _cp = new CenteringPanel();
        _cp.fitToParent();
        _cp.setOverflow(Style.Overflow.HIDDEN);
        initWidget(_cp);
        setMinWidth(width);
        setMinHeight(height);
        resizeTo(width, height);
        setImage(i);
    }

    public void setLoadingImage(arc.gui.image.Image i) {
        if (i == null) {
            _backgroundImage = null;
            if (_image == null) {
                clear();
            }
        } else {
            setLoadingImage(ImageWidgetRegistry.create(i));
        }
    }

    /**
     * Passing null is not accepted here; reading its width fails, so use the Image overload to
     * remove the loading image.
     */
    public void setLoadingImage(ImageWidget i) {
        _backgroundImage = i;
        _biw = i.width();
        _bih = i.height();
        if (_image == null) {
            if (_backgroundImage == null) {
                clear();
            } else {
                displayImage(_backgroundImage, _biw, _bih);
            }
        }
    }

    public void setToolTip(String tt) {

        // If we override the global tool tip, we need to include the image tool-tip option
        super.setToolTip(tt);
        setToolTipForImage(tt);
    }

    public void hideToolTip() {
        super.hideToolTip();
        hideToolTipForImage();
    }

    public void setToolTipForImage(String tt) {
    }

    public void hideToolTipForImage() {
        _cp.hideToolTip();
    }

    /**
     * Set the content of the frame to the given image.
     */
    public void setImage(arc.gui.image.Image i) {
        setImageNoCopy(ImageWidgetRegistry.create(i));
    }

    
    /**
     * Set the content of the frame to a copy of the given image widget.
     */
    public void setImage(ImageWidget i) {
        setImageNoCopy(i.copyOf());
    }

    
    public void setImageOpacity(double opacity){
    	if(_image!=null){
    		_image.setOpacity(opacity);
    	}
    	if(_backgroundImage!=null){
    		_backgroundImage.setOpacity(opacity);
    	}
    	_imageOpacity=opacity;
    }
    

    /**
     * Returns the number of pixels offset of the left side of the image within
     * the picture frame. If no image is displayed then 0 is returned.
     *
     * @return left
     */
    public int imageLeft() {
        Image ii = (Image) _cp.widget();
        if (ii == null) {
            return 0;
        }
        int iw = ii.width();
        // Assumes the image is centred horizontally by the centering panel; a 300 wide frame with
        // a 200 wide image gives 50.
        int left = (width() - iw) / 2;
        return left;
    }

    /**
     * Returns the number of pixels offset of the right side of the image within
     * the picture frame. If no image is displayed then 0 is returned.
     *
     * @return right
     */
    public int imageRight() {
        Image ii = (Image) _cp.widget();
        if (ii == null) {
            return 0;
        }
        return ii.left() + ii.width();
    }

    /**
     * Returns the number of pixels offset of the top of the image within the
     * picture frame. If no image is displayed then 0 is returned.
     *
     * @return top
     */
    public int imageTop() {
        Image ii = (Image) _cp.widget();
        if (ii == null) {
            return 0;
        }
        int ih = ii.height();
        int top = (height() - ih) / 2;
        return top;
    }

    /**
     * Returns the number of pixels offset of the bottom of the image within the
     * picture frame. If no image is displayed then 0 is returned.
     *
     * @return bottom
     */
    public int imageBottom() {
        Image ii = (Image) _cp.widget();
        if (ii == null) {
            return 0;
        }
        return ii.top() + ii.height();
    }

    /**
     * Return the width of the image, if set.
     *
     * @return width
     */
    public int imageWidth() {
        Image ii = (Image) _cp.widget();
        if (ii == null) {
            return 0;
        }
        return ii.width();
    }

    /**
     * Return the height of the image, if set.
     *
     * @return height
     */
    public int imageHeight() {
        Image ii = (Image) _cp.widget();
        if (ii == null) {
            return 0;
        }
        return ii.height();
    }

    /**
     * Clear the image view. Removes the image from the underlying panel and
     * shows the loading image instead, if one is set.
     */
    public void clear() {
        // _image is cleared so later resizes and renders only redraw the loading image.
        _cp.clear();
        _image = null;
        if (_backgroundImage != null) {
            displayImage(_backgroundImage, _biw, _bih);
        }
    }

    private void setImageNoCopy(ImageWidget ii) {
        _image = ii;
        // The stored opacity is applied to every new image so setImageOpacity survives image
        // changes.
        _image.setOpacity(_imageOpacity);
        _iw = ii.width();
        _ih = ii.height();
        // Rendering needs the frame's size, so it is deferred to onAttach when not yet attached.
        if (isAttached()) {
            renderImage();
        }
    }

    private void renderImage() {
        if (_backgroundImage == null) {
            displayImage(_image, _iw, _ih);
        } else if (_image == null) {
            displayImage(_backgroundImage, _biw, _bih);
        } else {
            // The loading image is shown first and replaced only once the real image has loaded;
            // the natural size captured in _iw/_ih is used for scaling.
            displayImage(_backgroundImage, _biw, _bih);
            ImageLoader il = new ImageLoader(_image, new ImageLoadHandler() {
                public void loaded(ImageWidget ii) {
                    displayImage(ii, _iw, _ih);
                }
            });
            il.load();
        }
    }

    /**
     * Any accepted size change rescales the displayed image to the new frame size.
     */
    protected boolean setWidth(int w, boolean doLayout) {
        if (super.setWidth(w, doLayout)) {
            if (_image != null || _backgroundImage != null) {
                renderImage();
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean setHeight(int h, boolean doLayout) {
        if (super.setHeight(h, doLayout)) {
            if (_image != null || _backgroundImage != null) {
                renderImage();
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean resizeTo(int w, int h, boolean doLayout) {
        if (super.resizeTo(w, h, doLayout)) {
            if (_image != null || _backgroundImage != null) {
                renderImage();
            }
            return true;
        } else {
            return false;
        }
    }

    private void displayImage(ImageWidget ii, int iw, int ih) {
        int w = width();
        int h = height();
        // A zero width or height means the frame has not been sized yet, so nothing is shown
        // rather than scaling to zero.
        if (w != 0 && h != 0) {
            if (_preserveAspectRatio) {
                // Landscape image: width is the limiting side. For a 400x200 image in a 300x100
                // frame, w becomes 300, aspect 0.5, hh 150 exceeds 100, so hh=100 and ww=200.
                if (iw > ih) {
                    if (w > iw) {
                        w = iw;
                    }
                    // Display the image at its natural width or the frame's
                    // width, whichever is smaller, then check for the height; 
                    // image height should never be larger than the height of the frame
                    double aspect = ((double) ih) / iw;
                    int ww = w;
                    int hh = (int) (w * aspect);
                    if (hh > h) {
                        hh = h;
                        ww = (int) (hh / aspect);
                    }
                    ii.resizeTo(ww, hh);
                } else {
                    if (h > ih) {
                        h = ih;
                    }
                    // Display the image at its natural height or the frame's
                    // height, whichever is smaller, then check for the width; 
                    // image width should never be larger than the width of the frame
                    double aspect = ((double) iw) / ih;
                    int hh = h;
                    int ww = (int) (h * aspect);
                    if (ww > w) {
                        ww = w;
                        hh = (int) (ww / aspect);
                    }
                    ii.resizeTo(ww, hh);
                }
            } else {
                // Without aspect preservation each side is capped at the image's natural size
                // independently, so the image may be distorted to fill the frame but is never
                // enlarged.
                if (w > iw) {
                    w = iw;
                }
                if (h > ih) {
                    h = ih;
                }
                ii.resizeTo(w, h);
            }
            _cp.setContent(ii);
        } else {
            // Frame size is not set
            _cp.clear();
        }
    }

    protected void onAttach() {
        super.onAttach();
        if (_image != null || _backgroundImage != null) {
            renderImage();
        }
    }

    /**
     * Disabling is purely visual; the frame dims to half opacity.
     */
    public void disable() {
        setOpacity(0.5);
    }

    public void enable() {
        setOpacity(1.0);
    }

	public ImageWidget imageWidget() {
		return _image;
	}
}
