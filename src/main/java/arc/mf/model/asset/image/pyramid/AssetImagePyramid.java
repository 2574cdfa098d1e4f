/*
 * Describes a tiled, multi-resolution image for one asset, built from an XML description. Tile
 * size comes from tile/width and tile/height, and each zoom/level element becomes a ZoomLevel that
 * points back to this pyramid. Level 0 is the first level element, and its size is reported as the
 * level-zero size. Tile lookups snap a pixel position to the tile grid and return an AssetTile,
 * which fetches its image from the server.
 */
package arc.mf.model.asset.image.pyramid;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetRef;

import java.util.List;

public class AssetImagePyramid implements ImagePyramid {

    public static final String TYPE_NAME = "Asset Image Pyramid";

    private AssetRef _ar;
    private int _tileWidth;
    private int _tileHeight;
    private List<ZoomLevel> _levels;
    private TileCache _cache;

    protected AssetImagePyramid(AssetRef ar, XmlElement xe) throws Throwable {
        _ar = ar;

        _tileWidth = xe.intValue("tile/width");
        _tileHeight = xe.intValue("tile/height");
        _levels = xe.elements("zoom/level", new Transformer<XmlElement, ZoomLevel>() {
            protected ZoomLevel doTransform(XmlElement ze) throws Throwable {
                return new ZoomLevel(AssetImagePyramid.this, ze);
            }
        });

        // Cache sized to this pyramid's tiles; once it holds more than 100 tiles it evicts the
        // least recently used one.
        _cache = new TileCache(_tileWidth, _tileHeight, 100);
    }

    public AssetRef asset() {
        return _ar;
    }

    @Override
    public int tileWidth() {
        return _tileWidth;
    }

    @Override
    public int tileHeight() {
        return _tileHeight;
    }

    @Override
    public int nbLevels() {
        return _levels.size();
    }

    @Override
    public List<ZoomLevel> levels() {
        return _levels;
    }

    @Override
    public int minZoomLevel() {
        return 0;
    }

    @Override
    public int maxZoomLevel() {
        return nbLevels() - 1;
    }

    @Override
    public long levelZeroWidth() {
        return level(0).width();
    }

    @Override
    public long levelZeroHeight() {
        return level(0).height();
    }

    @Override
    public ZoomLevel level(int i) {
        return _levels.get(i);
    }    

    @Override
    public Tile tile(ZoomLevel zl, long x, long y) {
        // Positions left of or above the level give no tile.
        if ((x<0) || (y<0)) {
            return null;
        }
        // Positions beyond the level's width or height also give no tile.
        if (x > zl.width() || y > zl.height()) {
            return null;
        }
        int tw = tileWidth();
        int th = tileHeight();
        // Snaps down to the tile grid and trims edge tiles. With 256-pixel tiles and a level 1000
        // wide, x=900 gives tx=768, and 768+256 exceeds 1000, so the width becomes 232.
        long tx = (x/tw)*tw;
        long ty = (y/th)*th;
        if (tx+tw > zl.width()) {
            tw = (int)(zl.width() - tx);
        }
        if (ty+th > zl.height()) {
            th = (int)(zl.height() - ty);
        }

        return new AssetTile(_ar, zl.level(), tx, ty, tw, th);
    }
}
