/*
 * Collects event filters for assets and namespaces and passes each system event delivered to it on
 * to one callback. The constructor registers the instance with SystemEventChannel before any
 * filter exists, and systemEventFilters() returns the same list the add methods keep growing, so
 * filters added later still reach the channel. References to namespaces and assets are resolved
 * asynchronously, so their filters are added only when resolution completes, not when add returns.
 * stop() unregisters the instance, while clear() only empties the list.
 */
package arc.mf.model.asset.events;

import arc.mf.client.file.FileUtil;
import arc.mf.client.future.FutureResult;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetUtil;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectRef;
import arc.mf.object.ObjectResolveAllHandler;
import arc.mf.object.ObjectResolveHandler;

import java.util.ArrayList;
import java.util.List;

public class AssetEventSubscriber implements arc.mf.event.Subscriber {

    /**
     * Callback that receives every event handed to this subscriber's process method.
     */
    public static interface Subscriber {

        void process(SystemEvent se);
    }

    private List<Filter> _filters;
    private AssetEventSubscriber.Subscriber _subscriber;

    public AssetEventSubscriber(AssetEventSubscriber.Subscriber subscriber) {
        _filters = new ArrayList<Filter>();
        _subscriber = subscriber;
        // Registration happens here, so a new subscriber is live at once with an empty filter
        // list; stop() is the only way to unregister it.
        start();
    }

    public void add(NamespaceRef nsRef) {
        nsRef.resolve(new ObjectResolveHandler<Namespace>() {

            @Override
            public void resolved(Namespace ns) {
                add(ns);
            }
        });
    }

    /**
     * With clearOnResolved, the clearing runs inside the resolve callback, so filters added
     * between this call and resolution are removed as well.
     */
    public void add(List<NamespaceRef> nsRefs, final boolean clearOnResolved) {
        ObjectRef.resolveAll(nsRefs, new ObjectResolveAllHandler<Namespace>() {

            @Override
            public void resolved(List<Namespace> os) {
                if (clearOnResolved) {
                    _filters.clear();
                }
                for (Namespace ns : os) {
                    add(ns);
                }
            }
        });
    }

    public void add(Namespace ns) {
        addNamespace(ns.path());
    }

    public void addNamespace(String path) {
        addFilter(new Filter("namespace", path, DynamicBoolean.TRUE));
    }

    public void add(AssetRef ref) {
        // The asset filter is keyed by the id as a string, the same form AssetEvent passes to
        // SystemEvent, and is added at once. The namespace filter follows only after the asset
        // resolves.
        addFilter(new Filter("asset", String.valueOf(ref.id())));
        ref.resolve(new ObjectResolveHandler<Asset>() {

            @Override
            public void resolved(Asset asset) {
                add(asset.namespace());
            }
        });
    }

    public void addAsset(long id) {
        add(new AssetRef(id));
    }

    public void addFilter(Filter filter) {
        _filters.add(filter);
    }

    public void addNamespacesOf(List<? extends AssetRef> assetRefs) {
        // The paths arrive through a future, so the namespace filters are added only when the
        // result comes back.
        AssetUtil.getPathsForAssets(assetRefs).then(
                new FutureResult<List<String>>() {

                    public void result(List<String> paths) {
                        addNamespacesByPath(paths);
                    }
                });
    }

    public void addNamespacesOfAssetPaths(List<String> paths) {
        List<String> nsPaths = new ArrayList<String>(paths.size());
        for (String path : paths) {
            // Each asset path contributes the namespace path that FileUtil.parentPath returns.
            // Assets that share a parent add duplicate filters, because nothing deduplicates them.
            nsPaths.add(FileUtil.parentPath(path));
        }
        addNamespacesByPath(nsPaths);
    }

    public void addNamespacesByPath(List<String> paths) {
        for (String path : paths) {
            addNamespace(path);
        }
    }

    @Override
    public List<Filter> systemEventFilters() {
        // Returns the live list rather than a copy, so later adds and clear() change what callers
        // already hold.
        return _filters;
    }

    @Override
    public void process(SystemEvent se) {
        _subscriber.process(se);
    }

    public void start() {
        SystemEventChannel.add(this);
    }

    public void stop() {
        SystemEventChannel.remove(this);
    }

    /**
     * Returns this for chaining. The subscriber stays registered and receives nothing more until
     * new filters are added.
     */
    public AssetEventSubscriber clear() {
        _filters.clear();
        return this;
    }
}
