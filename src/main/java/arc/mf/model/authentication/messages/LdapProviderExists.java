/*
 * Asks the LDAP_PROVIDER_EXISTS service whether a provider with the given name exists, sending the
 * name as the provider argument and returning the reply's boolean exists value.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.object.ObjectMessage;

public class LdapProviderExists extends ObjectMessage<Boolean> {

    public static final String OBJECT_TYPE = "Ldap Provider";

    private String _name;

    public LdapProviderExists(String name) {
        _name = name;
    }

    @Override
    protected String idToString() {
        return _name;
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // The answer is the exists element parsed as a boolean.
        return xe.booleanValue("exists");
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // Only the name is needed, so no LdapProvider object is required.
        w.add("provider", _name);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.LDAP_PROVIDER_EXISTS.name();
    }

    @Override
    protected String objectTypeName() {
        return OBJECT_TYPE;
    }

}
