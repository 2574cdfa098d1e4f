/*
 * Replaces a domain's description through the DOMAIN_DESCRIPTION_MODIFY service, sending the
 * domain name and new description. It returns a DomainRef that keeps the domain's authority, name
 * and type but carries the new description.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.Domain;
import arc.mf.model.authentication.DomainRef;
import arc.mf.object.ObjectMessage;

public class ModifyDomainDescription extends ObjectMessage<DomainRef> {

    private Domain _domain;
    private String _description;

    public ModifyDomainDescription(Domain domain, String newDescription) {
        _domain = domain;
        _description = newDescription;
    }

    @Override
    protected String idToString() {
        return _domain.name();
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        // Uses the four-argument DomainRef form so authority and type are kept; the other domain
        // messages here pass only name and description.
        return new DomainRef(_domain.authority(), _domain.name(), _domain.type(), _description);
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("domain", _domain.name());
        w.add("description", _description);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.DOMAIN_DESCRIPTION_MODIFY.name();
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
