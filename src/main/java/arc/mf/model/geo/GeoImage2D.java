/*
 * Pairs an image with a rectangle given by its east, west, north and south edges.
 */
package arc.mf.model.geo;

import arc.gui.image.Image;

public class GeoImage2D extends GeoRectangle {

    private Image _image;

    public GeoImage2D(Image image, double east, double west, double north, double south) {
        super(east, west, north, south);
        _image = image;
    }

    public Image image() {
        return _image;
    }
}
