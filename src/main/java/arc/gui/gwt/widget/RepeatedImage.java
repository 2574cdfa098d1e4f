/*
 * Image that applyToBackground installs as a CSS background on another widget, tiled along the one
 * axis chosen at construction.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.widget.image.Image;
import arc.gui.resource.Resource;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class RepeatedImage extends Image {
    
    public static enum Repeat {
        X,
        Y;
        
        /**
         * Maps the axis to a CSS background-repeat value. For example, X gives repeat-x.
         */
        public String domValue() {
            switch (this) {
            case X: return "repeat-x";
            case Y: return "repeat-y";
            default:
                return "none";
            }
        }
    }
    
    private Repeat _r;
    
    public RepeatedImage(String path, Repeat r) {
        super(path);
        _r = r;
    }
    
    public RepeatedImage(Resource image, Repeat r) {
        super(image);
        _r = r;
    }
    
    public Repeat repeat() {
        return _r;
    }

    @Override
    public void applyToBackground(Widget w) {
        Style s = w.getElement().getStyle();
        s.setBackgroundImage("url(" + path() + ")");
        // The repeat mode must be non-null. A null mode passed to either constructor throws here.
        s.setProperty("backgroundRepeat", repeat().domValue());
    }
    
}
