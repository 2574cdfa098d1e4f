/*
 * Rebuilds one registered type's object from its XML element, the caller's context and a log.
 */
package arc.mf.object.persistent;

import arc.mf.client.xml.XmlElement;

public interface PersistentObjectFactory {

    public PersistentObject create(XmlElement xe, Object ctx,
            PersistentErrorLog log) throws Throwable;
}
