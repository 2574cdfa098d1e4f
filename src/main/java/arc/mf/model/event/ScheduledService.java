/*
 * Pairs a service name with the XML element holding its arguments, kept whole without parsing.
 */
package arc.mf.model.event;

import arc.mf.client.xml.XmlElement;

public class ScheduledService {

    private String _name;
    private XmlElement _args;

    public ScheduledService(String name, XmlElement args) {
        _name = name;
        _args = args;
    }

    public String name() {
        return _name;
    }

    public XmlElement args() {
        return _args;
    }

}
