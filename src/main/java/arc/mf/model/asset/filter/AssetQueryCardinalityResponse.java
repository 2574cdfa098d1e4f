/*
 * Callback that receives the asset count returned by a cardinality query.
 */
package arc.mf.model.asset.filter;

public interface AssetQueryCardinalityResponse {

	public void cardinality(long size);
}
