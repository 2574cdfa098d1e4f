/*
 * Tree node for one asset model, whose children are the model's entities. contents sends the
 * describe service the model name with format "template". It builds an AssetModel from the
 * returned "model" element, pages its entity list on the client and wraps each entity in an
 * AssetModelEntityTreeNode. Each of those nodes later lists templates from its entity's metadata.
 * The node keeps only the model reference, so each expansion describes the model again.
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
import arc.mf.model.asset.model.AssetModel;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.model.asset.model.AssetModelEntityRef;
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

public class AssetModelTreeNode extends OrderedSetRef<AssetModelEntityRef> implements MetadataContainer, RemoteNode {

	private AssetModelRef _model;
	private boolean _readOnly;

	public AssetModelTreeNode(AssetModelRef model, boolean readOnly) {
		_model = model;
		_readOnly = readOnly;
	}

	@Override
	public String type() {
		return getClass().getName();
	}

	@Override
	public Image icon() {
		return null;
	}

	@Override
	public String name() {
		// The name comes from the reference, so it is available before any describe call.
		return _model.name();
	}

	@Override
	public String path() {
		return null;
	}

	@Override
	public void description(TreeNodeDescriptionHandler dh) {
		String x = _model.description();
		// Falls back to the model name when the reference has no description.
		x = x == null ? _model.name() : x;
		dh.description(x);
	}

	@Override
	public List<BaseWidget> adornments() {
		return null;
	}

	@Override
	public Object object() {
		// Returns the reference, not the described AssetModel built in contents.
		return _model;
	}

	@Override
	public boolean readOnly() {
		return _readOnly;
	}

	@Override
	public Object subscribe(DynamicBoolean descend, NodeListener l) {
		return null;
	}

	@Override
	public void unsubscribe(Object key) {
	}

	@Override
	public void discard() {
	}

	@Override
	public Filter systemEventFilter(DynamicBoolean descend) {
		return null;
	}

	@Override
	public boolean sorted() {
		return true;
	}

	@Override
	public Image openIcon() {
		return null;
	}

	@Override
	public Fuzzy hasChildren() {
		// Entities are known only after the describe call, so this stays UNKNOWN.
		return Fuzzy.UNKNOWN;
	}

	@Override
	public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {
		// The whole model is described and the entity list is paginated locally
		XmlStringWriter w = new XmlStringWriter();
		w.add("name", _model.name());
		// Template format is requested, and the metadata that entity nodes list later is read from
		// the entities built out of this response.
		w.add("format", "template");
		AssetServices.ASSET_MODEL_DESCRIBE.call(w.document(), new ServiceTransform<Void>() {

			@Override
			public Void transform(XmlElement se, List<Output> outputs) throws Throwable {
				// The response is expected to hold a "model" element; the whole entity list is
				// built before paging.
				AssetModel model = new AssetModel(se.element("model"));
				List<AssetModelEntity> entities = model.entities();
				if (ListUtil.isEmpty(entities)) {
					ch.loaded(start, end, 0, null);
					return null;
				}
				long total = entities.size();
				// Example: with 7 entities, start 5 and end 10 give subList(5, 7), two nodes, and
				// a reported total of 7.
				if (start > 0 || end < total) {
					entities = entities.subList((int) Math.min(start, total), (int) Math.min(end, total));
				}
				List<Node> tns = Transform.transform(entities, new Transformer<AssetModelEntity, Node>() {
					@Override
					protected Node doTransform(AssetModelEntity input) throws Throwable {
						// Entity nodes copy this node's read-only flag.
						return new AssetModelEntityTreeNode(input, readOnly());
					}
				});
				ch.loaded(start, end, total, tns);
				return null;
			}
		}).go();

	}

	@Override
	public void add(Node n, TreeNodeAddHandler ah) {
	}

	@Override
	public void remove(Node n, TreeNodeRemoveHandler rh) {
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
		// Only the model name is written, so start, size and count are not sent to the service.
		w.add("model", _model.name());

	}

	@Override
	protected String resolveServiceName() {
		return "asset.model.describe";
	}

	@Override
	protected AssetModelEntityRef instantiate(XmlElement xe) throws Throwable {
		// An entity reference is built from the element's text value.
		return new AssetModelEntityRef(xe.value());
	}

	@Override
	protected String referentTypeName() {
		return "Asset model";
	}

	@Override
	protected String[] objectElementNames() {
		// Elements named "entity" are the ones read as set members.
		return new String[] { "entity" };
	}

	@Override
	protected void containsServiceArgs(XmlStringWriter w, AssetModelEntityRef entry) {
		// N/A
	}

	@Override
	protected boolean contains(XmlElement xe, AssetModelEntityRef entry) throws Throwable {
		// N/A
		return false;
	}

}
