/*
 * Converts a service reply element and its outputs into a typed result.
 */
package arc.mf.model.service;

import arc.mf.client.Output;
import arc.mf.client.xml.XmlElement;

import java.util.List;

public interface ServiceTransform<T> {

    public T transform(XmlElement se, List<Output> outputs) throws Throwable;
}
