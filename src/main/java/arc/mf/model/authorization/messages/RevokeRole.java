/*
 * Revokes a list of roles from one actor, mirroring GrantRole but calling the actor-revoke
 * service: the actor's name and type are written first, then one role element per RoleRef. The
 * result is true once the call returns, and the actor labels the message by its type and name.
 */
package arc.mf.model.authorization.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.Actor;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.RoleRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class RevokeRole extends ObjectMessage<Boolean> {
    private Actor _actor;
    private List<RoleRef> _roleRefs;

    public RevokeRole(Actor actor, List<RoleRef> roleRefs) {
        _roleRefs = roleRefs;
        _actor = actor;
    }

    protected void messageServiceArgs(XmlWriter w) {
        String[] roleType = new String[] { "type", "role" };
        w.add("name", _actor.actorName());
        w.add("type", _actor.actorType());
        // Every RoleRef adds one role element carrying only its name; with an empty list no role
        // is named.
        for (RoleRef roleRef : _roleRefs) {
            w.add("role", roleType, roleRef.name());
        }
    }

    protected String messageServiceName() {
        return AuthorizationServices.ACTOR_REVOKE.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // The reply is not read.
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
