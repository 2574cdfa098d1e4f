/*
 * Fetches the roles granted to a user by calling the authorization ACTOR_DESCRIBE service with
 * arguments the User writes. Each actor/role element of the reply is then turned into a Role built
 * from that element's text.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.User;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.Role;
import arc.mf.object.ObjectMessage;

import java.util.Collection;

/**
 * Return a list of <code>Role</code> objects which are granted to this user.
 */
public class ListUserRoles extends ObjectMessage<Collection<Role>> {

    private User _user;

    public ListUserRoles(User u) {
        _user = u;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        _user.listUserRolesServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return AuthorizationServices.ACTOR_DESCRIBE.name();
    }

    @Override
    protected Collection<Role> instantiate(XmlElement xe) throws Throwable {
        // Only role elements nested in actor are read, each passed through the Transformer.
        return xe.elements("actor/role", new Transformer<XmlElement, Role>() {

            @Override
            protected Role doTransform(XmlElement xe) throws Throwable {
                // A Role is made from the element's text value alone; attributes are not read.
                return new Role(xe.value());
            }
        });
    }

    @Override
    protected String objectTypeName() {
        return null;
    }

    @Override
    protected String idToString() {
        return null;
    }

}
