/*
 * Holds a report's name, label, description and optional list of roles, built either from values
 * or from XML.
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class EntityReport {

    private String _name;
    private String _label;
    private String _description;
    /**
     * Null until roles are given or added; a list passed in is stored itself, not copied.
     */
    private List<String> _roles;

    public EntityReport(String name, String label, String description) {
        this(name, label, description, null);
    }

    public EntityReport(String name, String label, String description, List<String> roles) {
        _name = name;
        _label = label;
        _description = description;
        // A null or empty list leaves roles null.
        if (!ListUtil.isEmpty(roles)) {
            setRoles(roles);
        }
    }

    public EntityReport(XmlElement re) {
        this(re.value("name"), re.value("label"), re.value("description"));
        // Sets the roles, which the delegated constructor left unset, to the text of each role
        // element.
        _roles = re.elements("role", new Transformer<XmlElement, String>() {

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

    public String label() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String description() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show here.
     */
    public List<String> roles() {
        return _roles;
    }

    private void setRoles(List<String> roles) {
        _roles = roles;
    }

    /**
     * Creates the list on first use and skips a role that is already present, compared with
     * equals.
     */
    public void addRole(String role) {
        if (_roles == null) {
            _roles = new ArrayList<String>();
        }
        if (!_roles.contains(role)) {
            _roles.add(role);
        }
    }
}
