/*
 * Sends the user password-reset service request for one user, letting the user object write the
 * request arguments. The reply element is ignored: the result is a UserRef built from the same
 * user's id, domain and name.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.User;
import arc.mf.model.authentication.UserRef;
import arc.mf.object.ObjectMessage;

public class ResetUserPassword extends ObjectMessage<UserRef> {

    private User _user;

    public ResetUserPassword(User user) {
        _user = user;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        _user.resetPasswordServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_RESET_PASSWORD.name();
    }

    @Override
    protected UserRef instantiate(XmlElement xe) throws Throwable {
        return new UserRef(_user.id(), _user.domain(), _user.name());
    }

    @Override
    protected String objectTypeName() {
        return "User";
    }

    @Override
    protected String idToString() {
        // Identifies the target as domain:name, so domain local and name jo give local:jo.
        return _user.domain() + ":" + _user.name();
    }

}
