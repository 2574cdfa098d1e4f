/*
 * Removes a domain through the DOMAIN_DESTROY service, with the Domain writing its own destroy
 * arguments. After the reply, a DomainRef carrying the removed domain's name and description is
 * returned.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.Domain;
import arc.mf.model.authentication.DomainRef;
import arc.mf.object.ObjectMessage;

public class DestroyDomain extends ObjectMessage<DomainRef> {

    private Domain _domain;

    public DestroyDomain(Domain domain) {
        _domain = domain;
    }

    @Override
    protected String idToString() {
        return _domain.name();
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        // Built from the local object; the reply is not read.
        return new DomainRef(_domain.name(), _domain.description());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // The content of the arguments is decided by Domain.destroyServiceArgs.
        _domain.destroyServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.DOMAIN_DESTROY.name();
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
