/*
 * Builds a SystemEvent of the given type from its XML element.
 */
package arc.mf.event;

import arc.mf.client.xml.XmlElement;

public interface SystemEventFactory {

	public SystemEvent instantiate(String type, XmlElement ee) throws Throwable;

}
