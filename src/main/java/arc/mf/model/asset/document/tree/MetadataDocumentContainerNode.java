/*
 * A tree container node for a metadata document reference, whose children are listed by resolving
 * the reference and building an element tree from the document definition's root. Name, path and
 * object come straight from the reference. The description includes the referent's description
 * only when the reference is already resolved; otherwise it starts a resolve so that a later call
 * can include it. System events are filtered to the document path, and only document-update events
 * whose object equals this node's path notify the listener. Add, remove and discard do nothing.
 */
package arc.mf.model.asset.document.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.document.events.MetadataDocumentEvent;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeEventMonitor;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;
import arc.mf.xml.defn.tree.ElementTreeNode;

import java.util.List;

public class MetadataDocumentContainerNode implements MetadataContainer, RemoteNode {

	public static final Image ICON = new Image("resources/images/xml/xml.png",
			16, 16);

	private MetadataDocumentRef _md;

	private boolean _readOnly;

	public MetadataDocumentContainerNode(MetadataDocumentRef md, boolean readOnly) {

		assert md != null;
		_md = md;
		_readOnly = readOnly;

	}

	@Override
	public void contents(final long start, final long end,
			final TreeNodeContentsHandler ch) {

		_md.resolve(new ObjectResolveHandler<MetadataDocument>() {
			@Override
			public void resolved(MetadataDocument md) {
				// A new ElementTreeNode is built on every contents call instead of being cached,
				// and this node's read-only flag is passed down to it.
				new ElementTreeNode(md.definition().root(), readOnly()).contents(start, end, ch);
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
	public boolean sorted() {
		return true;
	}

	@Override
	public Image icon() {
		return ICON;
	}

	@Override
	public Image openIcon() {
		return ICON;
	}
	
	@Override
	public String type() {
		return this.getClass().getName();
	}

	@Override
	public String name() {
		return _md.name();
	}

	@Override
	public String path() {
		return _md.path();
	}

	@Override
	public void description(TreeNodeDescriptionHandler dh) {
		// The path is indented by two through HTMLUtil, and the result is HTML for the handler.
		String d = "XML Metadata Definition:<br/><br/>" + HTMLUtil.indentLeft(path(),2);
		if (_md.resolved()) {
			if (_md.referent().description() != null) {
				d += "<br/>" + _md.referent().description();

			}
		} else {
			// Resolving with a null handler only starts the fetch, so this call still returns text
			// without the description.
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

		// Every branch other than document update asserts false, so with assertions disabled those
		// events are ignored.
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
			// The whole path carried by the event is compared with the reference's path.
			if (this.path().equals(docType)) {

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
		// The filter uses the "metadata-document" type keyed on the document path, and the descend
		// flag is not used.
		return new Filter("metadata-document", _md.path());
	}

	@Override
	public void discard() {

	}

	@Override
	public Fuzzy hasChildren() {
		// The answer is given without resolving the document.
		return Fuzzy.UNKNOWN;
	}

	@Override
	public List<BaseWidget> adornments() {
		return null;
	}

}
