/*
 * Removes an LDAP provider through the LDAP_PROVIDER_DESTROY service. The LdapProvider writes the
 * destroy arguments and the provider name identifies the message, and true is returned once the
 * call completes, without the reply being examined.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.LdapProvider;
import arc.mf.object.ObjectMessage;

public class DestroyLdapProvider extends ObjectMessage<Boolean> {

    /**
     * Same label as the other provider messages.
     */
    public static final String OBJECT_TYPE = "Ldap Provider";

    private LdapProvider _ldapProvider;

    public DestroyLdapProvider(LdapProvider ldapProvider) {
        _ldapProvider = ldapProvider;
    }

    @Override
    protected String idToString() {
        return _ldapProvider.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        return true;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // Calls destroyServiceArgs, not the create variant that CreateLdapProvider uses.
        _ldapProvider.destroyServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.LDAP_PROVIDER_DESTROY.name();
    }

    @Override
    protected String objectTypeName() {
        return OBJECT_TYPE;
    }

}
