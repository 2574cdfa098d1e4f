/*
 * An abstract pyramid tile: a region tagged with its zoom level, whose subclasses supply the
 * image. The cached flag starts false and is set when TileCache stores the tile.
 */
package arc.mf.model.asset.image.pyramid;

import arc.gui.image.Image;
import arc.mf.client.xml.XmlElement;

public abstract class Tile extends Region {

    private int _zoom;
    private boolean _cached;

    protected Tile(int zoom, XmlElement xe) throws Throwable {
        // Reads x, y, width and height from child elements of the tile XML.
        this(zoom, xe.longValue("x"), xe.longValue("y"), xe.intValue("width"), xe.intValue("height"));
    }

    protected Tile(int zoom, long x, long y, int width, int height) {
        super(x, y, width, height);
        _zoom = zoom;
        _cached = false;
    }

    public abstract Image image();

    public int zoom() {
        return _zoom;
    }

    public boolean cached() {
        return _cached;
    }

    public void setCached(boolean cached) {
        _cached = cached;
    }
}
