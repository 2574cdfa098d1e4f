/*
 * Object that names its type and writes itself to XML for Persist.
 */
package arc.mf.object.persistent;

import arc.mf.client.xml.XmlWriter;

public interface PersistentObject {

    public String persistentObjectType();

    public void save(XmlWriter w);
}
