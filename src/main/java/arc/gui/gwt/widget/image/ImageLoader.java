package arc.gui.gwt.widget.image;

import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.image.ImageWidget;

import com.google.gwt.dom.client.Style;

/**
 * The ImageLoader is a simple css trick to load an image ahead of time so it can be displayed at the appropriate time when
 * there is no latency
 */
public class ImageLoader
{
    private ImageWidget _i;
    private SimplePanel _buffer;
    
    private boolean _aborted;
    
    /**
     * Adding the widget to the buffer in load() starts the fetch; the handler is attached first so
     * the load event is not missed.
     */
    public ImageLoader(final ImageWidget i,final ImageLoadHandler lh)
    {
        _i=i;
        _aborted=false;
        
        // add the image to an ImageLoader panel that hides it under the page
        _buffer=new SimplePanel();
        _buffer.setPosition(Style.Position.ABSOLUTE);
        // Places the buffer far off-screen so the image renders and gets measured without being
        // seen.
        _buffer.setLeft(-1000000);
        _buffer.setTop(-1000000);
        RootPanel.add(_buffer);
        
        // set the widget size after the image is loaded
        i.addLoadHandler(new ImageLoadHandler() {
            public void loaded(ImageWidget im) {                
                // After abort the buffer stays attached and lh is never called.
                if (_aborted) { return; }
                
                // remove from buffer
                int width=im.width();
                int height=im.height();
                RootPanel.remove(_buffer);
                _buffer.remove(im);
                    
                // setup image size if necessary           
                if (!im.widthHasBeenSet()) {
                    im.setWidth(width);
                }
                if (!im.heightHasBeenSet()) {
                    im.setHeight(height);
                }
                lh.loaded(im);
            }
        });
    }
    
    public void load() {
        _buffer.setContent(_i);
    }
    
    public void abort() {
        _aborted=true;
    }
}
