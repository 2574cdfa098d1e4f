/*
 * Sets the email-as-username flag of a domain by sending the domain name and the boolean to the
 * SAML_DOMAIN_MODIFY service. It then returns a DomainRef made from the domain's current name and
 * description.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.Domain;
import arc.mf.model.authentication.DomainRef;
import arc.mf.object.ObjectMessage;

public class ModifyDomainEmailAsUsername extends ObjectMessage<DomainRef> {

    private Domain _domain;
    private boolean _emailAsUsername;

    public ModifyDomainEmailAsUsername(Domain domain, boolean emailAsUsername) {
        _domain = domain;
        _emailAsUsername = emailAsUsername;
    }

    @Override
    protected String idToString() {
        return _domain.name();
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        return new DomainRef(_domain.name(), _domain.description());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("domain", _domain.name());
        // The flag is always sent, whether true or false.
        w.add("email-as-username", _emailAsUsername);
    }

    @Override
    protected String messageServiceName() {
        // Sent to SAML_DOMAIN_MODIFY rather than to a general domain service.
        return AuthenticationServices.SAML_DOMAIN_MODIFY.name();
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
