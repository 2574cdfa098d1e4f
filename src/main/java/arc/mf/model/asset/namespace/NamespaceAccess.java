/*
 * Builds a permission table for one namespace from boolean children of an access element, holding
 * one LocalAccessToken per permission, and answers lookups from it. Namespace creates it while
 * parsing its XML and forwards every accessToken query here.
 */
package arc.mf.model.asset.namespace;

import arc.mf.access.AccessToken;
import arc.mf.access.LocalAccessToken;
import arc.mf.access.Permission;
import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class NamespaceAccess {

    private String _path;
    private Map<Permission, AccessToken> _access;

    /**
     * Registers eleven permissions from the access element's boolean children; any Permission not
     * registered here, or later through set, is rejected by accessToken.
     */
    protected NamespaceAccess(String path, XmlElement xe) throws Throwable {

        _path = path;
        _access = new HashMap<Permission, AccessToken>();

        set(Permission.ADMINISTER, xe.booleanValue("administer"));
        set(Namespace.RENAME, xe.booleanValue("rename"));

        set(Permission.CREATE, xe.booleanValue("create"));
        set(Permission.ACCESS, xe.booleanValue("access"));
        set(Permission.DESTROY, xe.booleanValue("destroy"));

        set(Namespace.CREATE_ASSETS, xe.booleanValue("create-assets"));
        set(Namespace.ACCESS_ASSETS, xe.booleanValue("access-assets"));
        set(Namespace.MODIFY_ASSETS, xe.booleanValue("modify-assets"));
        set(Namespace.DESTROY_ASSETS, xe.booleanValue("destroy-assets"));

        set(Namespace.ACCESS_ASSET_CONTENT, xe.booleanValue("access-asset-content"));
        set(Namespace.MODIFY_ASSET_CONTENT, xe.booleanValue("modify-asset-content"));

    }

    public void set(Permission p, boolean enabled) {
        // Replaces any existing token for p; because set is public, callers can add or change
        // permissions after construction.
        _access.put(p, new LocalAccessToken(Namespace.RESOURCE_TYPE, _path, p, enabled));
    }

    public AccessToken accessToken(Permission p) {
        if (p == null) {
            return null;
        }
        AccessToken t = _access.get(p);
        if (t == null) {
            // Thrown explicitly, so it fires even when Java assertions are disabled.
            throw new AssertionError("Invalid permssion type for namespace: " + p);
        }
        return t;
    }

}
