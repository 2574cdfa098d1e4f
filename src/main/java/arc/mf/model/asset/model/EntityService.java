/*
 * Describes a service offered by a model, read from XML. It holds the service's name, label,
 * instructions and raw definition element, and records whether the service can be aborted and
 * whether it applies to entities.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

import java.util.Collection;

public class EntityService {

    private String _name;
    private String _label;
    private String _instructions;
    private boolean _abortable;
    private XmlElement _definition;
    /**
     * Starts true and turns false as soon as any usage value equals collection.
     */
    private boolean _isEntityService = true;

    public EntityService(XmlElement se) throws Throwable {
        _name = se.value("name");
        _label = se.value("label");
        _instructions = se.value("instructions");
        _definition = se.element("definition");
        // Not abortable unless can-abort is set.
        _abortable = se.booleanValue("can-abort", false);
        Collection<String> uses = se.values("usage");
        // Usage values may be absent, in which case the service stays an entity service.
        if (uses != null) {
            for (String use : uses) {
                if (use.equals("collection")) {
                    _isEntityService = false;
                    break;
                }
            }
        }
    }

    public String name() {
        return _name;
    }

    public boolean abortable() {
        return _abortable;
    }

    public String instructions() {
        return _instructions;
    }

    public XmlElement definition() {
        return _definition;
    }

    public String label() {
        return _label;
    }

    public void setName(String name) {
        _name = name;
    }

    public boolean isEntityService() {
        return _isEntityService;
    }

}
