/*
 * Creates a SAML domain via the authentication.saml.domain.create service, letting the SamlDomain
 * write its arguments, and returns a DomainRef made from that domain's name and description. The
 * domain name is also the message identifier.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.SamlDomain;
import arc.mf.object.ObjectMessage;

public class CreateSamlDomain extends ObjectMessage<DomainRef> {

    private SamlDomain _domain;

    public CreateSamlDomain(SamlDomain d) {
        _domain = d;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        _domain.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return "authentication.saml.domain.create";
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        // The reply is not inspected; the result mirrors the submitted domain.
        return new DomainRef(_domain.name(), _domain.description());
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

    @Override
    protected String idToString() {
        return _domain.name();
    }

}
