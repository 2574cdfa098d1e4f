/*
 * Models a role as an actor of type role that is also an access-controlled resource. Its name
 * lives in an access token of resource type role, and that token answers permission checks.
 * Creating, modifying, destroying and existence checks each send a message object and report
 * through a response handler. The nested Scope enum maps between the server's display names and
 * numeric values.
 */
package arc.mf.model.authorization;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.Permission;
import arc.mf.client.util.ActionListener;
import arc.mf.model.authentication.Actor;
import arc.mf.model.authorization.messages.CreateRole;
import arc.mf.model.authorization.messages.DestroyRole;
import arc.mf.model.authorization.messages.ModifyRole;
import arc.mf.model.authorization.messages.RoleExists;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.ObjectMessageResponse;

public class Role extends Actor implements AccessControlledResource, CanBeDestroyed {

    public static final String RESOURCE_TYPE = "role";

    /**
     * Both constants are role: RESOURCE_TYPE names the access token type and OBJECT_TYPE the actor
     * type.
     */
    public static final String OBJECT_TYPE = "role";

    public enum Scope {
        REPOSITORY(1, "repository", "The default 'repository' scope for the role"),

        FEDERATED(2, "federated", "'Federated' role may be recognised by name in other repositories");

        private int _value;
        private String _description;
        private String _displayName;

        Scope(int value, String displayName, String description) {
            this._value = value;
            this._displayName = displayName;
            this._description = description;
        }

        public int value() {
            return _value;
        }

        public String description() {
            return _description;
        }

        public String displayName() {
            return _displayName;
        }

        /**
         * Returned in declaration order, repository then federated.
         */
        public static String[] displayNames() {
            Scope[] scopes = values();
            String[] values = new String[scopes.length];
            for (int i = 0; i < scopes.length; i++) {
                values[i] = scopes[i].displayName();
            }
            return values;
        }

        /**
         * Matches without regard to case, so Federated yields FEDERATED; an unknown or null name
         * gives null.
         */
        public static Scope scopeForDisplayName(String name) {
            Scope[] scopes = values();
            for (int i = 0; i < scopes.length; i++) {
                if (scopes[i].displayName().equalsIgnoreCase(name)) {
                    return scopes[i];
                }
            }
            return null;
        }

    }

    private String _description;
    private Scope _scope;
    /**
     * Holds the role name; name() reads the name from this token rather than from the actor base.
     */
    private AccessToken _rt;

    public Role(String name) {
        // Description and scope stay null for a role known only by its name.
        this(name, null, null);
    }

    public Role(String name, String description, Scope scope) {
        super(name, OBJECT_TYPE);
        this._description = description;
        this._scope = scope;
        _rt = new AccessToken(RESOURCE_TYPE, name, null);
    }

    public String name() {
        return _rt.name();
    }

    public String description() {
        return _description;
    }

    public Scope scope() {
        return _scope;
    }

    @Override
    public AccessToken accessToken(Permission p) {
        // Permission questions about this role are answered by its own token.
        return _rt.accessToken(p);
    }

    @Override
    public boolean have(Permission p) {
        return _rt.have(p);
    }

    @Override
    public String resourceName() {
        // For a role named admin this gives "role admin".
        return RESOURCE_TYPE + " " + name();
    }

    /**
     * The message carries the new name and description; this object's fields are not updated here.
     */
    public void modify(String name, String description, ObjectMessageResponse<Role> rh) {
        (new ModifyRole(this, name, description)).send(rh);
    }

    public static void exists(String roleName, ObjectMessageResponse<Boolean> responseHandler) {
        (new RoleExists(roleName)).send(responseHandler);
    }

    public static void create(String name, Scope scope, String description, ObjectMessageResponse<Role> rh) {
        (new CreateRole(name, scope, description)).send(rh);
    }

    @Override
    public void destroy(ActionListener l) {
        // Wraps the plain listener, so the generic destroy reports through the RoleRef-typed
        // variant below.
        destroy(new ActionMessageResponse(l));
    }

    public void destroy(ObjectMessageResponse<RoleRef> rh) {
        (new DestroyRole(this)).send(rh);
    }

    @Override
    public String toString() {
        return actorName();
    }

}
