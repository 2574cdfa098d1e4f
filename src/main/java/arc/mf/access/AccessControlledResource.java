/*
 * Named resource that answers permission checks and hands out access tokens.
 */
package arc.mf.access;

public interface AccessControlledResource {

    public String resourceName();

    public AccessToken accessToken(Permission pt);

    public boolean have(Permission pt);
}
