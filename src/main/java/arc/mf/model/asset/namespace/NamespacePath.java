package arc.mf.model.asset.namespace;

import arc.mf.client.util.ObjectUtil;

public class NamespacePath {

    public static boolean isOrIsDescendant(String ancestor, String path) {
        // Equality is on the raw strings, so "a" and "/a" count as different here.
        if (ObjectUtil.equals(ancestor, path)) {
            return true;
        }
        return isDescendant(ancestor, path);
    }

    /**
     * Strict: a path is never its own descendant. Appending "/" stops "/ab" from matching ancestor
     * "/a", while "/a/b" does match.
     */
    public static boolean isDescendant(String ancestor, String path) {
        if (ancestor == null || path == null) {
            return false;
        }
        String aa = absolute(ancestor);
        if (!aa.endsWith("/")) {
            aa += "/";
        }
        return absolute(path).startsWith(aa);
    }

    /*
     * Some strings provide a path with a '/' at the beginning and some don't.
     * For comparison this method adds the '/' at the beginning of the string
     * when it doesn't exist.
     */
    public static String absolute(String path) {
        // path must not be null.
        if (path.startsWith("/")) {
            return path;
        }
        return "/" + path;
    }

}
