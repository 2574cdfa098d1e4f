/*
 * Pairs an access-control-list category with a permission, with fluent setters that return this
 * for chaining.
 */
package arc.mf.access;

import arc.mf.model.asset.access.AccessControlListCategory;

public class ActorPermission {

    private AccessControlListCategory _category;
    private Permission _permission;

    /**
     * Leaves both fields null until the setters are called.
     */
    public ActorPermission() {

    }

    /**
     * Goes through the setters, so it holds the same values as a chained setCategory then
     * setPermission.
     */
    public ActorPermission(AccessControlListCategory category,
            Permission permission) {
        setCategory(category);
        setPermission(permission);
    }

    public AccessControlListCategory category() {
        return _category;
    }

    public ActorPermission setCategory(AccessControlListCategory category) {
        _category = category;
        return this;
    }

    public Permission permission() {
        return _permission;
    }

    public ActorPermission setPermission(Permission permission) {
        _permission = permission;
        return this;
    }

    @Override
    public String toString() {
        return "ActorPermission [category()=" + category()
                + ", permission()=" + permission() + "]";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ActorPermission)) {
            return false;
        }
        ActorPermission a = (ActorPermission) object;
        // Both fields are compared with equals, so two instances with the same category and
        // permission are equal; Actor.remove relies on this.
        if (a.category().equals(category())
                && a.permission().equals(permission())) {
            return true;
        }
        return false;
    }

}
