/*
 * Adapts a map server's tiling parameters to the ImagePyramid interface. The constructor reverses
 * the server's levels of detail, so level 0 here is the last entry of the server list. It computes
 * each level's pixel size from the map extent and that level's resolution. Tiles are created as
 * GeoServicesTile objects, which turn the zoom level and pixel position back into the server's own
 * tile path.
 */
package arc.mf.model.asset.image.pyramid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoServicesImagePyramid implements ImagePyramid {

    private GeoServicesMapParameters _parameters;
    private List<ZoomLevel> _zoomLevels;

    public GeoServicesImagePyramid(GeoServicesMapParameters parameters) {

        _parameters = parameters;

        _zoomLevels = new ArrayList<ZoomLevel>();
        // The list is copied before reversing because lods() returns an unmodifiable list, which
        // cannot be reversed in place.
        List<GeoServicesMapParameters.LevelOfDetail> reverseLods = new ArrayList<GeoServicesMapParameters.LevelOfDetail>(_parameters.lods());
        Collections.reverse(reverseLods);
        int l=0;
        for (GeoServicesMapParameters.LevelOfDetail lod : reverseLods) {
            // Pixel size is map units divided by units per pixel, truncated: an extent of 1000
            // units at resolution 2 gives 500 pixels.
            int width = (int)((_parameters.xmax() - _parameters.xorigin()) / lod.resolution());
            int height = (int)((_parameters.yorigin() - _parameters.ymin()) / lod.resolution());
            _zoomLevels.add(
              new ZoomLevel(
                this,
                l++,
                width, 
                height, 
                lod.scale()));           
        }

    }

    public String baseUrl() { 
        return _parameters.baseUrl();
    }

    @Override
    public int tileWidth() {
        return _parameters.tileWidth();
    }

    @Override
    public int tileHeight() {
        return _parameters.tileHeight();
    }

    @Override
    public int nbLevels() {
        return _parameters.lods().size();
    }

    @Override
    public List<ZoomLevel> levels() {
        return _zoomLevels;
    }

    @Override
    public int minZoomLevel() {
        return 0;
    }

    @Override
    public int maxZoomLevel() {
        return _zoomLevels.size() - 1;
    }

    @Override
    public long levelZeroWidth() {
        return _zoomLevels.get(0).width();
    }

    @Override
    public long levelZeroHeight() {
        return _zoomLevels.get(0).height();
    }

    @Override
    public ZoomLevel level(int i) {
        return _zoomLevels.get(i);
    }

    @Override
    public Tile tile(ZoomLevel zl, long x, long y) {
        // Every tile gets the full tile size; edge tiles are not trimmed to the level size as
        // asset tiles are.
        return new GeoServicesTile(this, zl.level(), x, y, tileWidth(), tileHeight());
    }

}
