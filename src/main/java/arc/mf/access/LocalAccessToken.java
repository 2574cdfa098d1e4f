package arc.mf.access;

/**
 * An access token whose answer is already known, typically read from an object's description, so
 * it never needs asking the server.
 */
public class LocalAccessToken extends AccessToken {

    public LocalAccessToken(String type, String name, Permission permission, boolean haveAccess) {
        super(type, name, permission);
        // Setting the answer at once marks the token loaded, so loaded() is true from the start.
        setHaveAccess(haveAccess);
    }

}
