/*
 * Changes the minimum password length of a local domain via the DOMAIN_PASSWORD_LENGTH_MODIFY
 * service, sending the domain name and the length as min-pass-length. It returns a DomainRef from
 * the domain's name and description.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.LocalDomain;
import arc.mf.object.ObjectMessage;

public class ModifyDomainPasswordLength extends ObjectMessage<DomainRef> {

    private LocalDomain _domain;
    /**
     * Not range-checked here; zero or negative values are sent as given.
     */
    private int _passLength;

    public ModifyDomainPasswordLength(LocalDomain domain, int passwordLength) {
        _domain = domain;
        _passLength = passwordLength;
    }

    @Override
    protected String idToString() {
        return _domain.name();
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        // The reply is not read.
        return new DomainRef(_domain.name(), _domain.description());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("domain", _domain.name());
        w.add("min-pass-length", _passLength);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.DOMAIN_PASSWORD_LENGTH_MODIFY.name();
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
