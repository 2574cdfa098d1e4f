/*
 * Describes an actor by id, type and name, with a list of category and permission pairs it holds.
 * The no-argument constructor creates that list, and every other constructor calls it first, so
 * the list is never null. The XML constructor reads id, type and name from attributes. Equality
 * considers only type and name, with name compared ignoring case.
 */
package arc.mf.access;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.access.AccessControlListCategory;

import java.util.ArrayList;
import java.util.List;

public class Actor {

    private long _id;
    private String _name;
    private ActorType _type;
    private List<ActorPermission> _permissions;

    public Actor() {
        _permissions = new ArrayList<ActorPermission>();
    }

    public Actor(ActorType type, String name) {
        this();
        setType(type);
        setName(name);
    }

    /**
     * Built from an actor element; the id falls back to -1 when absent.
     */
    public Actor(XmlElement xe) throws Throwable {
        this();
        _id = xe.longValue("@id", -1);
        // An unrecognized or missing type attribute leaves the type null.
        _type = ActorType.getByTypeName(xe.value("@type"));
        _name = xe.value("@name");
    }

    public long id() {
        return _id;
    }

    public Actor setId(long id) {
        _id = id;
        return this;
    }

    public String name() {
        return _name;
    }

    public Actor setName(String name) {
        _name = name;
        return this;
    }

    public ActorType type() {
        return _type;
    }

    public Actor setType(ActorType type) {
        _type = type;
        return this;
    }

    public boolean hasPermissions() {
        return !_permissions.isEmpty();
    }

    /**
     * Returns the live list, so changes made through it change this actor.
     */
    public List<ActorPermission> permissions() {
        return _permissions;
    }

    public int numberOfPermissions() {
        return _permissions.size();
    }

    public void add(ActorPermission p) {
        // Duplicates are not checked, so the same pair can be added twice.
        _permissions.add(p);
    }

    public boolean remove(ActorPermission p) {
        // Matches by ActorPermission.equals and removes only the first match.
        return _permissions.remove(p);
    }

    public List<Permission> permissionsByCategory(AccessControlListCategory category) {
        List<Permission> list = new ArrayList<Permission>();
        for (ActorPermission p : permissions()) {
            if (p.category() == category) {
                list.add(p.permission());
            }
        }
        return list;
    }

    public boolean hasPermission(ActorPermission p) {
        return hasPermission(p.category(), p.permission());
    }

    public boolean hasPermission(AccessControlListCategory category,
            Permission permission) {
        for (ActorPermission p : _permissions) {
            // Compares category and permission by identity, unlike ActorPermission.equals, which
            // uses equals.
            if (p.category() == category && p.permission() == permission) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Actor [type()=" + type() + ", name()=" + name()
                + ", permissions()=" + permissions() + "]";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Actor)) {
            return false;
        }
        Actor a = (Actor) object;
        // Id and permissions are ignored, so ROLE "Admin" equals ROLE "admin" whatever their ids.
        if (a.type().equals(type()) && a.name().equalsIgnoreCase(name())) {
            return true;
        }
        return false;
    }

}
