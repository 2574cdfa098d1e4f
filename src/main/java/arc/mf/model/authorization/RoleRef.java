/*
 * References a role by name and scope while already holding a built Role. resolve passes that role
 * to the handler at once and returns no request, and resolved always reports true. instantiate and
 * the describe-service arguments build a role from a describe reply. create builds a reference
 * from a role element.
 */
package arc.mf.model.authorization;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authorization.Role.Scope;
import arc.mf.model.authorization.messages.RoleExists;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectRef;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.ObjectResolveRequest;

import java.util.Objects;

public class RoleRef extends ObjectRef<Role> {

    public static final String ACTOR_TYPE = "role";

    public static final String OBJECT_TYPE = "Role";

    private String _name;

    private Scope _scope;

    private String _description;

    private Role _role;

    public RoleRef(String name, String description, Scope scope) {
        this._name = name;
        this._scope = scope;
        this._description = description;
        // The role is built at construction from the constructor values, so referent reflects
        // those values rather than a later server description.
        _role = new Role(_name, _description, _scope);
    }

    public String name() {
        return _name;
    }

    public String description() {
        return _description;
    }

    public Scope scope() {
        return _scope;
    }

    /**
     * This takes a RoleRef, so it is chosen only when the argument's static type is RoleRef;
     * equals(Object) is a separate, inherited method.
     */
    public boolean equals(RoleRef anotherRef) {
        // Scope may be null (e.g. roles listed for an actor).
        return this._name.equals(anotherRef.name()) && Objects.equals(this._scope, anotherRef.scope());
    }

    @Override
    protected Role instantiate(XmlElement xe) throws Throwable {
        XmlElement re = xe.element("role");
        // Name and description are child elements, while scope comes from the scope attribute
        // matched by display name; an unrecognised scope gives null.
        return new Role(re.value("name"), re.value("description"), Scope.scopeForDisplayName(re.value("@scope")));
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("role", this._name);
    }

    @Override
    protected String resolveServiceName() {
        return AuthorizationServices.ROLE_DESCRIBE.name();
    }

    @Override
    public String idToString() {
        return name();
    }

    @Override
    public String referentTypeName() {
        return OBJECT_TYPE;
    }

    public static RoleRef create(XmlElement xe) {
        // A missing element gives null rather than an empty reference.
        if (xe == null) {
            return null;
        }
        return new RoleRef(xe.value("name"), xe.value("description"), Scope.scopeForDisplayName(xe.value("@scope")));
    }

    @Override
    public String toString() {
        return idToString();
    }

    public static void exists(String name, ObjectMessageResponse<Boolean> responseHandler) {
        (new RoleExists(name)).send(responseHandler);
    }

    protected ObjectResolveRequest<Role> resolve(boolean lock, ObjectResolveHandler<Role> rh) {
        rh.resolved(_role);
        return null;
    }

    @Override
    public boolean resolved() {
        return true;
    }

    @Override
    public Role referent() {
        return _role;
    }

}
