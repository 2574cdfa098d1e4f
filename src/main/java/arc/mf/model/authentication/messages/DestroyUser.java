/*
 * Removes a user via the USER_DESTROY service, with the User writing its own destroy arguments. It
 * returns a UserRef carrying the removed user's id, domain and name, taken from the local object.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.User;
import arc.mf.model.authentication.UserRef;
import arc.mf.object.ObjectMessage;

public class DestroyUser extends ObjectMessage<UserRef> {

    private User _user;

    public DestroyUser(User user) {
        _user = user;
    }

    @Override
    protected String idToString() {
        // Same domain:name identifier format as CreateUser and ModifyUser.
        return _user.domain() + ":" + _user.name();
    }

    @Override
    protected UserRef instantiate(XmlElement xe) throws Throwable {
        // Unlike CreateUser, the id comes from the local User, not the reply.
        return new UserRef(_user.id(), _user.domain(), _user.name());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        _user.destroyServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_DESTROY.name();
    }

    @Override
    protected String objectTypeName() {
        return "User";
    }

}
