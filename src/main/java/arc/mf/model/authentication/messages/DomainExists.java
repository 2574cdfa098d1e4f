/*
 * Checks whether a named domain exists by calling the DOMAIN_EXISTS service with the domain name
 * and, when given, an authority. It returns the boolean exists value from the reply.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.object.ObjectMessage;

public class DomainExists extends ObjectMessage<Boolean> {

    // Name of the domain.
    private String _domainName = null;

    // The authority of the domain; optional.
    private String _authority = null;

    public DomainExists(String name) {
        // The one-argument form leaves the authority null, so no authority element is sent.
        this(null, name);
    }

    public DomainExists(String authority, String name) {
        _domainName = name;
        _authority = authority;
    }

    @Override
    protected String idToString() {
        return _domainName;
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        return xe.booleanValue("exists");
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // The authority is written before the domain element, and only when it is set.
        if (_authority != null) {
            w.add("authority", _authority);
        }

        w.add("domain", _domainName);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.DOMAIN_EXISTS.name();
    }

    @Override
    protected String objectTypeName() {
        return "domain";
    }

}
