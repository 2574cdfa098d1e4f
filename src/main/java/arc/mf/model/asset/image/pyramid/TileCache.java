/*
 * Keeps recently used tiles, keyed by zoom level and tile origin, up to a fixed count. cacheAll
 * stores every tile of a TileSet, tile looks one up, and tiles gathers all tiles covering a
 * region; each hit is marked as just used. When an insert pushes the count past the limit, the
 * entry with the earliest access time is removed, so the cache drops its least recently used tile.
 */
package arc.mf.model.asset.image.pyramid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TileCache {

    private static class Key {
        private int _zoom;
        private long _x;
        private long _y;

        public Key(int zoom, long x, long y) {
            _zoom = zoom;
            _x = x;
            _y = y;
        }

        public int zoom() {
            return _zoom;
        }

        public long x() {
            return _x;
        }

        public long y() {
            return _y;
        }

        /**
         * Hashes on x only, so tiles with the same x at any zoom share a hash; equals still
         * compares zoom, x and y.
         */
        public int hashCode() {
            return (int) _x;
        }

        public boolean equals(Object o) {
            Key ok = (Key) o;
            if (zoom() != ok.zoom()) {
                return false;
            }
            if (x() != ok.x()) {
                return false;
            }
            if (y() != ok.y()) {
                return false;
            }
            return true;
        }

        public String toString() {
            return zoom() + ": (" + x() + "," + y() + ")";
        }
    }

    private static class CachedTile {
        private long _atime;
        private Tile _t;

        public CachedTile(Tile t) {
            _atime = System.currentTimeMillis();
            _t = t;
            _t.setCached(true);
        }

        public Tile tile() {
            return _t;
        }

        public long accessTime() {
            return _atime;
        }

        public void touch() {
            _atime = System.currentTimeMillis();
        }

        /**
         * True when this entry was accessed later than ot.
         */
        public boolean isOlderThan(CachedTile ot) {
            return (accessTime() > ot.accessTime());
        }
    }

    private Map<Key, CachedTile> _tiles;
    private int _tileWidth;
    private int _tileHeight;
    private int _maxSize;

    public TileCache(int tileWidth, int tileHeight, int maxSize) {
        _tileWidth = tileWidth;
        _tileHeight = tileHeight;
        _tiles = new HashMap<Key, CachedTile>();
        _maxSize = maxSize;
    }

    public int tileWidth() {
        return _tileWidth;
    }

    public int tileHeight() {
        return _tileHeight;
    }

    /**
     * Returns null unless every tile overlapping the region is cached, so callers get the whole
     * region or nothing. Lookups use origins that are multiples of the tile size, so tiles must be
     * cached under such origins to be found.
     */
    public List<Tile> tiles(int zoom, Region r) {

        // Snaps the region's origin down to the tile grid. With 256-pixel tiles, a region at x=300
        // of width 400 starts at 256 and ends before 700, so the columns at 256 and 512 are read.
        long x = (r.x() / tileWidth()) * tileWidth();
        long y = (r.y() / tileHeight()) * tileHeight();

        int tw = tileWidth();
        int th = tileHeight();

        long nbWide = r.width() / tw;
        if ((r.width() % tw) > 0) {
            nbWide++;
        }
        long nbHigh = r.height() / th;
        if ((r.height() % th) > 0) {
            nbHigh++;
        }

        long txmax = r.x() + r.width();
        long tymax = r.y() + r.height();

        List<Tile> tiles = new ArrayList<Tile>();
        for (long ty = y; ty < tymax; ty += th) {
            for (long tx = x; tx < txmax; tx += tw) {

                Tile t = tile(zoom, tx, ty);
                if (t == null) {
                    return null;
                }
                tiles.add(t);
            }
        }

        return tiles;
    }

    public Tile tile(int zoom, long x, long y) {
        Key key = new Key(zoom, x, y);
        CachedTile ct = _tiles.get(key);
        if (ct == null) {
            return null;
        }
        // Refreshes the access time so the tile is evicted later.
        ct.touch();
        return ct.tile();
    }

    /**
     * A null set or a null tile list is ignored; tiles already present only have their access time
     * refreshed.
     */
    public void cacheAll(int zoom, TileSet ts) {
        if (ts == null) {
            return;
        }
        List<Tile> tiles = ts.tiles();
        if (tiles == null) {
            return;
        }
        for (Tile t : tiles) {
            cache(zoom, t);
        }
    }

    private void cache(int zoom, Tile t) {
        Key key = new Key(zoom, t.x(), t.y());
        CachedTile ct = _tiles.get(key);
        if (ct == null) {
            _tiles.put(key, new CachedTile(t));

            // Evicting right after the insert keeps the size at most the maximum.
            if (_tiles.size() > _maxSize) {
                removeOldestEntry();
            }

        } else {
            ct.touch();
        }
    }

    private void removeOldestEntry() {

        Set<Map.Entry<Key, CachedTile>> es = _tiles.entrySet();

        Key oldestKey = null;
        CachedTile oldest = null;
        // A linear scan finds the smallest access time; among equal times, the first entry
        // iterated is kept.
        for (Map.Entry<Key, CachedTile> me : es) {
            if (oldest == null) {
                oldestKey = me.getKey();
                oldest = me.getValue();
                continue;
            }
            CachedTile t = me.getValue();
            if (oldest.isOlderThan(t)) {
                oldestKey = me.getKey();
                oldest = me.getValue();
            }
        }
        if (oldestKey != null) {
            _tiles.remove(oldestKey);
        }
    }
}
