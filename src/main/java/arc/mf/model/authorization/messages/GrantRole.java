/*
 * Grants a list of roles to one actor: the request carries the actor's name and type, followed by
 * one role element per RoleRef, and the result is true once the call returns. The actor also
 * supplies the type name and id that label the message.
 */
package arc.mf.model.authorization.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.Actor;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.RoleRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class GrantRole extends ObjectMessage<Boolean> {
    private Actor _actor;
    private List<RoleRef> _roles;

    public GrantRole(Actor actor, List<RoleRef> roles) {
        _roles = roles;
        _actor = actor;
    }

    protected void messageServiceArgs(XmlWriter w) {
        String[] roleType = new String[] { "type", "role" };
        w.add("name", _actor.actorName());
        w.add("type", _actor.actorType());
        // Each role is written with the same two-string array; an empty list sends the actor with
        // no role elements.
        for (RoleRef role : _roles) {
            w.add("role", roleType, role.name());
        }
    }

    protected String messageServiceName() {
        return AuthorizationServices.ACTOR_GRANT.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // The reply content is not examined.
        return true;
    }

    @Override
    protected String objectTypeName() {
        return _actor.actorType();
    }

    @Override
    protected String idToString() {
        return _actor.actorName();
    }
}
