/*
 * A tile of an asset's image pyramid, created either from a tile XML element or from explicit
 * coordinates. Its image is requested from the server by asset id, version, zoom level and tile
 * origin.
 */
package arc.mf.model.asset.image.pyramid;

import arc.gui.image.Image;
import arc.mf.client.RemoteServer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetRef;

public class AssetTile extends Tile {

    private AssetRef _a;

    protected AssetTile(AssetRef a, int zoom, XmlElement xe) throws Throwable {
        super(zoom, xe);

        _a = a;
    }

    protected AssetTile(AssetRef a, int zoom, long x, long y, int width, int height) {
        super(zoom, x, y, width, height);

        _a = a;
    }

    @Override
    public Image image() {
        return new Image(RemoteServer.imagePyramidTileUrl(_a.id(), _a.version(), zoom(), x(), y()), width(), height());
    }
}
