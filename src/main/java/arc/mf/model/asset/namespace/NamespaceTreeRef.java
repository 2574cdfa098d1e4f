/*
 * Extends NamespaceRef with the application-setting names of a namespace, for use by tree nodes.
 * Most constructors copy the route, path, leaf and acl flags from another ref and lead to the
 * eight-argument constructor. The path-only and XML constructors pass straight to the superclass
 * instead.
 */
package arc.mf.model.asset.namespace;

import arc.mf.client.ServerRoute;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.model.AssetModelRef;

import java.util.List;

public class NamespaceTreeRef extends NamespaceRef {

    /**
     * Shared ref for the root path "/".
     */
    public static final NamespaceTreeRef ROOT = new NamespaceTreeRef("/");

    private List<String> _appSettings;

    public NamespaceTreeRef(NamespaceRef ns) {

        this(ns, null);
    }

    public NamespaceTreeRef(String path) {

        super(path);
    }

    /**
     * Copies another ref without a model and with both the visibility and scheduled-events flags
     * false.
     */
    public NamespaceTreeRef(NamespaceRef ns, List<String> appSettings) {

        this(ns.serverRoute(), ns.path(), ns.leaf(), ns.acl(), null, appSettings, false, false);
    }

    public NamespaceTreeRef(NamespaceRef ns, AssetModelRef model, List<String> appSettings) {

        this(ns.serverRoute(), ns.path(), ns.leaf(), ns.acl(), model, appSettings, false, false);
    }

    public NamespaceTreeRef(NamespaceRef ns, AssetModelRef model, List<String> appSettings, boolean restrictedVisibility,
            boolean hasEvents) {

        this(ns.serverRoute(), ns.path(), ns.leaf(), ns.acl(), model, appSettings, restrictedVisibility, hasEvents);
    }

    public NamespaceTreeRef(ServerRoute route, String path, Fuzzy leaf, Fuzzy acl, AssetModelRef model,
            List<String> appSettings, boolean restrictedVisibility, boolean hasEvents) {

        super(route, path, leaf, acl, model, restrictedVisibility, hasEvents);
        _appSettings = appSettings;
    }

    public NamespaceTreeRef(XmlElement xe) throws Throwable {

        super(xe);
        // Reads the setting names from nested namespace/app-setting elements.
        _appSettings = xe.values("namespace/app-setting");
    }

    public List<String> appSettings() {
        // An explicit list wins. Without one, a resolved ref falls back to the referent's setting
        // names; otherwise null is returned.
        if (_appSettings == null && resolved()) {
            return referent().applicationSettingNames();
        }
        return _appSettings;
    }

}
