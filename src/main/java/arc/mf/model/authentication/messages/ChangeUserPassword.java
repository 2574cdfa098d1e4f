/*
 * Builds a request to the USER_CHANGE_PASSWORD authentication service for one user, writing the
 * user's domain and name, the new password, and the old password only when one was given. The
 * reply is not read: instantiate yields true whenever it is reached. The target user is identified
 * by its qualified name.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.UserRef;
import arc.mf.object.ObjectMessage;

public class ChangeUserPassword extends ObjectMessage<Boolean> {

    private UserRef _ur;
    private String _oldPassword;
    private String _newPassword;

    public ChangeUserPassword(UserRef ur, String oldPassword, String newPassword) {
        _ur = ur;
        _oldPassword = oldPassword;
        _newPassword = newPassword;
    }

    @Override
    protected String idToString() {
        return _ur.qualifiedName();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        return true;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("domain", _ur.domain());
        w.add("user", _ur.name());
        w.add("password", _newPassword);
        // A null old password leaves out the old-password element entirely rather than sending an
        // empty value.
        if (_oldPassword != null) {
            w.add("old-password", _oldPassword);
        }
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_CHANGE_PASSWORD.name();
    }

    @Override
    protected String objectTypeName() {
        return "User";
    }
}
