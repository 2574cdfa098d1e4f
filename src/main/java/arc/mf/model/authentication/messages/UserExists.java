/*
 * Asks the server whether a user exists in a domain, looked up either by user name or by email
 * address, and returns the reply's exists flag as a Boolean. When the domain has an authority with
 * a name, it is written before the domain, with its protocol as an attribute if one is present.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.DomainRef;
import arc.mf.object.ObjectMessage;

public class UserExists extends ObjectMessage<Boolean> {

    private DomainRef _dr;
    private String _value = null;
    /**
     * Chooses whether _value is sent as an email or as a user name; the two-argument constructor
     * always sets it to false.
     */
    private boolean _byEmail = false;

    public UserExists(DomainRef dr, String argument) {
        this._byEmail = false;
        this._value = argument;
        this._dr = dr;
    }

    public UserExists(DomainRef dr, String argument, boolean byEmail) {
        this._value = argument;
        this._byEmail = byEmail;
        this._dr = dr;
    }

    @Override
    protected String idToString() {
        return _dr.name() + ":" + _value;
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        return xe.booleanValue("exists");
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // An authority with a null or empty name is skipped entirely, so only the domain and the
        // user or email are sent.
        if (_dr.authority() != null && !StringUtil.isEmptyOrNull(_dr.authority().name())) {
            if (!StringUtil.isEmptyOrNull(_dr.authority().protocol())) {
                w.add("authority", new String[] { "protocol", _dr.authority().protocol() }, _dr.authority().name());
            } else {
                w.add("authority", _dr.authority().name());
            }
        }
        w.add("domain", _dr.name());
        if (_byEmail) {
            w.add("email", _value);
        } else {
            w.add("user", _value);
        }
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_EXISTS.name();
    }

    @Override
    protected String objectTypeName() {
        return "user";
    }

}
