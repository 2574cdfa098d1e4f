package arc.mf.model.asset.image.pyramid;

import arc.gui.image.Image;

/**
 * Tile served by a GeoServices map server under baseUrl/tile/.
 */
public class GeoServicesTile extends Tile {

    private GeoServicesImagePyramid _p;

    public GeoServicesTile(GeoServicesImagePyramid p, int zoom, long x, long y, int width, int height) {
        super(zoom, x, y, width, height);

        _p = p;
    }

    @Override
    public Image image() {
        // the remote pyramid is formatted a little differently than 
        // the GeoServices layer pyramid 
        // - the tile row/col is specified as x/y and not y/x
        // - zoom levels are numbered from smallest scale to larger scale so need to be reversed
        int arcGisLevel = _p.nbLevels() - zoom() - 1;
        // Pixel offsets become a tile column and row. For example, x 768 with 256-pixel tiles is
        // column 3.
        int arcGisX = (int)(x() / _p.tileWidth());
        int arcGisY = (int)(y() / _p.tileHeight());
        // The path order is level, then row, then column.
        String tileUrl = _p.baseUrl()+"/tile/"+arcGisLevel+"/"+arcGisY+"/"+arcGisX;
        return new Image(tileUrl, width(), height());
    }

}
