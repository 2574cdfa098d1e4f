/*
 * Renames a user through the USER_RENAME service, sending the domain, the current name as old-name
 * and the requested new name. The returned UserRef and the message identifier are both built from
 * the User object passed in.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.User;
import arc.mf.model.authentication.UserRef;
import arc.mf.object.ObjectMessage;

public class RenameUser extends ObjectMessage<UserRef> {

    private User _user;
    private String _newName;

    public RenameUser(User user, String newName) {
        _user = user;
        _newName = newName;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // The user's present name is sent as old-name, so the User must still hold that name when
        // the arguments are written.
        w.add("domain", _user.domain());
        w.add("old-name", _user.name());
        w.add("new-name", _newName);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_RENAME.name();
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
        return _user.domain() + ":" + _user.name();
    }

}
