/*
 * Lists the roles granted to one actor by describing that actor and reading its role elements,
 * resolving the whole list in one request.
 */
package arc.mf.model.authorization;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.Actor;
import arc.mf.object.OrderedCollectionRef;

public class ActorRoleCollection extends OrderedCollectionRef<RoleRef> {

    private Actor _actor;

    public ActorRoleCollection(Actor a) {
        _actor = a;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
        // No paging arguments are sent; only the actor name and type identify the request.
        w.add("name", _actor.actorName());
        w.add("type", _actor.actorType());
    }

    @Override
    protected String resolveServiceName() {
        return AuthorizationServices.ACTOR_DESCRIBE.name();
    }

    @Override
    protected RoleRef instantiate(XmlElement xe) throws Throwable {

        String type = xe.value("@type");
        // Entries of any other type yield null instead of a RoleRef. RoleRefs built here carry no
        // scope.
        if (!type.equals("role")) {
            return null;
        }
        String name = xe.value();
        String description = xe.value("@description");

        return new RoleRef(name, description, null);
    }

    @Override
    protected String referentTypeName() {
        return "Role";
    }

    @Override
    protected String[] objectElementNames() {
        return new String[] { "actor/role" };
    }

    @Override
    public boolean canResolveEntireCollection() {
        return true;
    }

}
