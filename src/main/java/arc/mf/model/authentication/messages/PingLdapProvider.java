/*
 * Checks whether an LDAP provider responds by calling the LDAP_PROVIDER_PING service with the
 * provider's name, and returns the reply's isAlive value as a Boolean.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.LdapProvider;
import arc.mf.object.ObjectMessage;

public class PingLdapProvider extends ObjectMessage<Boolean> {

    public static final String OBJECT_TYPE = "Ldap Provider";

    private LdapProvider _ldapProvider;

    public PingLdapProvider(LdapProvider ldapProvider) {
        _ldapProvider = ldapProvider;
    }

    @Override
    protected String idToString() {
        return _ldapProvider.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // Unlike the create and destroy messages, the result comes from the reply: its isAlive
        // element parsed as a boolean.
        return xe.booleanValue("isAlive");
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // Only the name is sent, not the full provider definition.
        w.add("provider", _ldapProvider.name());
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.LDAP_PROVIDER_PING.name();
    }

    @Override
    protected String objectTypeName() {
        return OBJECT_TYPE;
    }

}
