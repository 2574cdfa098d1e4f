/*
 * A tree root node for a metadata document that builds an ElementTreeNode from the document
 * definition's root and passes add, contents and remove to it. The first such call resolves the
 * reference if needed, then keeps the element node in _root, and later calls go straight to it.
 * name and path come from the reference until _root exists, then from the element node. subscribe
 * returns a Subscription handle whose keys are filled in once the document resolves; unsubscribe
 * cancels it and releases whichever keys were set.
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
import arc.mf.model.asset.document.MetadataDocumentListener;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.document.events.MetadataDocumentEvent;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;
import arc.mf.xml.defn.tree.ElementTreeNode;

import java.util.List;

public class MetadataDocumentTreeRootNode implements MetadataContainer,
		RemoteNode {

	public static final Image ICON = new Image("resources/images/xml/xml.png",
			16, 16);
	
	public static final String TYPE = "metadata:document";

	private MetadataDocumentRef _doc;

	/**
	 * Set by createRoot, which replaces it on each call where the document has a definition; it
	 * stays null until then.
	 */
	private ElementTreeNode _root;

	private boolean _readOnly;

	/**
	 * Null when the two-argument constructor is used; it is only passed on to the element node.
	 */
	private AssetModelEntity _entity;

	/**
	 * Handle returned by subscribe; the cancelled flag lets a resolve callback that arrives after
	 * unsubscribe skip registering listeners.
	 */
	private static class Subscription {

		private Object _docSubscriptionKey = null;
		private Object _rootSubscriptionKey = null;

		private boolean _cancelled = false;

		public Subscription() {

		}

		public boolean cancelled() {
			return _cancelled;
		}

		public void cancel() {
			_cancelled = true;
		}

		public void setDocumentKey(Object key) {
			_docSubscriptionKey = key;
		}

		public Object documentKey() {
			return _docSubscriptionKey;
		}

		public void setRootKey(Object key) {
			_rootSubscriptionKey = key;
		}

		public Object rootKey() {
			return _rootSubscriptionKey;
		}

	}

	public MetadataDocumentTreeRootNode(MetadataDocumentRef doc,
			boolean readOnly) {
		this(null, doc, readOnly);
	}

	public MetadataDocumentTreeRootNode(AssetModelEntity entity,
			MetadataDocumentRef doc, boolean readOnly) {

		assert doc != null;
		_doc = doc;
		_readOnly = readOnly;
		_entity = entity;

	}

	public Node parent() {
		return null;
	}

	private ElementTreeNode createRoot(MetadataDocument d) {
		// Without a definition, _root keeps its previous value (null on first use), so callers
		// check for null.
		if (d.definition() != null) {
			_root = new ElementTreeNode(_entity, d.definition().root(),
					_readOnly);
		}
		return _root;
	}

	@Override
	public void add(final Node n, final TreeNodeAddHandler ah) {
		// Once a root exists, the reference is not consulted again.
		if (_root == null) {
			// When the reference is already resolved, the root is built from its referent.
			if (_doc.needToResolve()) {
				_doc.resolve(new ObjectResolveHandler<MetadataDocument>() {
					@Override
					public void resolved(MetadataDocument d) {
						ElementTreeNode rn = createRoot(d);
						// When no root can be built, the add is dropped and the handler is never
						// called.
						if (rn != null) {
							rn.add(n, ah);
						}
					}
				});
			} else {
				// The reference is already resolved, so the root is built synchronously from its
				// referent.
				ElementTreeNode rn = createRoot(_doc.referent());
				if (rn != null) {
					rn.add(n, ah);
				}
			}
		} else {
			_root.add(n, ah);
		}
	}

	@Override
	public void contents(final long start, final long end,
			final TreeNodeContentsHandler ch) {
		// Same lazy pattern as add: resolve if needed, build the root, then list its children.
		if (_root == null) {
			if (_doc.needToResolve()) {
				_doc.resolve(new ObjectResolveHandler<MetadataDocument>() {
					@Override
					public void resolved(MetadataDocument d) {
						ElementTreeNode rn = createRoot(d);
						if (rn != null) {
							rn.contents(start, end, ch);
						}
					}
				});
			} else {
				ElementTreeNode rn = createRoot(_doc.referent());
				if (rn != null) {
					rn.contents(start, end, ch);
				}
			}
		} else {
			_root.contents(start, end, ch);
		}
	}

	@Override
	public void remove(final Node n, final TreeNodeRemoveHandler rh) {
		// Same lazy pattern as add, applied to removal.
		if (_root == null) {
			if (_doc.needToResolve()) {
				_doc.resolve(new ObjectResolveHandler<MetadataDocument>() {
					@Override
					public void resolved(MetadataDocument d) {
						ElementTreeNode rn = createRoot(d);
						if (rn != null) {
							rn.remove(n, rh);
						}
					}
				});
			} else {
				ElementTreeNode rn = createRoot(_doc.referent());
				if (rn != null) {
					rn.remove(n, rh);
				}
			}
		} else {
			_root.remove(n, rh);
		}
	}

	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public boolean sorted() {
		return false;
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
	public String name() {
		// Before the root is built this is the reference's name; afterwards it is the element
		// node's name.
		if (_root == null) {
			return _doc.name();
		}
		return _root.name();
	}

	@Override
	public String path() {
		if (_root == null) {
			return _doc.path();
		}
		return _root.path();
	}

	@Override
	public void description(final TreeNodeDescriptionHandler dh) {
		// Unlike the other document nodes, the reference is always resolved here, and the text is
		// sent from the callback.
		_doc.resolve(new ObjectResolveHandler<MetadataDocument>() {
			@Override
			public void resolved(MetadataDocument d) {
				description(d, dh);
			}
		});
	}

	private void description(MetadataDocument doc, TreeNodeDescriptionHandler dh) {
		String d = "XML Metadata Description:<br/><br/>" + HTMLUtil.indentLeft(path(), 2);
		String desc = doc.description();
		if (desc != null) {
			d += "<br/>" + desc;
		} else
			d += "<br/>No description provided";
		dh.description(d);
	}

	@Override
	public Object object() {
		return _doc;
	}

	@Override
	public Object subscribe(final DynamicBoolean descend, final NodeListener l) {
		// The handle is returned at once, before the resolve completes, so its keys stay null
		// until the callback runs.
		final Subscription s = new Subscription();
		_doc.resolve(new ObjectResolveHandler<MetadataDocument>() {
			@Override
			public void resolved(final MetadataDocument d) {
				// If unsubscribe ran before the document resolved, nothing is registered.
				if (s.cancelled()) {
					return;
				}
				if (d == null) {
					return;
				}
				// This rebuilds _root whenever the definition exists, so any element node built
				// earlier is replaced.
				final ElementTreeNode rn = createRoot(d);
				if (rn == null) {
					return;
				}
				s.setDocumentKey(d
						.subscribe(new MetadataDocumentListener() {
							@Override
							public void changeInProperties(MetadataDocument doc) {
								// Property changes report the current _root as modified;
								// definition changes are ignored.
								l.modified(_root);
							}

							@Override
							public void changeInDefinition(MetadataDocument doc) {
							}
						}));
				// The listener is also subscribed to the element tree, passing descend through.
				s.setRootKey(rn.subscribe(descend, l));
			}
		});
		return s;
	}

	@Override
	public void unsubscribe(Object key) {
		// Only handles from subscribe may be passed; any other key fails the cast.
		Subscription s = (Subscription) key;
		s.cancel();
		if (s.documentKey() != null) {
			// The document key is released on the resolved referent, and the root key on the
			// current _root.
			_doc.referent().unsubscribe(s.documentKey());
		}
		if (s.rootKey() != null) {
			_root.unsubscribe(s.rootKey());
		}
	}

	@Override
	public boolean readOnly() {
		return _readOnly;
	}

	@Override
	public void process(SystemEvent se, NodeListener nl) {
		// The event is only cast; no event changes this node.
		MetadataDocumentEvent mne = (MetadataDocumentEvent) se;
	}

	@Override
	public Filter systemEventFilter(DynamicBoolean descend) {
		// Events are filtered to the "metadata-document" type for this document's path.
		return new Filter("metadata-document", _doc.path());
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
