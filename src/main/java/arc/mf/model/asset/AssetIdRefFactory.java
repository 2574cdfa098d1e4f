/*
 * Produces plain AssetRef objects from the "id" elements of a "get-id" query. arguments only adds
 * action=get-id, ignoring the set and the useNames flag, and willExecute always returns true.
 * INSTANCE is the shared instance that AssetIdSetRef and AssetRef.members pass to their sets.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;

public class AssetIdRefFactory implements AssetRefFactory<AssetRef> {

	public static final AssetRefFactory<AssetRef> INSTANCE = new AssetIdRefFactory();
	
	public AssetRef instantiate(XmlElement xe) throws Throwable {
	    return new AssetRef(xe);
	}


	public String topLevelElementName() {
	    return "id";
	}
	
	public String queryAction() {
	    return "get-id";
	}
	
	public void arguments(AssetSetRef s, XmlStringWriter w, boolean useNames) {
	    w.add("action", "get-id");
	}


	public boolean willExecute() {
	    return true;
	}

	
}
