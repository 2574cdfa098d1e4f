/*
 * Holds one access token per permission for a resource type, each built from the permission, a
 * type, an optional path and an enabled flag.
 */
package arc.mf.access;

import java.util.HashMap;
import java.util.Map;

public class AccessList {

    private String _resourceType;
    private Map<Permission, AccessToken> _access;

    public AccessList(String resourceType) {
        _resourceType = resourceType;
    }


    public void set(Permission p, boolean enabled) {
        set(p, _resourceType, null, enabled);
    }

    public void set(Permission p, String path, boolean enabled) {
        set(p, _resourceType, path, enabled);
    }

    public void set(Permission p, String resourceType, String resourcePath, boolean enabled) {
        // The map is created on the first set, so a list with nothing set makes accessToken return
        // null.
        if (_access == null) {
            _access = new HashMap<Permission, AccessToken>();
        }
        // Setting a permission again replaces its earlier token.
        _access.put(p, new LocalAccessToken(resourceType, resourcePath, p, enabled));
    }

    public AccessToken accessToken(Permission p) {
        if (p == null) {
            return null;
        }
        if (_access == null) {
            return null;
        }
        AccessToken t = _access.get(p);
        // Once anything is set, asking for a permission that was never set is treated as a
        // programming error.
        if (t == null) {
            throw new AssertionError("Invalid permssion type for "
                    + _resourceType + ": " + p);
        }
        return t;
    }

}
