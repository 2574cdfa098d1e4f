/*
 * Asks the role-exists service whether a role of the given name exists, and yields the boolean
 * read from the exists element of the reply.
 */
package arc.mf.model.authorization.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.object.ObjectMessage;

public class RoleExists extends ObjectMessage<Boolean> {

    private String _name = null;

    public RoleExists(String name) {
        _name = name;
    }

    @Override
    protected String idToString() {
        return _name;
    }

    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // Reads the exists child of the reply element; the role name is the only argument sent.
        return xe.booleanValue("exists");
    }

    protected void messageServiceArgs(XmlWriter w) {
        w.add("role", _name);
    }

    protected String messageServiceName() {
        return AuthorizationServices.ROLE_EXISTS.name();
    }

    @Override
    protected String objectTypeName() {
        return "role";
    }

}
