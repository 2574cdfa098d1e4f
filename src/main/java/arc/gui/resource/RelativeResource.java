package arc.gui.resource;

import arc.mf.client.util.URL;

import com.google.gwt.core.client.GWT;

/**
 * Resolves a path against the module base path, leaving data URIs, absolute paths and http(s) URLs
 * unchanged.
 */
public class RelativeResource implements Resource {
    
    /**
     * Computed lazily on first use and then cached for every later resolution.
     */
    private static String _base = null;
    
    private String _path;
    
    public RelativeResource(String path) {
        _path = relativePath(path);
    }
    
    public static String relativePath(String path) {
        if (embeddedInClientBundle(path)) {
            return path;
        }
        // The "https" check is already covered by "http", which also matches any relative path
        // that starts with those letters.
        if (path.startsWith("/") || path.startsWith("http") || path.startsWith("https")) {
            return path;
        }
        if (_base == null) {
            // If the module base URL cannot be parsed, the module name is used as the base
            // instead.
            try {
                URL url = new URL(GWT.getModuleBaseURL());
                _base = url.path();
            } catch (Throwable t) {
                _base = GWT.getModuleName();
            }
        }
        // Avoids a doubled slash when the base already ends with one, e.g. "/app/" + "x.png" gives
        // "/app/x.png".
        if (_base.endsWith("/")) {
            return _base + path;
        } else {
            return _base + "/" + path;
        }
    }
    
    private static boolean embeddedInClientBundle(String path) {
        if (path != null) {
            /*
             * If path is a data uri (RFC 2397), then it is embedded into the GWT
             * client bundle, in which case, we do not add any relative path to it.
             */
            if (path.startsWith("data:")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String path() {
        return _path;
    }

}
