/*
 * Wraps an Asset whose metadata holds an "mf-image" element. It reads the image width, height and
 * inline content URL once at construction, so image() can build an Image from them. isImageAsset
 * tells callers whether the wrapper applies.
 */
package arc.mf.model.asset;

import arc.gui.image.Image;
import arc.mf.client.xml.XmlElement;

public class ImageAsset {

    public static final String IMAGE_META = "mf-image";

    private Asset _a;
    private String _url;
    private int _w;
    private int _h;

    /**
     * Width and height fall back to -1 when the asset has no content, has no metadata, or reading
     * throws. In each of those cases the URL stays null.
     */
    public ImageAsset(Asset a) {
        _a = a;
        AssetContent ac = a.content();
        if (ac == null) {
            _w = -1;
            _h = -1;
        } else {
            XmlElement me = a.meta();
            if (me == null) {
                _w = -1;
                _h = -1;
            } else {
                try {
                    _w = me.intValue(IMAGE_META + "/width", -1);
                    _h = me.intValue(IMAGE_META + "/height", -1);
                    _url = a.inlineContentURL();
                } catch (Throwable t) {
                    _w = -1;
                    _h = -1;
                }
            }
        }
    }

    /**
     * Returns true only when content and metadata both exist and the metadata has an mf-image
     * child. A thrown error counts as false.
     */
    public static boolean isImageAsset(Asset a) {
        AssetContent ac = a.content();
        if (ac == null) {
            return false;
        }
        XmlElement me = a.meta();
        if (me == null) {
            return false;
        }
        try {
            if (me.element(IMAGE_META) != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    public Asset asset() {
        return _a;
    }

    public int width() {
        return _w;
    }

    public int height() {
        return _h;
    }

    public String contentURL() {
        return _url;
    }

    public Image image() {
        return new Image(_url, _w, _h);
    }
}
