/*
 * Lists the actors granted one role. It calls the actors-granted service with the role name and
 * turns each returned actor element into an Actor with the stated type and name. The whole list is
 * resolved in one request, and no paging arguments are sent.
 */
package arc.mf.model.authorization;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.Actor;
import arc.mf.object.OrderedCollectionRef;

public class RoleAssigneeCollection extends OrderedCollectionRef<Actor> {

    private Role _role;

    public RoleAssigneeCollection(Role r) {
        _role = r;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
        String[] roleAttr = { "type", "role" };
        // The type attribute marks the name as a role.
        w.add("role", roleAttr, _role.name());
    }

    @Override
    protected String resolveServiceName() {
        return AuthorizationServices.ACTORS_GRANTED.name();
    }

    @Override
    protected Actor instantiate(XmlElement xe) throws Throwable {
        String type = xe.value("@type");
        String name = xe.value("@name");
        return new Actor(name, type);
    }

    @Override
    protected String referentTypeName() {
        return "Actor";
    }

    @Override
    protected String[] objectElementNames() {
        return new String[] { "actor" };
    }

    @Override
    public boolean canResolveEntireCollection() {
        return true;
    }

}
