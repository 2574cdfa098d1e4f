/*
 * Models a server system event of type "namespace" that carries the raw event XML, the affected
 * namespace, an optional child namespace and the action. The constructor passes the namespace path
 * to SystemEvent as the event object, so matches compares filters against that path. The factory
 * registered in NamespaceEvents builds these events from incoming XML.
 */
package arc.mf.model.asset.namespace.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.namespace.NamespacePath;
import arc.mf.model.asset.namespace.NamespaceRef;

public class NamespaceEvent extends SystemEvent {

    public static final String SYSTEM_EVENT_NAME = "namespace";

    /**
     * The factory in NamespaceEvents upper-cases the action text from the XML to pick a constant,
     * so "members" maps to MEMBERS and text that names no constant makes valueOf throw.
     */
    public enum Action {
        CREATE, MODIFY, MEMBERS, DESTROY, RENAME
    };

    private XmlElement _xe;
    private NamespaceRef _ns;
    private NamespaceRef _child;
    private Action _action;

    public NamespaceEvent(XmlElement xe, NamespaceRef ns, NamespaceRef child, Action action) {

        // ns must be non-null because its path is read here, while child may be null.
        super(SYSTEM_EVENT_NAME, ns.path());
        _xe = xe;
        _ns = ns;
        _child = child;
        _action = action;
    }

    public XmlElement element() {
        return _xe;
    }

    public Action action() {
        return _action;
    }

    public NamespaceRef namespace() {
        return _ns;
    }

    public NamespaceRef child() {
        return _child;
    }

    /**
     * A differing type never matches. Without descend, the event and filter paths must be equal.
     * With descend, CREATE and DESTROY still need equal paths. RENAME passes the event path first
     * to isOrIsDescendant, whereas MODIFY and MEMBERS pass the filter path first, so the
     * containment test runs in opposite directions.
     */
    @Override
    public boolean matches(Filter f) {

        if (!type().equals(f.type())) {
            return false;
        }
        if (f.descend()) {
            switch (_action) {
            case CREATE:
            case DESTROY:
                if (!object().equals(f.object())) {
                    return false;
                }
                break;
            case RENAME:
                if (!NamespacePath.isOrIsDescendant(object(), f.object())) {
                    return false;
                }
                break;
            default:
                if (!NamespacePath.isOrIsDescendant(f.object(), object())) {
                    return false;
                }
                break;
            }
        } else {
            if (!object().equals(f.object())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // A missing child prints as "null", for example "CREATE: <ns>, null".
        return _action + ": " + _ns + ", " + _child;
    }

}
