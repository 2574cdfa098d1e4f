/*
 * A leaf tree node for a metadata document reference, with no children, built with the tree it
 * belongs to and a read-only flag. Name, path and object come from the reference. The description
 * is built the same way as the container node's: the referent's description is added only once the
 * reference is resolved, and otherwise a resolve is started. System events are filtered to the
 * document path, and document-update events whose name part matches this node's name notify the
 * listener.
 */
package arc.mf.model.asset.document.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.document.events.MetadataDocumentEvent;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeEventMonitor;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

import java.util.List;

public class MetadataDocumentLeafNode implements Node, RemoteNode {

	public static final Image ICON = new Image("resources/images/xml/xml.png",
			16, 16);

	private MetadataTree _tree;

	private MetadataDocumentRef _md;

	private boolean _readOnly;

	public MetadataDocumentLeafNode(MetadataTree tree, MetadataDocumentRef md,
			boolean readOnly) {

		// Both the tree and the reference are required, but these are only assertions.
		assert tree != null;
		assert md != null;
		_tree = tree;
		_md = md;
		_readOnly = readOnly;

	}

	@Override
	public Image icon() {
		return ICON;
	}

	@Override
	public String name() {
		return _md.name();
	}

	@Override
	public String type() {
		return this.getClass().getName();
	}

	@Override
	public String path() {
		return _md.path();
	}

	@Override
	public void description(TreeNodeDescriptionHandler dh) {
		String d = "XML Metadata Definition:<br/><br/>" + HTMLUtil.indentLeft(path(),2);
		if (_md.resolved()) {
			if (_md.referent().description() != null) {
				d += "<br/>" + _md.referent().description();

			}
		} else {
			// A null handler only starts the fetch, so the description appears on a later call
			// once resolved() is true.
			_md.resolve(null); // to fill the _md.referenc().desc
		}
		dh.description(d);

	}

	@Override
	public Object object() {
		return _md;
	}

	@Override
	public Object subscribe(DynamicBoolean descend, NodeListener l) {
		return NodeEventMonitor.subscribe(this, descend, l);
	}

	@Override
	public void unsubscribe(Object key) {
		NodeEventMonitor.unsubscribe(key);

	}

	@Override
	public boolean readOnly() {
		return _readOnly;
	}

	@Override
	public void process(SystemEvent se, NodeListener nl) {
		MetadataDocumentEvent mne = (MetadataDocumentEvent) se;

		// Each event kind except document update asserts false, so with assertions disabled they
		// are ignored.
		if (mne.isNamespaceCreateEvent()) {
			// not interested in events for that do not affect the Reference
			assert false : "This event shouldn't have occured";
		} else if (mne.isNamespaceUpdateEvent()) {

			assert false : "This event shouldn't have occured";

		} else if (mne.isNamespaceDestroyEvent()) {

			assert false : "This event shouldn't have occured";

		} else if (mne.isNamespaceRenameEvent()) {

			assert false : "This event shouldn't have occured";

		} else if (mne.isDocumentCreateEvent()) {

			assert false : "This event shouldn't have occured";

		} else if (mne.isDocumentUpdateEvent()) {

			String docType = mne.object();
			// Unlike the container node, which compares whole paths, this compares only the name
			// part that namePart extracts from the event's document type with name().
			String docName = MetadataDocument.namePart(docType);

			if (this.name().equals(docName)) {

				nl.modified(this);
			}

		} else if (mne.isDocumentDestoryEvent()) {

			assert false : "This event shouldn't have occured";
		} else if (mne.isDocumentRenameEvent()) {

			assert false : "This event shouldn't have occured";
		}
	}

	@Override
	public Filter systemEventFilter(DynamicBoolean descend) {
		// Subscription is scoped to the "metadata-document" event type for this document's path,
		// regardless of descend.
		return new Filter("metadata-document", _md.path());
	}

	@Override
	public void discard() {

	}

	@Override
	public List<BaseWidget> adornments() {
		return null;
	}

}
