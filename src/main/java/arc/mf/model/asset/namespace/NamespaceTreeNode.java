/*
 * Shows an asset namespace as a tree node that lists its child namespaces through the
 * "asset.namespace.list" service, builds one child node per entry, and keeps its own state in step
 * with namespace system events. The node holds a NamespaceTreeRef in _ns and a fuzzy has-children
 * answer. The constructors and MODIFY events both run the three addOrRemove*Adornment passes,
 * which toggle lock, hidden and clock icon widgets in the shared _adorns list and then tell the
 * registered AdornmentChangeListeners. process() records the last applied event id in _stateId, so
 * state changes from one event are made only once. contents() resets the cached set before
 * resolving, so each call queries the server again.
 */
package arc.mf.model.asset.namespace;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.gwt.widget.tree.AdornmentChangeListener;
import arc.gui.gwt.widget.tree.HasDynamicAdornments;
import arc.gui.image.Image;
import arc.gui.image.ImageWidgetRegistry;
import arc.gui.util.HTMLUtil;
import arc.mf.client.ServerRoute;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.model.AssetModelRef;
import arc.mf.model.asset.namespace.events.NamespaceEvent;
import arc.mf.object.CollectionResolveHandler;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.OrderedSetRef;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeEventMonitor;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamespaceTreeNode extends OrderedSetRef<NamespaceTreeRef> implements Container, RemoteNode, HasDynamicAdornments {

    public static final Image ICON_OPEN = new Image("resources/apps/finder/folder-open.gif", 16L, 16L);
    public static final Image ICON_CLOSED = new Image("resources/apps/finder/folder.gif", 16L, 16L);
    public static final Image MODEL_ICON_OPEN = new Image("resources/apps/finder/folder-model-open.gif", 16L, 16L);
    public static final Image MODEL_ICON_CLOSED = new Image("resources/apps/finder/folder-model.gif", 16L, 16L);
    public static final String TYPE = "asset:namespace";

    /**
     * Styles are registered once, when the class loads, and shared by the icon images below.
     */
    private static Style LOCK_ICON_STYLE = StyleRegistry.register("NamespaceTreeNode_LockIcon").setForegroundColour(RGB.GOLD)
            .setTextShadow(1, 1, 0, RGB.GOLD.darker(0.25d)).setMarginRight(1);
    private static Style HIDDEN_ICON_STYLE = StyleRegistry.register("NamespaceTreeNode_HiddenIcon")
            .setForegroundColour(RGB.GREY_444).setMarginRight(1);
    private static Style SCHEDULED_EVENT_ICON_STYLE = StyleRegistry.register("NamespaceTreeNode_ScheduledEventIcon")
            .setForegroundColour(RGB.GREY_444).setMarginRight(1);
    private static Style SCHEDULED_EVENT_ICON_FAILING_STYLE = StyleRegistry
            .register("NamespaceTreeNode_ScheduledEventIconFailing").setForegroundColour(RGB.ORANGE).setMarginRight(1);
    private static Style SCHEDULED_EVENT_ICON_FAILED_STYLE = StyleRegistry
            .register("NamespaceTreeNode_ScheduledEventIconFailed").setForegroundColour(RGB.RED).setMarginRight(1);

    public static final Image LOCK_ICON = FontAwesomeIcon.Icon.LOCK.image(14, 14).setStyle(LOCK_ICON_STYLE);
    public static final Image HIDDEN_ICON = FontAwesomeIcon.Icon.EYE_SLASH.image(14, 14).setStyle(HIDDEN_ICON_STYLE);
    public static final Image SCHEDULED_EVENT_ICON = FontAwesomeIcon.Icon.CLOCK_O.image(14, 14).setStyle(SCHEDULED_EVENT_ICON_STYLE);
    public static final Image SCHEDULED_EVENT_FAILING_ICON = FontAwesomeIcon.Icon.CLOCK_O.image(14, 14).setStyle(SCHEDULED_EVENT_ICON_FAILING_STYLE);
    public static final Image SCHEDULED_EVENT_FAILED_ICON = FontAwesomeIcon.Icon.CLOCK_O.image(14, 14).setStyle(SCHEDULED_EVENT_ICON_FAILED_STYLE);

    /**
     * Replaced by MODIFY and RENAME events, so path(), name() and the event filter follow the
     * namespace's current state.
     */
    private NamespaceTreeRef _ns;
    private boolean _readOnly;
    /**
     * Value returned by hasChildren(): the negated leaf flag at construction, then refreshed from
     * the event namespace on CREATE and DESTROY.
     */
    private Fuzzy _children;
    /**
     * Id of the last system event applied to this node; it starts at 0, so the first event with
     * any other id is applied.
     */
    private long _stateId;
    /**
     * Created lazily, so it is null until the first adornment is added; adornments() hands out
     * this list itself, null included.
     */
    private List<BaseWidget> _adorns;
    /**
     * Listeners told of adornment changes; null until the first one registers.
     */
    private List<AdornmentChangeListener> _acls;

    /*
     * If not null, this corresponds to the adornment applied to indicate that the namespace
     * has ACLS.
     */
    private BaseWidget _acla;

    /*
     * If not null, this corresponds to the adornment applied to indicate that the namespace
     * has visibility restrictions.
     */
    private BaseWidget _hiddenAdornment;

    /*
     * If not null, this corresponds to the adornment applied to indicate that the namespace
     * has scheduled events.
     */
    private BaseWidget _scheduledEventAdornment;

    /**
     * May be null. When present, it is called after every adornment pass and is handed on to child
     * nodes built by contents().
     */
    private NamespaceAdorner _adorner;

    public NamespaceTreeNode(NamespaceTreeRef ns, boolean readOnly, NamespaceAdorner nsa) {
        // The has-children answer is the negation of the ref's leaf flag, so an unknown leaf flag
        // gives an unknown answer.
        this(ns, readOnly, ns.leaf().negative(), ns.acl(), nsa);
    }

    public NamespaceTreeNode(NamespaceTreeRef ns, boolean readOnly, Fuzzy children, Fuzzy acl, NamespaceAdorner nsa) {

        _ns = ns;
        _readOnly = readOnly;
        _children = children;
        _stateId = 0;
        _acls = null;
        _adorner = nsa;

        // Each pass calls the adorner when one is given, so a non-null adorner runs three times
        // during construction.
        addOrRemoveACLAdornment(ns, nsa);
        addOrRemoveHiddenAdornment(ns, nsa);
        addOrRemoveScheduledEventAdornment(ns, nsa);
    }

    protected void addOrRemoveACLAdornment(NamespaceTreeRef ns, NamespaceAdorner nsa) {

        addOrRemoveACLAdornment(ns.acl(), nsa);
    }

    /**
     * Only Fuzzy YES shows the lock; every other value removes it. changed is set when an icon was
     * added or removed, and always when an adorner ran, so listeners hear once per pass at most.
     */
    protected void addOrRemoveACLAdornment(Fuzzy acl, NamespaceAdorner nsa) {

        boolean changed = false;
        if (acl.yes()) {
            changed |= showACLAdornment();
        } else {
            changed |= removeACLAdornment();
        }
        if (nsa != null) {
            nsa.adorn(this);
            changed = true;
        }
        if (changed) {
            notifyOfAdornmentChange();
        }
    }

    /**
     * Returns false when the lock is already shown, so repeated passes never add it twice. The
     * widget is added without firing events, because the calling pass notifies once at the end.
     */
    private boolean showACLAdornment() {

        if (_acla != null) {
            return false;
        }
        BaseWidget aclIcon = ImageWidgetRegistry.create(LOCK_ICON);
        aclIcon.setToolTip("Collection has access controls");
        addAdornment(aclIcon, false);
        _acla = aclIcon;
        return true;

    }

    /**
     * Returns false when there is nothing to remove, which keeps a pass with no change from
     * notifying listeners.
     */
    private boolean removeACLAdornment() {

        if (_acla == null) {
            return false;
        }
        removeAdornment(_acla, false);
        _acla = null;
        return true;
    }

    protected void addOrRemoveHiddenAdornment(NamespaceTreeRef ns, NamespaceAdorner nsa) {

        addOrRemoveHiddenAdornment(ns.hasRestrictedVisibility(), nsa);
    }

    /**
     * Same pattern as the ACL pass, but driven by a plain boolean instead of a Fuzzy.
     */
    protected void addOrRemoveHiddenAdornment(boolean hidden, NamespaceAdorner nsa) {

        boolean changed = false;
        if (hidden) {
            changed |= showHiddenAdornment();
        } else {
            changed |= removeHiddenAdornment();
        }
        if (nsa != null) {
            nsa.adorn(this);
            changed = true;
        }
        if (changed) {
            notifyOfAdornmentChange();
        }
    }

    private boolean showHiddenAdornment() {

        if (_hiddenAdornment != null) {
            return false;
        }
        BaseWidget hiddenIcon = ImageWidgetRegistry.create(HIDDEN_ICON);
        hiddenIcon.setToolTip("Collection has visibility restrictions");
        addAdornment(hiddenIcon, false);
        _hiddenAdornment = hiddenIcon;
        return true;

    }

    private boolean removeHiddenAdornment() {

        if (_hiddenAdornment == null) {
            return false;
        }
        removeAdornment(_hiddenAdornment, false);
        _hiddenAdornment = null;
        return true;
    }

    protected void addOrRemoveScheduledEventAdornment(NamespaceTreeRef ns, NamespaceAdorner nsa) {

        addOrRemoveScheduledEventAdornment(ns.hasScheduledEvents(), nsa);
    }

    /**
     * Same pattern again, for the scheduled-events clock icon. It always uses the plain clock
     * icon, not the failing or failed variants.
     */
    protected void addOrRemoveScheduledEventAdornment(boolean hasEvents, NamespaceAdorner nsa) {

        boolean changed = false;
        if (hasEvents) {
            changed |= showScheduledEventAdornment();
        } else {
            changed |= removeScheduledEventAdornment();
        }
        if (nsa != null) {
            nsa.adorn(this);
            changed = true;
        }
        if (changed) {
            notifyOfAdornmentChange();
        }
    }

    private boolean showScheduledEventAdornment() {

        if (_scheduledEventAdornment != null) {
            return false;
        }
        BaseWidget scheduledIcon = ImageWidgetRegistry.create(SCHEDULED_EVENT_ICON);
        scheduledIcon.setToolTip("Collection has scheduled events");
        addAdornment(scheduledIcon, false);
        _scheduledEventAdornment = scheduledIcon;
        return true;

    }

    private boolean removeScheduledEventAdornment() {

        if (_scheduledEventAdornment == null) {
            return false;
        }
        removeAdornment(_scheduledEventAdornment, false);
        _scheduledEventAdornment = null;
        return true;
    }

    @Override
    public ServerRoute serverRoute() {

        return _ns.serverRoute();
    }

    public NamespaceTreeRef namespace() {

        return _ns;
    }

    @Override
    public Fuzzy hasChildren() {

        return _children;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof NamespaceTreeNode) {
            NamespaceTreeNode on = (NamespaceTreeNode) o;
            return _ns.equals(on.namespace());
        }
        return false;
    }

    @Override
    public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {

        reset();
        resolve(start, end, new CollectionResolveHandler<NamespaceTreeRef>() {

            @Override
            public void resolved(List<NamespaceTreeRef> nss) {

                // A null result is reported as total 0 with no nodes.
                if (nss == null) {
                    ch.loaded(start, end, 0, null);
                } else {
                    final long total = nss.size();
                    // Trims to the requested window. For 10 children with start 2 and end 5, items
                    // 2 to 4 are kept while total stays 10.
                    if (start > 0 || end < nss.size()) {
                        // Both bounds are clamped to the list size, so a window past the end gives
                        // an empty list: with 10 items, start 12 and end 15 become subList(10,
                        // 10).
                        nss = nss.subList((int) Math.min(start, total), (int) Math.min(end, total));
                    }
                    final List<Node> tns = new ArrayList<Node>(nss.size());
                    for (NamespaceTreeRef n : nss) {
                        // Each child takes this node's readOnly() value and the same adorner, and
                        // its own leaf flag sets its has-children answer.
                        tns.add(new NamespaceTreeNode(n, readOnly(), _adorner));
                    }
                    ch.loaded(start, end, total, tns);
                }
            }
        });
    }

    @Override
    public void add(Node n, TreeNodeAddHandler ah) {

    }

    @Override
    public void remove(Node n, TreeNodeRemoveHandler rh) {

    }

    @Override
    public String type() {

        return TYPE;
    }

    public boolean isRoot() {

        return _ns.isRoot();
    }

    @Override
    public boolean sorted() {

        return true;
    }

    @Override
    public Image icon() {

        // Namespaces that have an asset model get the model folder icons.
        if (this.namespace().hasModel()) {
            return MODEL_ICON_CLOSED;
        }
        return ICON_CLOSED;
    }

    @Override
    public Image openIcon() {

        if (this.namespace().hasModel()) {
            return MODEL_ICON_OPEN;
        }
        return ICON_OPEN;
    }

    @Override
    public String name() {

        return _ns.name();
    }

    @Override
    public String path() {

        return _ns.path();
    }

    @Override
    public void description(final TreeNodeDescriptionHandler dh) {

        _ns.resolveIgnoreError(new ObjectResolveHandler<Namespace>() {

            @Override
            public void resolved(Namespace ns) {

                if (ns == null) {
                    return;
                }

                // Builds HTML from a header, the path indented by 2, and then the description and
                // the model name when present.
                String d = "Collection of assets:<br/><br/>" + HTMLUtil.indentLeft(path(), 2);
                if (ns.description() != null) {
                    d += "<br/>" + ns.description();
                }
                if (ns.model() != null) {
                    d += "<br/>Model: " + ns.model().name();
                }
                dh.description(d);
            }
        });
    }

    @Override
    protected NamespaceTreeRef instantiate(XmlElement xe) throws Throwable {

        String pr = xe.value("@proute");
        String model = xe.value("@model");
        return new NamespaceTreeRef(pr == null ? null : new ServerRoute(pr), fullPath(_ns.path(), xe.value()), xe
                .booleanValue("@leaf", false) ? Fuzzy.YES : Fuzzy.NO, xe.booleanValue("@acl", false) ? Fuzzy.YES : Fuzzy.NO,
                model != null ? new AssetModelRef(model) : null, xe.values("app-setting"), xe.booleanValue(
                        "@restricted-visibility", false), xe.booleanValue("@scheduled-events", false));
    }

    @Override
    protected String[] objectElementNames() {

        return new String[] { "namespace/namespace" };
    }

    @Override
    protected String referentTypeName() {

        return "Namespace";
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {

        w.add("namespace", _ns.path());
        w.add("app-settings", true);
    }

    @Override
    protected String resolveServiceName() {

        return "asset.namespace.list";
    }

    /**
     * At the root the child path is the bare name; otherwise "a/b" and "c" give "a/b/c".
     */
    private static String fullPath(String path, String name) {

        if (Namespace.isRootPath(path)) {
            return name;
        }
        return path + "/" + name;
    }

    @Override
    public Object object() {

        return _ns;
    }

    @Override
    public Object subscribe(DynamicBoolean descend, NodeListener l) {

        return NodeEventMonitor.subscribe(this, descend, l);
    }

    @Override
    public void unsubscribe(Object key) {

        NodeEventMonitor.unsubscribe(key);
    }

    /**
     * Prefix test with a trailing slash: for "/a/b", both "/a/b/c" and deeper "/a/b/c/d" match,
     * but "/a/bc" and "/a/b" itself do not.
     */
    protected boolean isMember(NamespaceRef ns) {

        String pp = _ns.path() + "/";
        String p = ns.path();
        if (p.startsWith(pp)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean contains(XmlElement xe, NamespaceTreeRef ns) throws Throwable {

        // Membership is read from the "exists" element of the asset.namespace.exists reply.
        return xe.booleanValue("exists");
    }

    @Override
    protected void containsServiceArgs(XmlStringWriter w, NamespaceTreeRef ns) {

        w.add("namespace", ns.path());
    }

    @Override
    protected String containsServiceName() {

        return "asset.namespace.exists";
    }

    @Override
    public boolean readOnly() {

        return false;
    }

    @Override
    public void process(SystemEvent se, final NodeListener nl) {

        NamespaceEvent nse = (NamespaceEvent) se;
        final NamespaceRef ns = nse.namespace();
        NamespaceEvent.Action action = nse.action();
        final long stateId = se.id();
        if (action.equals(NamespaceEvent.Action.CREATE)) {
            /* This node has gained a child */
            if (_stateId != stateId) {
                _children = ns.leaf().negative();
                _stateId = stateId;
            }
            final NamespaceTreeNode ctn = this;
            NamespaceRef child = nse.child();
            // A resolved child is used at once; otherwise it is resolved asynchronously, and a
            // null result adds nothing. The new node is marked as having children, and -1 is
            // passed as the position.
            if (child.resolved()) {
                nl.added(ctn, new NamespaceTreeNode(new NamespaceTreeRef(child), _readOnly, Fuzzy.YES, child.acl(), _adorner), -1);
            } else {
                child.resolve(new ObjectResolveHandler<Namespace>() {

                    @Override
                    public void resolved(Namespace cn) {

                        if (cn != null) {
                            NamespaceRef cnr = new NamespaceRef(cn);
                            nl.added(ctn, new NamespaceTreeNode(new NamespaceTreeRef(cnr), _readOnly, Fuzzy.YES, cnr.acl(),
                                    _adorner), -1);
                        }
                    }
                });
            }
        } else if (action.equals(NamespaceEvent.Action.DESTROY)) {
            // The removal node is built fresh from the child ref. equals() compares only
            // namespaces, so it matches the node the listener already holds.
            if (_stateId != stateId) {
                _children = ns.leaf().negative();
                _stateId = stateId;
            }
            nl.removed(this, new NamespaceTreeNode(new NamespaceTreeRef(nse.child()), _readOnly, _adorner));
            nl.changeInMembers(this);
        } else if (action.equals(NamespaceEvent.Action.MODIFY)) {
            // Applies only to events about this node's own namespace, and only once per event id.
            if (_stateId != stateId && ns.equals(_ns)) {
                _ns.reset();
                _stateId = stateId;
                if (_adorns != null) {
                    // Besides clearing the list, the three fields are nulled so the show methods
                    // below see no icon and add new ones; adornments added by the adorner or by
                    // callers are dropped too.
                    _adorns.clear();
                    _acla = null;
                    _hiddenAdornment = null;
                    _scheduledEventAdornment = null;
                }

                /*
                 * Read the visibility restriction and scheduled event flags
                 * from the event, defaulting to false when absent.
                 */
                XmlElement ee = nse.element();
                List<String> appSettings = ee.values("app-setting");
                boolean restrictedVisibility = false;
                boolean scheduledEvents = false;
                // If either flag fails to parse, both keep their false defaults unless the first
                // one was already read.
                try {
                    restrictedVisibility = ee.booleanValue("restricted-visibility", false);
                    scheduledEvents = ee.booleanValue("scheduled-events", false);
                } catch (Throwable t) {

                }
                // The replacement ref takes the event's namespace plus the app settings and flags
                // read above, with no model.
                NamespaceTreeRef nt = new NamespaceTreeRef(nse.namespace(), null, appSettings, restrictedVisibility,
                        scheduledEvents);
                _ns = nt;

                addOrRemoveACLAdornment(nt, _adorner);
                addOrRemoveHiddenAdornment(nt, _adorner);
                addOrRemoveScheduledEventAdornment(nt, _adorner);

                nl.modified(this);
            }
        } else if (action.equals(NamespaceEvent.Action.RENAME)) {

            if (_stateId != stateId) {

                NamespaceRef nns = nse.child();
                // If the renamed namespace is this one, the new path is taken and the other
                // attributes are kept, apart from the model.
                if (ns.equals(_ns)) {
                    // The node is the one that has changed.
                    _ns = new NamespaceTreeRef(nns.serverRoute(), nns.path(), _ns.leaf(), _ns.acl(), null, _ns.appSettings(),
                            _ns.hasRestrictedVisibility(), _ns.hasScheduledEvents());
                    _stateId = stateId;
                } else if (_ns.equals(nns)) {
                    // This node already has the new name.
                    _stateId = stateId;
                } else {
                    /* Rebase this node's path onto the renamed path. */
                    String nsp = nns.path();
                    // Descendants are rebased: when "/a/b" is renamed to "/a/x", a node at
                    // "/a/b/c" keeps the suffix "/c" and becomes "/a/x/c".
                    if (NamespacePath.isDescendant(ns.path(), _ns.path())) {
                        nsp += _ns.path().substring(ns.path().length());
                        _ns = new NamespaceTreeRef(_ns.serverRoute(), nsp, _ns.leaf(), _ns.acl(), null, _ns.appSettings(),
                                _ns.hasRestrictedVisibility(), _ns.hasScheduledEvents());
                        _stateId = stateId;
                    }
                }
            }
            // The listener is told even when this node's path did not change.
            nl.modified(this);
        } else if (action.equals(NamespaceEvent.Action.MEMBERS)) {

            // Membership changes alter no local state; they are only passed to the listener.
            nl.changeInMembers(this);

        }
    }

    @Override
    public Filter systemEventFilter(DynamicBoolean dlc) {

        // Built from the current path on each call, so after a rename a new filter tracks the new
        // path.
        return new Filter("namespace", _ns.path(), dlc);
    }

    @Override
    public String toString() {

        return _ns.path();
    }

    @Override
    public void discard() {

        // Do nothing.
    }

    /**
     * A non-null appData acts as a key: the first existing adornment with an equal key is
     * replaced. No listener is notified.
     */
    public void addAdornment(BaseWidget bw) {

        if (bw.appData() != null) {
            removeAdornmentWithKey(bw.appData());
        }
        addAdornment(bw, false);
    }

    private void addAdornment(BaseWidget bw, boolean fireEvents) {

        if (_adorns == null) {
            _adorns = new ArrayList<BaseWidget>(1);
        }
        _adorns.add(bw);
        if (fireEvents) {
            notifyOfAdornmentChange();
        }
    }

    /**
     * Listeners are notified only if the widget was actually in the list and fireEvents is set.
     */
    private void removeAdornment(BaseWidget bw, boolean fireEvents) {

        if (_adorns == null) {
            return;
        }
        if (_adorns.remove(bw)) {
            if (fireEvents) {
                notifyOfAdornmentChange();
            }
        }
    }

    /**
     * Stops after the first match, so only one adornment per key is removed.
     */
    private void removeAdornmentWithKey(Object key) {

        if (_adorns == null) {
            return;
        }
        Iterator<BaseWidget> it = _adorns.iterator();
        while (it.hasNext()) {
            BaseWidget bw = it.next();
            if (bw.appData() != null && bw.appData().equals(key)) {
                it.remove();
                break;
            }
        }
    }

    private void notifyOfAdornmentChange() {

        if (_acls != null) {
            for (AdornmentChangeListener cl : _acls) {
                cl.changeInAdornments(this);
            }
        }
    }

    @Override
    public List<BaseWidget> adornments() {

        return _adorns;
    }

    @Override
    public void addAdornmentChangeListener(AdornmentChangeListener cl) {

        if (_acls == null) {
            _acls = new ArrayList<AdornmentChangeListener>();
        }
        _acls.add(cl);
    }

    @Override
    public void removeAdornmentChangeListener(AdornmentChangeListener cl) {

        if (_acls == null) {
            return;
        }
        _acls.remove(cl);
    }

}
