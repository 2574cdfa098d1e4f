package arc.mf.model.authentication;

/**
 * An actor as the authorization services name it: a name (e.g. "domain:user" for a user) and an
 * actor type (e.g. "user", "role"). Roles can be granted to and revoked from an actor.
 */
public class Actor {

    private String _actorName;
    private String _actorType;

    /**
     * Neither value is checked; both are kept as given and may be null.
     */
    public Actor(String actorName, String actorType) {
        _actorName = actorName;
        _actorType = actorType;
    }

    public String actorName() {
        return _actorName;
    }

    public String actorType() {
        return _actorType;
    }

}
