/*
 * Sends a role-destroy request for the given role, which the service sees only by its name, and
 * yields a RoleRef carrying that role's name, description and scope.
 */
package arc.mf.model.authorization.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.Role;
import arc.mf.model.authorization.RoleRef;
import arc.mf.object.ObjectMessage;

public class DestroyRole extends ObjectMessage<RoleRef> {

    private Role _role;

    public DestroyRole(Role role) {
        _role = role;
    }

    @Override
    protected String idToString() {
        return _role.name();
    }

    protected RoleRef instantiate(XmlElement xe) throws Throwable {
        // Built from the held Role rather than from the reply element xe.
        return new RoleRef(_role.name(), _role.description(), _role.scope());
    }

    protected void messageServiceArgs(XmlWriter w) {
        w.add("role", _role.name());
    }

    protected String messageServiceName() {
        return AuthorizationServices.ROLE_DESTROY.name();
    }

    @Override
    protected String objectTypeName() {
        return "Role";
    }

}
