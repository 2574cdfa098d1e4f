/*
 * Sets a namespace's access control list through asset.namespace.acl.set. Each actor with
 * permissions becomes an acl element holding the actor and an access block. The reply is not read
 * and the result is true.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.access.Actor;
import arc.mf.access.ActorPermission;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class SetNamespaceACL extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;
    private List<Actor> _actors;

    public SetNamespaceACL(NamespaceRef ns, List<Actor> actors) {

        _ns = ns;
        _actors = actors;
    }

    @Override
    protected String idToString() {

        return _ns.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {

        return true;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        w.add("namespace", _ns.path());
        // Actors with an empty permission set are skipped. For example, actor A with one
        // permission and actor B with none produce a single acl element for A.
        for (Actor a : _actors) {
            if (!a.permissions().isEmpty()) {
                w.push("acl");
                // The actor element gets a "type" attribute from the actor's type and takes the
                // actor name as its text.
                w.add("actor", new String[] { "type", a.type().type() }, a.name());
                w.push("access");
                for (ActorPermission ap : a.permissions()) {
                    // Each permission becomes a child element named after its category, holding
                    // the lower-cased name of the permission constant.
                    w.add(ap.category().elementName(), ap.permission().name().toLowerCase());
                }
                // The first pop closes access and the second closes acl, and they must match the
                // two pushes above.
                w.pop();
                w.pop();
            }
        }
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.acl.set";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
