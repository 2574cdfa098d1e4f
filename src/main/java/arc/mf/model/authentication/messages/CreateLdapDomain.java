/*
 * Creates an LDAP-backed domain through the authentication.ldap.domain.create service. The
 * LdapDomain writes its own creation arguments, and once the call replies a DomainRef is built
 * from its name and description.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.LdapDomain;
import arc.mf.object.ObjectMessage;

public class CreateLdapDomain extends ObjectMessage<DomainRef> {

    private LdapDomain _ldapDomain;

    public CreateLdapDomain(LdapDomain ldapDomain) {
        _ldapDomain = ldapDomain;
    }

    @Override
    protected String idToString() {
        return _ldapDomain.name();
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        // Built only from local fields, so any values the server sets are not reflected here.
        return new DomainRef(_ldapDomain.name(), _ldapDomain.description());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        _ldapDomain.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return "authentication.ldap.domain.create";
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
