package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

/**
 * A domain whose users are authenticated by an LDAP provider, named by the provider's name.
 */
public class LdapDomain extends Domain {

    private String _provider;

    public LdapDomain(Authority authority, String name, String provider, String description) {
        // Always LDAP, whatever the authority.
        super(authority, name, Domain.Type.LDAP, description);
        _provider = provider;
    }

    public LdapDomain(XmlElement xe) throws Throwable {
        super(xe);
        _provider = xe.value("provider");
    }

    /**
     * No authority is written here; description only when set, provider always.
     */
    public void createServiceArgs(XmlWriter w) {
        w.add("domain", name());
        if (description() != null) {
            w.add("description", description());
        }
        w.add("provider", _provider);
    }

}
