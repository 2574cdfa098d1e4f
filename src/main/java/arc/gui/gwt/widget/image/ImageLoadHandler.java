/*
 * Callback that receives the image widget once its content has finished loading.
 */
package arc.gui.gwt.widget.image;

import arc.gui.image.ImageWidget;

public interface ImageLoadHandler
{
    public void loaded(ImageWidget image);
}
