/*
 * Represents a named activity with an optional description and a role list that limits who may
 * perform it. Roles come from the constructor, from "role" children in XML, or from addRole.
 * allowedFor treats a missing or empty role list as open to everyone, and otherwise matches roles
 * case-insensitively.
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class ModelActivity {

    private String _name;
    private String _description;
    private List<String> _roles;

       
    public ModelActivity(String name) {
        this(name, null, null);
    }
    
    public ModelActivity(String name, String description, List<String> roles) {
        _name = name;
        _description = description;
        // A null or empty list leaves _roles null, which allowedFor reads as unrestricted.
        if (!ListUtil.isEmpty(roles)) {
            setRoles(roles);
        }
    }

    public ModelActivity(XmlElement ae) {
        this(ae.value("name"), ae.value("description"), null);
        // Replaces the null set by the delegated constructor with the text of each "role" child.
        _roles = ae.elements("role", new Transformer<XmlElement, String>() {
            @Override
            protected String doTransform(XmlElement re) throws Throwable {
                return re.value();
            }
        });

    }

    public String name() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String description() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public List<String> roles() {
        return _roles;
    }

    private void setRoles(List<String> roles) {
        _roles = roles;
    }

    /**
     * The duplicate check is case-sensitive, so "Admin" and "admin" are both stored even though
     * allowedFor treats them alike.
     */
    public void addRole(String role) {
        if (_roles == null) {
            _roles = new ArrayList<String>();
        }
        if (!_roles.contains(role)) {
            _roles.add(role);
        }
    }

    /**
     * With roles null or empty, any role passes, even null. With roles ["admin"], "ADMIN" passes.
     * An unset role or a role not on the list fails.
     */
    public boolean allowedFor(String role) {
        if (ListUtil.isEmpty(_roles)) {
            return true;
        }
        if (!StringUtil.isSet(role)) {
            return false;
        }
        for (String r : _roles) {
            if (r.equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Always -1 for an activity.
     */
    public long icon() {
        return -1;
    }
}
