/*
 * A callback that receives a TileSet to process.
 */
package arc.mf.model.asset.image.pyramid;

public interface TileHandler {

    public void process(TileSet ts);
}
