/*
 * Holds a service description read from a reply element: the name attribute, label, description
 * and instructions, plus an optional definition parsed into an Element. call wraps the service in
 * a ServiceCall that uses the given transform.
 */
package arc.mf.model.service;

import arc.mf.client.xml.XmlElement;
import arc.mf.xml.defn.Element;

public class Service {
    private String _name;
    private String _label;
    private String _description;
    private String _instructions;
    private Element _de;

    protected Service(XmlElement se) throws Throwable {
        _name = se.value("@name");
        _label = se.value("label");
        _description = se.value("description");
        _instructions = se.value("instructions");
        XmlElement de = se.element("definition");
        // When the reply has no definition element, definition() returns null.
        if (de != null) {
            _de = new Element(null, de);
        }
    }

    public String name() {
        return _name;
    }

    public String label() {
        return _label;
    }

    public String description() {
        return _description;
    }

    public String instructions() {
        return _instructions;
    }

    public Element definition() {
        return _de;
    }
    
    public <T> ServiceCall<T> call(ServiceTransform<T> t) {
        return new ServiceCall<T>(this, t);
    }
}
