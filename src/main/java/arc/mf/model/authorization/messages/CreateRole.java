/*
 * Sends a role-create request naming a role, its scope and an optional description, and yields a
 * Role built from the constructor's values. The methods below supply the service name, arguments,
 * result and labels to the inherited ObjectMessage.
 */
package arc.mf.model.authorization.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.Role;
import arc.mf.object.ObjectMessage;

public class CreateRole extends ObjectMessage<Role> {

    private static Role.Scope DEFAULT_SCOPE = Role.Scope.REPOSITORY;

    private String _name;
    private Role.Scope _scope;
    private String _description;

    public CreateRole(String name, Role.Scope scope, String description) {

        _name = name;
        _scope = scope;
        _description = description;

    }

    protected void messageServiceArgs(XmlWriter w) {

        // The role name is always written first; the scope element is always written too, falling
        // back to REPOSITORY.
        w.add("role", _name);
        // If no scope is supplied then we default to REPOSITORY
        if (_scope == null) {
            w.add("scope", DEFAULT_SCOPE.displayName());
        } else {
            w.add("scope", _scope.displayName());
        }
        // The description is optional: with null, no description element is written.
        if (_description != null)
            w.add("description", _description);
    }

    protected String messageServiceName() {
        return AuthorizationServices.ROLE_CREATE.name();
    }

    @Override
    protected Role instantiate(XmlElement xe) throws Throwable {
        // The reply element xe is not read; the result reuses the name, description and scope
        // given to the constructor.
        return new Role(_name, _description, _scope);
    }

    @Override
    protected String objectTypeName() {
        return "role";
    }

    @Override
    protected String idToString() {
        return _name;
    }

}
