/*
 * Holds a client-side view of one namespace. It is built either from just a path and name, or by
 * parsing a server XML description that fills every attribute, permission, quota and settings
 * field. During parsing the access element goes to NamespaceAccess, and all permission checks then
 * go through accessToken and have. Create, update, rename, destroy and settings calls each wrap
 * this object in a message and send it. createServiceArgs and updateServiceArgs write whatever the
 * fields hold when they run, so setters affect only what is written afterwards. The application
 * settings prefix is static and shared by every instance.
 */
package arc.mf.model.asset.namespace;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.ActorRef;
import arc.mf.access.MetadataAccessControlList;
import arc.mf.access.Permission;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.access.AccessControlList;
import arc.mf.model.asset.model.AssetModelRef;
import arc.mf.model.asset.namespace.messages.ApplicationSettingsSet;
import arc.mf.model.asset.namespace.messages.CreateNamespace;
import arc.mf.model.asset.namespace.messages.DestroyNamespace;
import arc.mf.model.asset.namespace.messages.RenameNamespace;
import arc.mf.model.asset.namespace.messages.UpdateNamespace;
import arc.mf.model.asset.namespace.messages.UpdateNamespaceDescription;
import arc.mf.model.asset.namespace.template.NamespaceTemplateSetRef;
import arc.mf.model.asset.store.DataStorePolicyRef;
import arc.mf.model.asset.store.DataStoreRef;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.event.ScheduledEvent;
import arc.mf.model.quota.NamespaceQuota;
import arc.mf.model.quota.Quota;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.ObjectMessageResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Namespace implements AccessControlledResource, CanBeDestroyed {

    /**
     * NamespaceAccess stamps this string on every LocalAccessToken it builds, together with the
     * namespace path.
     */
    public static final String RESOURCE_TYPE = "namespace";
    public static final String ROOT_PATH = "/";
    public static final String PATH_SEPARATOR = "/";

    /* Additional permissions for namespace object. */
    public static final Permission RENAME = new Permission("RENAME");
    /**
     * NamespaceAccess registers a token for each of these, so they are valid arguments to have()
     * alongside the base Permission constants it also registers.
     */
    public static final Permission CREATE_ASSETS = new Permission("CREATE-ASSETS");
    public static final Permission ACCESS_ASSETS = new Permission("ACCESS-ASSETS");
    public static final Permission MODIFY_ASSETS = new Permission("MODIFY-ASSETS");
    public static final Permission DESTROY_ASSETS = new Permission("DESTROY-ASSETS");
    public static final Permission ACCESS_ASSET_CONTENT = new Permission("ACCESS-ASSET-CONTENT");
    public static final Permission MODIFY_ASSET_CONTENT = new Permission("MODIFY-ASSET-CONTENT");

    private String _path;
    private String _name;
    private String _description;
    private Date _ctime;
    private Date _mtime;
    private UserRef _creator;
    private UserRef _modifier;
    private DataStoreRef _store;
    private DataStorePolicyRef _storePolicy;
    private AssetModelRef _model;
    private Collection<Quota> _quotas;
    private NamespaceAccess _access;
    private boolean _visible = true;
    private List<ActorRef> _visibleTo;
    private MetadataAccessControlList _metadataAcl;
    private AccessControlList _acl;
    private NamespaceTemplateSetRef _templates;
    private Map<String, XmlElement> _settings;
    private List<ScheduledEvent> _events;
    private XmlElement _assetMeta;

    /**
     * Static, so one value is shared across all instances; it stays null until
     * setApplicationSettingsPrefix is called.
     */
    private static String _appSettingsPrefix = null;

    /**
     * Leaves the access table, visibility list, events, quotas and templates unset. Calling have()
     * or accessToken() on such an instance throws NullPointerException, so permission checks need
     * an instance parsed from XML.
     */
    public Namespace(String path, String name) {
        _path = path;
        _name = name;
        _description = null;
        _ctime = null;
        _mtime = null;
        _creator = null;
        _modifier = null;
        _store = null;
        _storePolicy = null;
        _access = null;
        _metadataAcl = null;
        _acl = null;
        _templates = null;
        _settings = null;
        _assetMeta = null;
    }

    public Namespace(XmlElement xe) throws Throwable {

        _path = xe.value("path");
        _name = xe.value("name");
        _description = xe.value("description");
        _ctime = xe.dateValue("ctime");
        _mtime = xe.dateValue("mtime");
        // user() returns null when the element is absent, so creator and modifier are null rather
        // than empty references.
        _creator = user(xe.element("creator"));
        _modifier = user(xe.element("modifier"));
        _assetMeta = xe.element("asset-meta");
        String sname = xe.value("store");
        if (sname == null) {
            _store = null;
        } else {
            _store = new DataStoreRef(sname);
        }
        String sp = xe.value("store-policy");
        if (sp != null) {
            _storePolicy = new DataStorePolicyRef(sp);
        }
        /*
         * Ensure the (troubled) root has name as null.
         */
        if (_path.equals(ROOT_PATH)) {
            _name = null;
        }

        // The access element is passed as-is and NamespaceAccess reads booleans from it, so it
        // must be present.
        _access = new NamespaceAccess(_path, xe.element("access"));
        _visible = xe.booleanValue("@visible", true);
        _visibleTo = xe.elements("visible-to/actor", new Transformer<XmlElement, ActorRef>() {

            @Override
            protected ActorRef doTransform(XmlElement ae) throws Throwable {
                // Each actor takes its id from @id (defaulting to -1), its type from @type and its
                // name from the element text.
                return new ActorRef(ae.longValue("@id", -1L), ae.value("@type"), ae.value());
            }

        });

        // Built after _path is set, since the NamespaceRef is created from this object.
        _templates = new NamespaceTemplateSetRef(new NamespaceRef(this));

        // A null result leaves _acl null, which is what hasACL() reports as false; the meta-acl
        // block below follows the same rule.
        List<XmlElement> aes = xe.elements("acl");
        if (aes == null) {
            _acl = null;
        } else {
            _acl = new AccessControlList(aes);
        }

        List<XmlElement> mes = xe.elements("meta-acl");
        if (mes == null) {
            _metadataAcl = null;
        } else {
            _metadataAcl = new MetadataAccessControlList(mes);
        }

        String model = xe.value("model");
        _model = model == null ? null : new AssetModelRef(model);

        List<XmlElement> ses = xe.elements("settings");
        if (ses != null) {
            _settings = new HashMap<String, XmlElement>();
            for (XmlElement se : ses) {
                String app = se.value("@app");
                _settings.put(app, se);
            }
        }

        _events = ScheduledEvent.events(xe, "scheduled-events/event");

        _quotas = NamespaceQuota.create(this, xe.element("quota"));
    }

    public static String applicationSettingsPrefix() {
        return _appSettingsPrefix;
    }

    public static void setApplicationSettingsPrefix(String prefix) {
        _appSettingsPrefix = prefix;
    }

    private static UserRef user(XmlElement ue) throws Throwable {
        if (ue == null) {
            return null;
        }
        return new UserRef(ue);
    }

    /**
     * Compares paths only, and n must be non-null. Because it takes a Namespace rather than
     * Object, it is an overload, so collections and calls typed as Object use identity instead.
     */
    public boolean equals(Namespace n) {
        return path().equals(n.path());
    }

    /*
     * The name of a root namespace is null.
     */
    public boolean isRoot() {
        // isRootPath treats a null path as root too, so a namespace with no path reports isRoot()
        // true and parent() null.
        return isRootPath(path());
    }

    public NamespaceRef parent() {
        if (isRoot()) {
            return null;
        }
        return new NamespaceRef(parentPath());
    }

    public String parentPath() {
        return parentPath(_path);
    }

    public String path() {
        return _path;
    }

    public String name() {
        return _name;
    }

    public String description() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public Date createTime() {
        return _ctime;
    }

    public Date modifyTime() {
        return _mtime;
    }

    public UserRef creator() {
        return _creator;
    }

    public UserRef modifier() {
        return _modifier;
    }

    public DataStoreRef dataStore() {
        return _store;
    }

    public void setStore(DataStoreRef store) {
        _store = store;
    }

    public DataStorePolicyRef dataStorePolicy() {
        return _storePolicy;
    }

    public void setStorePolicy(DataStorePolicyRef policy) {
        _storePolicy = policy;
    }

    public AssetModelRef model() {
        return _model;
    }

    public void setModel(AssetModelRef model) {
        _model = model;
    }

    public NamespaceTemplateSetRef templates() {
        return _templates;
    }

    public boolean hasACL() {
        if (_acl == null) {
            return false;
        }
        return true;
    }

    public AccessControlList acl() {
        return _acl;
    }

    public MetadataAccessControlList metadataAcl() {
        return _metadataAcl;
    }

    public boolean visible() {
        return _visible;
    }

    /**
     * Null and empty lists both count as unrestricted; only a list with at least one actor
     * restricts visibility.
     */
    public boolean hasRestrictedVisibility() {
        if (ListUtil.isEmpty(_visibleTo)) {
            return false;
        }
        return true;
    }

    public List<ActorRef> visibleTo() {
        return _visibleTo;
    }

    public boolean hasAssetMetadata() {
        if (_assetMeta == null) {
            return false;
        }
        return true;
    }

    public XmlElement assetMetadata() {
        return _assetMeta;
    }

    public List<ScheduledEvent> events() {
        return _events;
    }

    /**
     * Strips trailing separators, then cuts at the last '/': "/a/b/" becomes "/a/b" and yields
     * "/a", "/a" yields "/" because the slash is at index 0, and "a" yields "/" because there is
     * no slash.
     */
    public static String parentPath(String path) {
        while (path.endsWith(PATH_SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }
        int idx = path.lastIndexOf('/');
        if (idx == -1 || idx == 0) {
            /*
             * either /... or root
             */
            return ROOT_PATH;
        } else {
            return path.substring(0, idx);
        }
    }


    public NamespaceSetRef namespaces() {
        return new NamespaceSetRef(new NamespaceRef(this));
    }


    public static boolean isRootPath(String path) {
        if (path == null) {
            return true;
        }
        if (path.equals(ROOT_PATH)) {
            return true;
        }
        return false;
    }


    @Override
    public AccessToken accessToken(Permission p) {
        // Delegates to NamespaceAccess, which returns null for a null permission and throws
        // AssertionError for one it never registered.
        return _access.accessToken(p);
    }

    @Override
    public boolean have(Permission p) {
        AccessToken t = accessToken(p);
        // The token is null only when p is null; with assertions disabled the next line then
        // throws NullPointerException instead.
        assert (t != null) : "Permission not supported: " + p;
        return t.haveAccess();
    }

    public boolean canAdminister() {
        return have(Permission.ADMINISTER);
    }

    public boolean canAccessAssets() {
        return have(ACCESS_ASSETS);
    }

    public boolean canAccessAssetContent() {
        return have(ACCESS_ASSET_CONTENT);
    }

    /**
     * Returns a fresh copy of the keys on each call, in HashMap order, which is unspecified;
     * returns null when no settings elements were parsed.
     */
    public List<String> applicationSettingNames() {
        if (_settings == null) {
            return null;
        }
        return new ArrayList<String>(_settings.keySet());
    }

    public XmlElement applicationSettings(String app) {
        if (_settings == null) {
            return null;
        }
        return _settings.get(app);
    }

    @Override
    public String resourceName() {
        // A fixed label, distinct from RESOURCE_TYPE, which is what the access tokens carry.
        return "Collection";
    }

    /*
     * Services
     */

    public void create(ObjectMessageResponse<NamespaceRef> rh) {
        new CreateNamespace(this).send(rh);
    }

    /**
     * The namespace path is always written; description, store, policy and model are written only
     * when non-null. updateServiceArgs writes the same set.
     */
    public void createServiceArgs(XmlWriter w) {
        w.add("namespace", _path);
        if (_description != null) {
            w.add("description", _description);
        }
        if (_store != null) {
            w.add("store", _store.name());
        }
        if (_storePolicy != null) {
            w.add("store-policy", _storePolicy.name());
        }
        if (_model != null) {
            w.add("model", _model.name());
        }
    }

    public void updateServiceArgs(XmlWriter w) {
        w.add("namespace", _path);
        if (_description != null) {
            w.add("description", _description);
        }
        if (_store != null) {
            w.add("store", _store.name());
        }
        if (_storePolicy != null) {
            w.add("store-policy", _storePolicy.name());
        }
        if (_model != null) {
            w.add("model", _model.name());
        }
    }

    public void updateDescriptionServiceArgs(XmlWriter w) {
        w.add("namespace", _path);
        // Writes the description even when it is null, unlike the create and update argument
        // writers.
        w.add("description", _description);
    }

    public void updateDescription(ObjectMessageResponse<Boolean> rh) {
        new UpdateNamespaceDescription(this).send(rh);
    }

    public void update(ObjectMessageResponse<Boolean> rh) {
        new UpdateNamespace(this).send(rh);
    }

    public void rename(String to, ObjectMessageResponse<Boolean> rh) {
        new RenameNamespace(this, to).send(rh);
    }
    
    @Override
    public void destroy(ActionListener l) {
        // ActionMessageResponse adapts the plain ActionListener to the message's response type;
        // setApplicationSettings does the same.
        new DestroyNamespace(this).send(new ActionMessageResponse(l));
    }
    
    public void setApplicationSettings(String app, XmlElement se, ActionListener l) {
        new ApplicationSettingsSet(this, app, se).send(new ActionMessageResponse(l));               
    }

    public Collection<Quota> quotas() {
        return _quotas;
    }

    public boolean hasQuota() {
        // Null and empty collections both mean no quota.
        if (_quotas == null || _quotas.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Scans quotas, lowering minAvailable whenever one is at or below it. The first such quota is
     * always taken, and after that only non-inherited ones replace it. For A(own, 100) then
     * B(inherited, 50), the result is A, even though minAvailable drops to 50. For A(inherited,
     * 30) then B(own, 30), the tie lets B win.
     */
    public Quota leastAvailableQuota() {
 
        if (! hasQuota()) {
            return null;
        }

        Quota f = null;
        long minAvailable = Long.MAX_VALUE;
        for (Quota q: _quotas) {
            
            // The method name is spelled this way on Quota and must match it.
            long available = q.avaliable();
            if (available <= minAvailable) {
                
                /* always use the first one */
                if (f == null) {
                    f = q;
                }
                /* only replace an inherited quota with a non-inherited */ 
                if (! q.isInherited()) {
                    f = q;
                }
                
                /* who knows, there may be a lower one */
                minAvailable = available;
            }
        }
        return f;
    }
}
