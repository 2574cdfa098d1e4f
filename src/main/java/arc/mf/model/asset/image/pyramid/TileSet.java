/*
 * A list of tiles, built either from the tile elements of an XML reply, each becoming an AssetTile
 * at the given zoom, or from a ready-made list. TileCache.cacheAll stores its tiles.
 */
package arc.mf.model.asset.image.pyramid;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetRef;

import java.util.List;

public class TileSet {

    public static final String OBJECT_TYPE = "TileSet";
    
    private List<Tile> _tiles;

    public TileSet(final AssetRef ar, final int zoom, Region vp, XmlElement xe) {
        _tiles = xe.elements("tile", new Transformer<XmlElement, Tile>(){
            protected Tile doTransform(XmlElement te) throws Throwable {
                return new AssetTile(ar, zoom, te);
            }
        });
    }

    protected TileSet(List<Tile> tiles) {
        _tiles = tiles;
    }

    public List<Tile> tiles() {
        return _tiles;
    }
}
