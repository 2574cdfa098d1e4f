/*
 * Common view of a tiled image at several zoom levels, numbered from minZoomLevel to maxZoomLevel,
 * that hands out the tile covering a pixel position.
 */
package arc.mf.model.asset.image.pyramid;

import java.util.List;

public interface ImagePyramid {

    public int tileWidth();
    public int tileHeight();
    public int nbLevels();
    public List<ZoomLevel> levels();
    public int minZoomLevel();
    public int maxZoomLevel();
    public long levelZeroWidth();
    public long levelZeroHeight();

    public ZoomLevel level(int i);
    public Tile tile(ZoomLevel zl, long x, long y);

}
