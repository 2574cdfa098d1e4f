/*
 * A handle for a pending tile set request that can be cancelled.
 */
package arc.mf.model.asset.image.pyramid;

public interface TileSetRequest {

    public void cancel();
}
