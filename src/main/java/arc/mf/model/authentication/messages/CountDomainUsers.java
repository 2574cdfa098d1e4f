/*
 * Asks the DOMAIN_USER_DESCRIBE service for the number of users in one domain, sending count=true
 * with the domain name, and reads a long size value from the reply.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.DomainRef;
import arc.mf.object.ObjectMessage;

public class CountDomainUsers extends ObjectMessage<Long> {
    private DomainRef _dr = null;

    public CountDomainUsers(DomainRef dr) {
        _dr = dr;
    }

    @Override
    protected String idToString() {
        return _dr.idToString();
    }

    @Override
    protected Long instantiate(XmlElement xe) throws Throwable {
        // The count comes from the reply's size element, read as a long.
        return xe.longValue("size");
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // Arguments are written only for a non-null domain reference.
        if (_dr != null) {
            w.add("count", true);
            w.add("domain", _dr.name());
        }
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.DOMAIN_USER_DESCRIBE.name();
    }

    @Override
    protected String objectTypeName() {
        return "MetadataNamespace";
    }
}
