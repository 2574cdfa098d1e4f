/*
 * Models a SAML authentication domain of the plugin type, read from a server description or built
 * from values. It writes the arguments used to create the domain and sends the message that
 * changes whether e-mail addresses serve as user names.
 */
package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.messages.CreateSamlDomain;
import arc.mf.model.authentication.messages.ModifyDomainEmailAsUsername;
import arc.mf.object.ObjectMessageResponse;

public class SamlDomain extends Domain {

    public static final String PROTOCOL_NAME               = "saml";
    public static final String INTERNAL_AUTHORITY          = "internalsp";
    public static final String SERVICE_PROVIDER            = "sp";
    public static final String EMAIL_AS_USERNAME           = "email-as-username";

    private boolean _emailAsUsername;
    private String _sp;

    public SamlDomain(XmlElement xe) throws Throwable {
        super(xe);
        _sp = xe.value("sp");
        _emailAsUsername = xe.booleanValue( "email-as-username" );
    }

    public SamlDomain(Authority authority, String id, String serviceProvider, String description, boolean emailAsUsername) {
        super(authority, id, Domain.Type.PLUGIN, description);
        _sp = serviceProvider;
        _emailAsUsername=emailAsUsername;
    }
    
    public void createServiceArgs(XmlWriter w) {
        w.add("domain", name());
        if(description() != null) {
            w.add("description", description());
        }
        // The service provider is sent only when set and not the internal one; null, empty, and
        // "internalsp" in any letter case are all left out.
        if(_sp != null && _sp.length()>0 && !_sp.equalsIgnoreCase(INTERNAL_AUTHORITY)) {
            w.add(SERVICE_PROVIDER,_sp);
        }
        // Always written, so a false flag is sent explicitly rather than omitted.
        w.add("email-as-username", _emailAsUsername );
    }


    public void create(ObjectMessageResponse<DomainRef> rh) {
        new CreateSamlDomain(this).send(rh);
    }

    public boolean emailAsUsername() {
        return _emailAsUsername;
    }

    /**
     * The new flag goes to the message only; emailAsUsername() on this object still returns the
     * old value.
     */
    public void modifyEmailAsUsername( boolean emailAsUsername, ObjectMessageResponse<DomainRef> rh ) {
        new ModifyDomainEmailAsUsername( this, emailAsUsername ).send( rh );
    }

}
