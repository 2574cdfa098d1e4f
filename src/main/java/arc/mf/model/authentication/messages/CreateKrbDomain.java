/*
 * Sends a request to the authentication.kerberos.domain.create service, with arguments written by
 * the KrbDomain itself, and returns a DomainRef built from that domain's own name and description.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.KrbDomain;
import arc.mf.object.ObjectMessage;

public class CreateKrbDomain extends ObjectMessage<DomainRef> {

    private KrbDomain _domain;

    public CreateKrbDomain(KrbDomain d) {
        _domain = d;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        _domain.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return "authentication.kerberos.domain.create";
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        // The reply element is not read; the reference is made from the local domain object.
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
