/*
 * Creates a user through the USER_CREATE service, passing the password, generate-password flag and
 * notify flag to User.createServiceArgs, which writes the request. The reply supplies the new
 * user's integer id, which is joined with the local domain and name into a UserRef.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.User;
import arc.mf.model.authentication.UserRef;
import arc.mf.object.ObjectMessage;

public class CreateUser extends ObjectMessage<UserRef> {

    private User _user;
    private String _pass;
    private boolean _genPass;
    private boolean _notify;

    public CreateUser(User user, String pass, boolean genPass, boolean notify) {
        _user = user;
        _pass = pass;
        _genPass = genPass;
        _notify = notify;
    }

    @Override
    protected String idToString() {
        // The identifier has the form domain:name; for example, user alice in domain staff gives
        // staff:alice.
        return _user.domain() + ":" + _user.name();
    }

    @Override
    protected UserRef instantiate(XmlElement xe) throws Throwable {
        // Only the id comes from the server reply; domain and name are taken from the request.
        return new UserRef(xe.intValue("id"), _user.domain(), _user.name());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        _user.createServiceArgs(w, _pass, _genPass, _notify);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_CREATE.name();
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
