/*
 * Holds the actors of an access control list, each carrying per-category permissions, built from
 * server "acl" elements or by adding actors directly. The list stays null until the first actor is
 * stored, so actors() returns null rather than an empty list, and every lookup tests for that.
 * add, remove and hasActor match actors with equals. getActor matches by type and case-insensitive
 * name instead.
 */
package arc.mf.model.asset.access;

import arc.mf.access.Actor;
import arc.mf.access.ActorPermission;
import arc.mf.access.ActorType;
import arc.mf.access.Permission;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessControlList {

    private List<Actor> _actors;

    public AccessControlList() throws Throwable {

        _actors = null;

    }

    /**
     * Only elements named "acl", in any case, are read. Each child of "access" gives one
     * permission: its element name picks the category, and its text is looked up with
     * Asset.permissionByName.
     */
    public AccessControlList(List<XmlElement> acls) throws Throwable {
        _actors = null;
        if (acls != null) {
            Iterator<XmlElement> it = acls.iterator();
            while (it.hasNext()) {
                XmlElement x = it.next();
                if (x.name().equalsIgnoreCase("acl")) {

                    String name = x.stringValue("actor");
                    long id = x.longValue("actor/@id");
                    String type = x.stringValue("actor/@type");
                    Actor a = new Actor(ActorType.getByTypeName(type), name).setId(id);
                    XmlElement access = x.element("access");
                    if (access.hasElements()) {
                        Iterator<XmlElement> iter = access.elements().iterator();
                        while (iter.hasNext()) {
                            XmlElement e = iter.next();
                            AccessControlListCategory c = AccessControlListCategory.category(e.name());
                            Permission p = Asset.permissionByName(e.value());
                            a.add(new ActorPermission(c, p));
                        }
                    }
                    // Actors with no permissions are dropped, so an acl whose access element is
                    // empty adds nothing.
                    if (a.hasPermissions()) {
                        if (_actors == null) {
                            _actors = new ArrayList<Actor>();
                        }
                        _actors.add(a);
                    }

                }
            }
        }

    }

    public List<Actor> actors() {
        return _actors;
    }

    public AccessControlList add(Actor a) {
        // Removing any equal actor first means a re-added actor replaces the old entry and moves
        // to the end.
        remove(a); // If exists overwrite
        if (_actors == null) {
            _actors = new ArrayList<Actor>();
        }
        _actors.add(a);
        return this;
    }

    /**
     * Unlike add(Actor), this removes no duplicates and appends the given actors as they are.
     */
    public AccessControlList add(List<Actor> actors) {
        if (_actors == null) {
            _actors = new ArrayList<Actor>();
        }
        _actors.addAll(actors);
        return this;
    }

    public boolean hasActor(Actor a) {
        if (_actors == null) {
            return false;
        }
        Iterator<Actor> it = _actors.iterator();
        while (it.hasNext()) {
            Actor actor = it.next();
            if (a.equals(actor)) {
                return true;
            }
        }
        return false;
    }

    public void remove(Actor a) {
        if (_actors == null) {
            return;
        }
        Iterator<Actor> it = _actors.iterator();
        while (it.hasNext()) {
            Actor actor = it.next();
            if (a.equals(actor)) {
                it.remove();
            }
        }
    }

    public Actor getActor(ActorType type, String name) {
        if (_actors == null) {
            return null;
        }
        Iterator<Actor> it = _actors.iterator();
        while (it.hasNext()) {
            Actor actor = it.next();
            // Type is compared by identity and name ignoring case, and the first match wins.
            if (actor.type() == type && actor.name().equalsIgnoreCase(name)) {
                return actor;
            }
        }
        return null;
    }

}
