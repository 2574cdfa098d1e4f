/*
 * Builds a value of type T from one XML element and may throw.
 */
package arc.mf.model.settings;

import arc.mf.client.xml.XmlElement;

public interface UserSettingsFactory<T> {

	public T create(XmlElement xe) throws Throwable;
}
