/*
 * Root of the asset-model tree: its children are all the asset models the server lists. contents
 * calls the asset model list service with an empty request document. In the service's transform
 * callback it maps each "model" element to an AssetModelRef, slices the list to the requested
 * range and wraps each reference in an AssetModelTreeNode. That node in turn loads entities, which
 * load templates. The read-only flag given at construction passes down to every level of nodes
 * built under it.
 */
package arc.mf.model.asset.model.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.Output;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.document.tree.MetadataContainer;
import arc.mf.model.asset.model.AssetModelRef;
import arc.mf.model.service.ServiceTransform;
import arc.mf.object.OrderedSetRef;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import java.util.List;

public class AssetModelRootTreeNode extends OrderedSetRef<AssetModelRef> implements MetadataContainer, RemoteNode {

	/**
	 * Fixed display name of the root node.
	 */
	private static final String NAME = "Asset models";

	/**
	 * Text given to the description handler; it names the three levels shown beneath the root.
	 */
	private static final String DESCRIPTION = "Asset models, entities and metadata templates";

	private AssetModelTree _tree;
	private boolean _readOnly;

	/**
	 * AssetModelTree builds this node in its constructor and passes itself and its read-only flag.
	 */
	public AssetModelRootTreeNode(AssetModelTree assetModelTree, boolean readOnly) {
		_tree = assetModelTree;
		_readOnly = readOnly;
	}

	public String type() {
		return getClass().getName();
	}

	public Image icon() {
		return null;
	}

	public String name() {
		return NAME;
	}

	public String path() {
		return null;
	}

	public void description(TreeNodeDescriptionHandler dh) {
		dh.description(DESCRIPTION);
	}

	public List<BaseWidget> adornments() {
		return null;
	}

	public Object object() {
		// The root has no backing server object, so the node itself stands in as its object.
		return this;
	}

	public boolean readOnly() {
		return _readOnly;
	}

	public Object subscribe(DynamicBoolean descend, NodeListener l) {
		return null;
	}

	public void unsubscribe(Object key) {
	}

	public void discard() {
		// Does nothing
	}

	public boolean sorted() {
		return true;
	}

	public Image openIcon() {
		return null;
	}

	public Fuzzy hasChildren() {
		// The number of models is known only after the list service answers, so this stays
		// UNKNOWN.
		return Fuzzy.UNKNOWN;
	}

	public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {
		// The request has no arguments, and nothing is cached, so every contents call asks the
		// server again.
		AssetServices.ASSET_MODEL_LIST.call(new XmlStringWriter().document(), new ServiceTransform<Void>() {
			public Void transform(XmlElement se, List<Output> outputs) throws Throwable {
				List<AssetModelRef> models = se.elements("model", new Transformer<XmlElement, AssetModelRef>() {
					@Override
					protected AssetModelRef doTransform(XmlElement xe) throws Throwable {
						// The text value of each model element becomes the model name.
						return new AssetModelRef(xe.value());
					}
				});
				if (ListUtil.isEmpty(models)) {
					// With no models, the handler gets a total of 0 and a null list.
					ch.loaded(start, end, 0, null);
					return null;
				}
				long total = models.size();
				// Paging is done on the client over the full returned list; total is the unpaged
				// count.
				if (start > 0 || end < total) {
					models = models.subList((int) Math.min(start, total), (int) Math.min(end, total));
				}
				List<Node> tns = Transform.transform(models, new Transformer<AssetModelRef, Node>() {
					@Override
					protected Node doTransform(AssetModelRef input) throws Throwable {
						// Each child copies this node's read-only flag as fixed at construction.
						return new AssetModelTreeNode(input, readOnly());
					}
				});
				ch.loaded(start, end, total, tns);
				return null;
			}
		}).go();
	}

	public void add(Node n, TreeNodeAddHandler ah) {
	}

	public void remove(Node n, TreeNodeRemoveHandler rh) {
	}

	@Override
	public Filter systemEventFilter(DynamicBoolean descend) {
		return null;
	}

	@Override
	public void process(SystemEvent se, NodeListener nl) {
		// N/A
	}

	@Override
	protected String containsServiceName() {
		return null;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
		// DO NOTHING
	}

	@Override
	protected String resolveServiceName() {
		// Names the same list service that contents calls directly.
		return "asset.model.list";
	}

	@Override
	protected String referentTypeName() {
		return "Asset Model";
	}

	@Override
	protected String[] objectElementNames() {
		return new String[] { "model" };
	}

	@Override
	protected void containsServiceArgs(XmlStringWriter w, AssetModelRef entry) {
		// DO NOTHING
	}

	@Override
	protected boolean contains(XmlElement xe, AssetModelRef entry) throws Throwable {
		return false;
	}

	@Override
	protected AssetModelRef instantiate(XmlElement xe) throws Throwable {
		// Maps an element the same way contents does, by its text value.
		return new AssetModelRef(xe.value());
	}

}
