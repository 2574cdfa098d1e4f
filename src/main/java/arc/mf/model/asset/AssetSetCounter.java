package arc.mf.model.asset;

import arc.mf.model.asset.filter.AssetQueryFilter;
import arc.mf.model.asset.filter.AssetSetFilter;

/**
 * Counts the assets matching a filter without resolving any of them.
 */
public class AssetSetCounter {

    private AssetSetRef<AssetRef> _setRef;

    /**
     * Create the asset set counter for the set of assets that match the
     * filter supplied.
     * 
     * @param filter
     */
    public AssetSetCounter(AssetSetFilter filter) {
        // No details factory is passed. count() only short-circuits when the factory is non-null,
        // so every count goes to the server.
        _setRef = new AssetSetRef<AssetRef>(filter, null);
    }

    public AssetSetCounter(AssetQueryWhereClause query) {
        this(new AssetQueryFilter(query.where()));
    }

    public AssetSetCounter(String query) {
        this(new AssetQueryFilter(query));
    }

    /**
     * Fetch the number of assets in the set.
     * 
     * @param ch
     */
    public void count(AssetCountHandler ch) {
        _setRef.count(ch);
    }

    /**
     * Fetch the number of assets in the set including a sampling of the count
     * in progress.
     * 
     * @param samplingPeriod
     *            - The minimum refresh period in milliseconds
     * @param ch
     */
    public void count(int samplingPeriod, AssetCountHandler ch) {
        // With a sampling period, the handler also receives interim counts until the final total.
        _setRef.count(samplingPeriod, ch);
    }

}
