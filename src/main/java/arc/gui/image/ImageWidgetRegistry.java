/*
 * Keeps a static map from image type to widget factory, plus one default factory. create returns
 * null for a null image, sends an image with a null type to the default factory, and looks up any
 * other type in the map. An unregistered type raises an AssertionError. Registering the same type
 * a second time replaces the earlier factory.
 */
package arc.gui.image;

import java.util.HashMap;
import java.util.Map;

public class ImageWidgetRegistry {

    private static Map<String, ImageWidgetFactory> _fs = new HashMap<String, ImageWidgetFactory>();

    private static ImageWidgetFactory _default = null;

    public static void setDefaultFactory(ImageWidgetFactory f) {

        _default = f;
    }

    public static void register(String type, ImageWidgetFactory f) {

        _fs.put(type, f);
    }

    public static ImageWidget create(Image i) {

        if (i == null) {
            return null;
        }

        if (i.type() == null) {

            return _default.create(i);
        } //end of if

        String type = i.type();
        ImageWidgetFactory ff = _fs.get(type);
        if (ff == null) {
            throw new AssertionError("There is no registered image factory for image type: " + type);
        }

        return ff.create(i);
    }
}
