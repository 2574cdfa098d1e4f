/*
 * Changes a role's name and/or description through the role-modify service and yields a Role
 * holding the updated values with the old scope.
 */
package arc.mf.model.authorization.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.Role;
import arc.mf.object.ObjectMessage;

public class ModifyRole extends ObjectMessage<Role> {

    private Role _role;
    private String _newName;
    private String _newDescription;

    public ModifyRole(Role role, String name, String description) {
        _role = role;
        _newName = name;
        _newDescription = description;
    }

    protected void messageServiceArgs(XmlWriter w) {
        w.add("role", _role.name());
        // The name element is sent only when it differs from the current name. For role "a",
        // passing name "a" sends just role a, while name "b" sends role a and name b.
        if (!_role.name().equals(_newName)) {
            w.add("name", _newName);
        }
        if (_newDescription != null)
            w.add("description", _newDescription);
    }

    protected String messageServiceName() {
        return AuthorizationServices.ROLE_MODIFY.name();
    }

    @Override
    protected Role instantiate(XmlElement xe) throws Throwable {
        // A null new description means unchanged, so the old description is carried over.
        return new Role(_newName, _newDescription != null ? _newDescription : _role.description(), _role.scope());
    }

    @Override
    protected String objectTypeName() {
        return "role";
    }

    @Override
    protected String idToString() {
        // Identified by the new name, matching the Role built by instantiate.
        return _newName;
    }

}
