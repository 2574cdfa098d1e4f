/*
 * Lists the content states an asset can be in, each with a description. status() maps server
 * status strings onto these states, ignoring case.
 */
package arc.mf.model.asset;

public enum ContentState {
    NONE("Asset has no content"), ONLINE(
            "The content is local to the server and should be fast to retrieve"), OFFLINE(
            "The content is not local to the server (remote or offline), and may take a while to retrieve"), ONLINE_AND_OFFLINE(
            "The content is local to the server as well as having a copy in offline storage and should be fast to retrieve"), SCHEDULED(
            "The content has been scheduled for retrieval, but is not yet online"), COPYING_ONLINE(
            "Content is currently being migrated to online storage"), COPYING_OFFLINE(
            "Content is online - copying to offline storage"), UNKNOWN(
            "Out of the control/visibility of the server"), INVALID(
            "The is an error accessing the content"), MISSING(
            "The content is no longer available/visible"), REACHABLE(
            "The external system containig the content can be reached"), UNREACHABLE(
            "The external system containing the content cannot be reached"), REMOTE(
            "Content is stored in another server and may take some time to retreive");

    private String _description;

    ContentState(String description) {
        _description = description;
    }

    public String description() {
        return _description;
    }

    /**
     * A null or unrecognised value gives UNKNOWN, and so does "unknown" itself. target is read
     * only for "migrating": "online" gives COPYING_ONLINE and any other target gives
     * COPYING_OFFLINE. For example, status("Online+Offline", null) returns ONLINE_AND_OFFLINE.
     */
    public static ContentState status(String value, String target) {
        if (value == null) {
            return UNKNOWN;
        }
        if (value.equalsIgnoreCase("no content")) {
            return NONE;
        }
        if (value.equalsIgnoreCase("remote")) {
            return REMOTE;
        }
        if (value.equalsIgnoreCase("online")) {
            return ONLINE;
        }
        if (value.equalsIgnoreCase("offline")) {
            return OFFLINE;
        }
        if (value.equalsIgnoreCase("online+offline")) {
            return ONLINE_AND_OFFLINE;
        }
        if (value.equalsIgnoreCase("scheduled")) {
            return SCHEDULED;
        }
        if (value.equalsIgnoreCase("migrating")) {
            // target is dereferenced here, so a null target with a "migrating" value throws
            // NullPointerException.
            if (target.equalsIgnoreCase("online")) {
                return COPYING_ONLINE;
            } else {
                return COPYING_OFFLINE;
            }
        }
        if (value.equalsIgnoreCase("unknown")) {
            return UNKNOWN;
        }
        if (value.equalsIgnoreCase("missing")) {
            return MISSING;
        }
        if (value.equalsIgnoreCase("reachable")) {
            return REACHABLE;
        }
        if (value.equalsIgnoreCase("unreachable")) {
            return UNREACHABLE;
        }
        if (value.equalsIgnoreCase("invalid")) {
            return INVALID;
        }
        return UNKNOWN;
    }
}
