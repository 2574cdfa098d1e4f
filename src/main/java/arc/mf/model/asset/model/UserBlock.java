package arc.mf.model.asset.model;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.DataType;
import arc.mf.dtype.EnumerationType;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.RoleEnumerationDataSource;
import arc.mf.model.authorization.Role;

import java.util.Collection;

/**
 * Represents a USER layout block that describes the roles given to a user. Required roles are
 * always granted, and describeRequiredRoles writes them out as "add-role" elements. Role groups
 * offer optional roles, either from a fixed list or from a namespace and prefix. The block also
 * carries a domain and an email-is-login flag, and reports "system/user" as its service engine
 * type.
 */
public class UserBlock extends LayoutBlock {

    public static final String SERVICE_ENGINE_TYPE = "system/user";

    /**
     * A group of optional roles: a fixed list when "role" children give one, otherwise any role
     * drawn from the namespace and prefix.
     */
    public static class RoleGroup {

        private String _label;
        private String _description;
        private String _namespace;
        private String _prefix;
        private Collection<Role> _optionalRoles;

        public RoleGroup(XmlElement be) {
            _label = be.value("label");
            _description = be.value("description");
            _namespace = be.value("namespace");
            _prefix = be.value("prefix");
            _optionalRoles = be.elements("role", new Transformer<XmlElement, Role>() {
                @Override
                protected Role doTransform(XmlElement x) throws Throwable {
                    return UserBlock.role(x);
                }
            });
        }

        public String label() {
            return _label;
        }

        public String description() {
            return _description;
        }

        /**
         * A null role list yields Integer.MAX_VALUE, meaning the group's roles are not counted.
         */
        public int size() {
            if (_optionalRoles != null) {
                return _optionalRoles.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        /**
         * A fixed list gives a static enumeration. Otherwise roles are looked up through
         * RoleEnumerationDataSource using the namespace and prefix.
         */
        public DataType enumeration() {
            if (_optionalRoles != null) {
                return new EnumerationType<Role>(_optionalRoles);
            } else {
                return new EnumerationType<Role>(new RoleEnumerationDataSource(_namespace, _prefix, false));
            }
        }

        /**
         * A match needs only one test to pass: an exact, case-sensitive name in the list, a name
         * starting with the prefix, or a name starting with namespace plus ':'. For example,
         * namespace "ns" accepts "ns:reader".
         */
        public boolean contains(Role r) {
            if (_optionalRoles != null) {
                for (Role s : _optionalRoles) {
                    if (s.name().equals(r.name())) {
                        return true;
                    }
                }
            }
            if (_prefix != null && r.name().startsWith(_prefix)) {
                return true;
            }
            if (_namespace != null && r.name().startsWith(_namespace + ":")) {
                return true;
            }

            return false;
        }
    }

    private Collection<Role> _requiredRoles;
    private DomainRef _domain;
    private Collection<RoleGroup> _groups;
    private boolean _emailIsLogin;

    public UserBlock(String label, String instructions, String tabId,
            String rowId, Integer width, Integer order) {
        super(label, instructions, tabId, rowId, width, order);
    }

    public UserBlock(XmlElement be) throws Throwable {
        super(be);
        _requiredRoles = be.elements("required-role", new Transformer<XmlElement, Role>() {

            @Override
            protected Role doTransform(XmlElement x) throws Throwable {
                return UserBlock.role(x);
            }
        });
        _groups = be.elements("role-group", new Transformer<XmlElement, RoleGroup>() {
            @Override
            protected RoleGroup doTransform(XmlElement xe) throws Throwable {
                return new RoleGroup(xe);
            }
        });
        // The DomainRef is built even when "domain" is absent.
        _domain = new DomainRef(be.value("domain"));
        _emailIsLogin = be.booleanValue("email-is-login", false);
    }

    private static Role role(XmlElement x) {
        // The scope is resolved from its display name in the "scope" child.
        return new Role(x.value("name"), x.value("description"), Role.Scope.scopeForDisplayName(x.value("scope")));
    }

    @Override
    public Type type() {
        return Type.USER;
    }

    public Collection<Role> requiredRoles() {
        return _requiredRoles;
    }

    public DomainRef domain() {
        return _domain;
    }
    
    public boolean emailIsLogin(){
        return _emailIsLogin;
    }

    public void describeRequiredRoles(XmlWriter w) {
        // Writes nothing when no required roles were read. Otherwise each required role adds one
        // "add-role" element carrying its name.
        if (_requiredRoles == null) {
            return;
        }
        for (Role r : _requiredRoles) {
            w.add("add-role", r.name());
        }
    }

    public Collection<RoleGroup> groups() {
        return _groups;
    }

    @Override
    public String serviceEngineType() {
        return SERVICE_ENGINE_TYPE;
    }

}
