/*
 * Describes an icon image of type "fontawesome", whose path holds the icon name. Its static block
 * registers a factory that turns such descriptions into FontAwesomeIcon widgets of the given width
 * and height, applying the description's style when it is a Style; the registry only has that
 * factory once this class has been loaded.
 */
package arc.gui.gwt.widget.icon;

import arc.gui.gwt.style.Style;
import arc.gui.image.Image;
import arc.gui.image.ImageWidget;
import arc.gui.image.ImageWidgetFactory;
import arc.gui.image.ImageWidgetRegistry;

public class FontAwesomeImage extends Image
{
    public static final String IMAGE_TYPE="fontawesome";

    public FontAwesomeImage(String iconName,long width,long height)
    {
        super(IMAGE_TYPE,iconName,width,height);
    }
    
    static {
        ImageWidgetRegistry.register(IMAGE_TYPE,new ImageWidgetFactory() {
            public ImageWidget create(arc.gui.image.Image i) {
                FontAwesomeIcon fi=new FontAwesomeIcon(i.path(),i.width(),i.height());
                Object s=i.style();
                if ((s!= null) && (s instanceof Style)) {
                    fi.setStyle((Style)s);
                }
                return(fi);
            }
        });
    }
}
