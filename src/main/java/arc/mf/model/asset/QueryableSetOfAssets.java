package arc.mf.model.asset;

import arc.mf.object.persistent.PersistentObject;

/**
 * Classes that implement this interface indicate that the instance can return an equivalent query (Mediaflux Asset Query Service)
 * string that will return the set of assets that the instance represents.
 *
 */
public interface QueryableSetOfAssets extends PersistentObject {

    /**
     * Return the equivalent asset query string. If the boolean parameter 'outputSelect' is false, do not include any 'output="..."' portion.
     */
    public String setOfAssetsQuery(boolean outputSelect);
}
