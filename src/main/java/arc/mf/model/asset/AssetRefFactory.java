/*
 * Strategy that an asset set uses to name its result elements, build refs from them, decide
 * whether to execute, and add its query arguments.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;

public interface AssetRefFactory<T extends AssetRef> {

	String topLevelElementName();
	
	T instantiate(XmlElement xe) throws Throwable;

	boolean willExecute();

	void arguments(AssetSetRef s, XmlStringWriter w, boolean useNames);
	

	
}
