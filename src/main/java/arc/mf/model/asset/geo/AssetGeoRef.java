package arc.mf.model.asset.geo;

import arc.gui.image.Image;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.geo.GeoShape;

/**
 * Asset reference holding its geoshape and, when the asset is an image, the image size.
 */
public class AssetGeoRef extends AssetRef {

    private GeoShape _shape;
    private boolean _image;
    private int _iw;
    private int _ih;

    public AssetGeoRef(long id, int version) {
        super(id, version);
    }

    public AssetGeoRef(XmlElement xe) throws Throwable {

        super(xe.longValue("@id"), xe.intValue("@version"));
        _image = xe.booleanValue("image", false);
        if (_image) {
            _iw = xe.intValue("image/@width", -1);
            _ih = xe.intValue("image/@height", -1);
            // A missing width or height marks the asset as not an image.
            if ((_iw == -1) || (_ih == -1)) {
                _image = false;
            }
        } else {
            _iw = -1;
            _ih = -1;
        }
        _shape = AssetGeoShapeFactory.create(xe.element("geoshape"));
    }

    public GeoShape shape() {
        return _shape;
    }

    public boolean isImage() {
        return _image;
    }

    public int imageWidth() {
        return _iw;
    }

    public int imageHeight() {
        return _ih;
    }

    /**
     * Return an Image instance which, when any view operation is invoked, will fetch the native icon/image from the
     * server.
     * 
     * @return The Image bean which can be added to some view composite.
     */
    public Image image() {
        // Size -1 requests the full-size image.
        return new IconImage(this, -1);
    }

    /**
     * Return an Image instance which, when any view operation is invoked, will fetch the specifically sized (to the max
     * size given) asset geo icon from the server. If this size is smaller than the image size the small size is
     * returned.
     * 
     * @param maxSize
     *            The maximum sized icon required. If maxSize is -1 then there is no limit.
     * @return The Image bean which can be added to some view composite.
     */
    public Image iconImage(int maxSize) {
        return new IconImage(this, maxSize);
    }

    private static class IconImage extends Image {

        private AssetGeoRef _gr;
        private int _size;

        public IconImage(AssetGeoRef gr, int size) {
            this(gr, gr.imageWidth(), gr.imageHeight(), size);
        }

        public IconImage(AssetGeoRef gr, long w, long h, int size) {
            super(null, width(w, h, size), height(w, h, size));
            _gr = gr;
            _size = size;
        }

        /**
         * The longer side sets the icon size.
         */
        private static int actualSize(long w, long h, int size) {
            if (w > h) {
                return optimumSize(w, size);
            }
            return optimumSize(h, size);
        }

        /**
         * Halves size until the next half is smaller than d, or d is at least size; e.g. d=100,
         * size=512 gives 128. Sizes of 10 or less give 10.
         */
        private static int optimumSize(long d, int size) {
            if (size <= 10) { /* Smallest size possible */
                return 10;
            }
            if (d >= size) { /* If the desired size is less than the image size then return size */
                return size;
            }
            int smaller = size / 2;
            if (d > smaller) { /* The next smallest icon size will be blown up so return size */
                return size;
            }
            /* Get the next smallest size */
            return optimumSize(d, smaller);
        }

        /**
         * Aspect ratio is kept; e.g. w=50, h=200, size=128 gives height 128 and width 32.
         */
        private static int width(long w, long h, int size) {
            if (size == -1) { /* Return full size */
                return (int) w;
            }
            int asize = actualSize(w, h, size);
            if (w > h) {
                return asize;
            }
            if (h != asize) {
                double ratio = ((double) asize) / h;
                w = (long) (w * ratio);
            }
            return (int) w;
        }

        private static int height(long w, long h, int size) {
            if (size == -1) { /* Return full size */
                return (int) h;
            }
            int asize = actualSize(w, h, size);
            if (w > h) {
                if (w != asize) {
                    double ratio = ((double) asize) / w;
                    h = (long) (h * ratio);
                }
                return (int) h;
            }
            return asize;
        }

        @Override
        public String serverPath() {
            return _gr.iconURL(_size);
        }

        @Override
        public Image resize(long w, long h) {
            return new IconImage(_gr, w, h, _size);
        }
    }
}
