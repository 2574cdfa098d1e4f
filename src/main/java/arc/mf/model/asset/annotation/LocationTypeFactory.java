/*
 * Builds one Location subclass from a location element, and is registered by type name in
 * LocationTypeRegistry.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;

public interface LocationTypeFactory {

    public Location create(XmlElement le) throws Throwable;

}
