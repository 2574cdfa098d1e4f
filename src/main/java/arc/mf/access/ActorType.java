/*
 * Lists the actor kinds, each tied to its type string, with lookup by that string and USER as the
 * default.
 */
package arc.mf.access;

public enum ActorType {

    USER("user"), ROLE("role"), DOMAIN("domain"), VIEW("view"), PLUGIN_SERVICE(
            "plugin:service"), PLUGIN_SERVLET("plugin:servlet");

    private String _type;

    ActorType(String type) {
        _type = type;
    }

    public String type() {
        return _type;
    }

    public static ActorType getByTypeName(String type) {
        ActorType[] ts = ActorType.values();
        for (ActorType at : ts) {
            // Case-insensitive, so "Plugin:Service" gives PLUGIN_SERVICE; null or unknown strings
            // return null.
            if (at.type().equalsIgnoreCase(type)) {
                return at;
            }
        }
        return null;
    }

    public static ActorType defaultValue() {
        return USER;
    }
}
