/*
 * Refers to an actor by type and name and, when resolved, builds an Actor from the actor element
 * in the reply to the actor.describe service.
 */
package arc.mf.access;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class ActorRef extends ObjectRef<Actor> {
    private long _id;
    private String _type;
    private String _name;

    public ActorRef(String type, String name) {
        // Without an id, -1 is stored.
        this(-1, type, name);
    }

    public ActorRef(long id, String type, String name) {
        _id = id;
        _type = type;
        _name = name;
    }

    public long id() {
        return _id;
    }

    public String type() {
        return _type;
    }

    public String name() {
        return _name;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        // Only type and name are sent, so the id plays no part in resolution.
        w.add("type", _type);
        w.add("name", _name);
    }

    @Override
    protected String resolveServiceName() {
        return "actor.describe";
    }

    @Override
    protected Actor instantiate(XmlElement xe) throws Throwable {
        return new Actor(xe.element("actor"));
    }

    @Override
    public String referentTypeName() {
        return "actor";
    }

    @Override
    public String idToString() {
        // For example, type user and name sample:user1 give "user sample:user1".
        return _type + " " + _name;
    }
}
