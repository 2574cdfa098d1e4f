/*
 * Turns a resource path into one usable from the page. Inline data URIs, absolute paths and
 * strings starting with "http" are returned unchanged. Other paths are prefixed with a base taken
 * from the module base URL, which is computed once and cached in a static field.
 */
package arc.gui.gwt.util;

import arc.mf.client.util.URL;

import com.google.gwt.core.client.GWT;

public class RelativeResource implements Resource {
    
    /**
     * Cached module base, shared by all instances and filled on the first relative path.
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
        
        if (path.startsWith("/") || path.startsWith("http")) {
            return path;
        }
        
        // If parsing the module base URL fails, the module name is used as the base instead.
        if (_base == null) {

            try {
                URL url = new URL(GWT.getModuleBaseURL());
                _base = url.path();
            } catch (Throwable t) {
                _base = GWT.getModuleName();
            }
        }
        
        // Adds a separator only when it is needed; for example, with a base of "/app/mod/", the
        // path "img/a.png" becomes "/app/mod/img/a.png", and with a base of "/app/mod" the same
        // result is produced.
        if (_base.endsWith("/")) {
            return _base + path;
        } else {
            return _base + "/" + path;
        }
    }
    
    private static boolean embeddedInClientBundle(String path) {
        
        if (path.startsWith("data:")) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public String path() {

        return _path;
    }

}
