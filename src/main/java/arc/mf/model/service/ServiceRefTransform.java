/*
 * Turns a reply listing services into ServiceRef objects, one for each service child element. Each
 * ref takes its name from the name attribute and also reads the label, the description and the
 * access attribute.
 */
package arc.mf.model.service;

import arc.mf.client.Output;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.List;

public class ServiceRefTransform implements ServiceTransform<List<ServiceRef>> {

    public static ServiceRefTransform DEFAULT = new ServiceRefTransform();

    @Override
    public List<ServiceRef> transform(XmlElement se, List<Output> outputs) throws Throwable {
        return se.elements("service", new Transformer<XmlElement, ServiceRef>() {

            @Override
            protected ServiceRef doTransform(XmlElement e) throws Throwable {
                // A missing access attribute gives false, so the ref then reports that the service
                // cannot be executed.
                return new ServiceRef(e.value("@name"), e.value("label"), e.value("description"), e.booleanValue("@access", false));
            }
        });
    }
}
