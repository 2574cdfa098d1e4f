/*
 * Shows one asset-model entity as a tree node whose children are that entity's metadata templates.
 * The children come from the entity's metadata list, which is already in memory, so no server call
 * is made. contents slices that list to the requested range and wraps each definition in a
 * MetadataDocumentTreeRootNode that carries this node's read-only flag. The OrderedSetRef service
 * hooks return no service names. Adding, removing, subscribing and event handling do nothing.
 */
package arc.mf.model.asset.model.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.document.tree.MetadataContainer;
import arc.mf.model.asset.document.tree.MetadataDocumentTreeRootNode;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.object.OrderedSetRef;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import java.util.List;

public class AssetModelEntityTreeNode extends OrderedSetRef<MetadataDocumentRef> implements MetadataContainer, RemoteNode {
	private AssetModelEntity _entity;
	private boolean _readOnly;

	public AssetModelEntityTreeNode(AssetModelEntity entity, boolean readOnly) {
		_entity = entity;
		_readOnly = readOnly;
	}

	public boolean sorted() {
		return true;
	}

	public Image openIcon() {
		return null;
	}

	/**
	 * The answer is definite because the template list is already loaded, unlike the model and
	 * root nodes, which report UNKNOWN until a service replies.
	 */
	public Fuzzy hasChildren() {
		if (ListUtil.isEmpty(_entity.metadata())) {
			return Fuzzy.NO;
		} else {
			return Fuzzy.YES;
		}
	}

	public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {
		List<MetadataDefinition> docs = _entity.metadata();
		if (ListUtil.isEmpty(docs)) {
			// A null or empty template list reports a total of 0 and a null node list rather than
			// an empty list.
			ch.loaded(start, end, 0, null);
			return;
		}
		long total = docs.size();
		// Local paging: with 5 templates and start 1, end 3, only items 1 and 2 are returned while
		// total stays 5. The casts assume indices fit in an int.
		if (start > 0 || end < total) {
			docs = docs.subList((int) Math.min(start, total), (int) Math.min(end, total));
		}
		List<Node> tns = Transform.transform(docs, new Transformer<MetadataDefinition, Node>() {
			@Override
			protected Node doTransform(MetadataDefinition input) throws Throwable {
				// With no entity, the child gets a plain reference by type name. Otherwise it gets
				// an EntityMetadataDocumentRef, so the child document can answer entityName
				// through HasModelEntity.
				if (_entity == null) {
					return new MetadataDocumentTreeRootNode(new MetadataDocumentRef(input.type()), readOnly());
				} else {
					return new MetadataDocumentTreeRootNode(_entity, new EntityMetadataDocumentRef(_entity, input.type()),
							readOnly());
				}
			}
		});
		// The handler gets back the requested start and end unchanged, even when end is past the
		// total.
		ch.loaded(start, end, total, tns);
	}

	public void add(Node n, TreeNodeAddHandler ah) {
	}

	public void remove(Node n, TreeNodeRemoveHandler rh) {
	}

	public String type() {
		return getClass().getName();
	}

	public Image icon() {
		return null;
	}

	public String name() {
		return _entity.type();
	}

	public String path() {
		return null;
	}

	public void description(TreeNodeDescriptionHandler dh) {
		String x = _entity.description();
		// When the description is null the entity type is shown instead. An empty description is
		// passed on as it is.
		x = x == null ? _entity.type() : x;
		dh.description(x);
	}

	public List<BaseWidget> adornments() {
		return null;
	}

	public Object object() {
		// Returns the entity itself, not a reference to it.
		return _entity;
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
	}

	public Filter systemEventFilter(DynamicBoolean descend) {
		return null;
	}

	public void process(SystemEvent se, NodeListener nl) {
	}

	@Override
	protected void containsServiceArgs(XmlStringWriter w, MetadataDocumentRef entry) {
	}

	@Override
	protected String containsServiceName() {
		return null;
	}

	@Override
	protected boolean contains(XmlElement xe, MetadataDocumentRef entry) throws Throwable {
		return false;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
	}

	@Override
	protected String resolveServiceName() {
		return null;
	}

	@Override
	protected MetadataDocumentRef instantiate(XmlElement xe) throws Throwable {
		// Builds a template reference directly from the returned XML element.
		return new MetadataDocumentRef(xe);
	}

	@Override
	protected String referentTypeName() {
		return "Metadata template";
	}

	@Override
	protected String[] objectElementNames() {
		// Elements named "template" are the ones read as set members.
		return new String[] { "template" };
	}

}
