/*
 * Base for displayed image widgets that support tooltips and resizing and can report when they
 * have loaded.
 */
package arc.gui.image;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.Resizeable;
import arc.gui.gwt.widget.image.ImageLoadHandler;
import arc.gui.gwt.widget.tip.SupportsToolTip;

import com.google.gwt.event.shared.HandlerRegistration;

public abstract class ImageWidget extends BaseWidget implements SupportsToolTip, Resizeable {

    /**
     * Add a load handler.
     */
    public abstract HandlerRegistration addLoadHandler(ImageLoadHandler l);

    /**
     * Create a copy of the image widget.
     */
    public abstract ImageWidget copyOf();

    /**
     * Unlike copyOf, the copy is made at the given width and height in pixels.
     */
    public abstract ImageWidget resizeCopyOf(int width, int height);
}
