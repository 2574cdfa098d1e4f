/*
 * Scans resources in order and returns the first whose access token, requested with a null
 * permission, reports no access; returns null when every resource passes or none are given.
 */
package arc.mf.access;

import java.util.List;

public class AccessControlledResourceSet {

    public static AccessControlledResource firstFailedResource(AccessControlledResource... resources) {
        for (AccessControlledResource r : resources) {
            if (!r.accessToken(null).haveAccess()) {
                return r;
            }
        }
        return null;
    }

    public static AccessControlledResource firstFailedResource(List<AccessControlledResource> resources) {
        for (AccessControlledResource r : resources) {
            if (!r.accessToken(null).haveAccess()) {
                return r;
            }
        }
        return null;
    }

}
