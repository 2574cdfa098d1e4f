/*
 * Looks up the definition for a path and passes it to the handler.
 */
package arc.mf.xml.defn;

import arc.mf.client.xml.XmlNodePath;

public interface XmlDefnResolver {
	public void definition(XmlNodePath path, XmlDefnHandler handler);
}
