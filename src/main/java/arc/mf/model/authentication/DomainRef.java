package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

/**
 * Reference to an authentication domain by name (and authority, when not the server's own),
 * resolved with authentication.domain.describe. Its string form is the domain name.
 */
public class DomainRef extends ObjectRef<Domain> {

    private Domain.Authority _authority;
    private String _name;
    private Domain.Type _type;
    private String _description;

    public DomainRef(String name) {
        this(null, name, null, null);
    }

    public DomainRef(String name, String description) {
        this(null, name, null, description);
    }

    /**
     * The server's own authority is not kept: the reference then names no authority.
     */
    public DomainRef(Domain.Authority authority, String name, Domain.Type type, String description) {
        // A null authority fails this equals and is kept as null, so a reference built with the
        // server's own authority and one built with none compare the same.
        _authority = Domain.AUTHORITY_MEDIAFLUX.equals(authority) ? null : authority;
        _name = name;
        _type = type;
        _description = description;
    }

    /**
     * Null for a domain of the server's own authority.
     */
    public Domain.Authority authority() {
        return _authority;
    }

    public String name() {
        return _name;
    }

    /**
     * The type, when known (null otherwise).
     */
    public Domain.Type type() {
        return _type;
    }

    public String description() {
        return _description;
    }

    /**
     * Same name and same authority.
     */
    public boolean isSameAs(DomainRef dr) {
        if (dr == null) {
            return false;
        }
        // Both sides hold null for the server's own authority, so a null test on each side
        // suffices.
        return (_name == null ? dr.name() == null : _name.equals(dr.name()))
                && (_authority == null ? dr.authority() == null : _authority.equals(dr.authority()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DomainRef && isSameAs((DomainRef) o);
    }

    @Override
    public int hashCode() {
        // Name only, which agrees with isSameAs: equal references share a name.
        return _name == null ? 0 : _name.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * The arguments that name the domain: its authority, if any, and "domain".
     */
    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        Domain.addAuthority(w, _authority);
        w.add("domain", _name);
    }

    @Override
    protected String resolveServiceName() {
        return "authentication.domain.describe";
    }

    /**
     * The kind of domain follows its @type, and for plug-in domains its @protocol.
     */
    @Override
    protected Domain instantiate(XmlElement xe) throws Throwable {
        XmlElement de = xe.element("domain");
        // A reply without a "domain" element resolves to null.
        if (de == null) {
            return null;
        }
        // A missing @type reads as LOCAL.
        switch (Domain.Type.byName(de.value("@type"))) {
        case LOCAL:
            return new LocalDomain(de);
        case LDAP:
            return new LdapDomain(de);
        // PLUGIN domains are told apart by @protocol, ignoring case; an unknown protocol gives a
        // plain Domain.
        default:
            String protocol = de.value("@protocol");
            if (SamlDomain.PROTOCOL_NAME.equalsIgnoreCase(protocol)) {
                return new SamlDomain(de);
            }
            if (KrbDomain.PROTOCOL_NAME.equalsIgnoreCase(protocol)) {
                return new KrbDomain(de);
            }
            return new Domain(de);
        }
    }

    @Override
    public String referentTypeName() {
        return "Domain";
    }

    @Override
    public String idToString() {
        return _name;
    }

}
