package arc.mf.dtype;

/**
 * A Mediaflux long integer reference for an Asset.
 *
 */
public class AssetId {

    private long _id;

    /**
     * Create.
     * 
     * @param id
     */
    public AssetId(long id) {
        // Ids below 1 are rejected, so 0 and negative values throw an AssertionError rather than
        // an Exception.
        if (id < 1) {
            throw new AssertionError("Asset ID must be in the range [1..&#8734;]. Found: " + id);
        }
        _id = id;
    }

    /**
     * Get the unique identifier for the asset.
     * 
     * @return
     */
    public long id() {
        return _id;
    }

}
