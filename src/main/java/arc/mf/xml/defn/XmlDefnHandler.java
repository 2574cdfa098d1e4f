/*
 * Receives the definition node resolved for an XML node path.
 */
package arc.mf.xml.defn;

import arc.mf.client.xml.XmlNodePath;

public interface XmlDefnHandler {

	public void resolved(XmlNodePath path, Node d);
}
