/*
 * Asset set whose members are built as plain AssetRef ids by the shared AssetIdRefFactory, with an
 * optional filter narrowing the set.
 */
package arc.mf.model.asset;

import arc.mf.model.asset.filter.AssetSetFilter;

public class AssetIdSetRef extends AssetSetRef<AssetRef> {


    // no filter
    public AssetIdSetRef(){
    	super(AssetIdRefFactory.INSTANCE);    
    }

    public AssetIdSetRef(AssetSetFilter filter) {
        super(filter, AssetIdRefFactory.INSTANCE);
    }
	
    
	
}
