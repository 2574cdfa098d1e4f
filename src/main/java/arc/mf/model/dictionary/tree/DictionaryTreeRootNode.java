/*
 * Serves as the top level of a dictionary tree, listing dictionaries through its OrderedSetRef
 * base, which names "dictionary.list" as its resolve service and builds a DictionaryRef from each
 * returned "name" element. contents() pages through that list and wraps each ref as a child node,
 * and the owning tree's display() setting picks between leaf and container children. process()
 * turns dictionary create and destroy system events into added and removed calls on a listener,
 * and subscribe() and unsubscribe() register those listeners through NodeEventMonitor. The
 * read-only flag given at construction is passed to every child node built here.
 */
package arc.mf.model.dictionary.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.model.dictionary.event.DictionaryEvent;
import arc.mf.object.CollectionResolveHandler;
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

import java.util.List;
import java.util.Vector;

public class DictionaryTreeRootNode extends OrderedSetRef<DictionaryRef>
		implements Container, RemoteNode {

	public static final Image ICON = new Image("resources/images/xml/Dictionary.png", 16L, 16L);

	/**
	 * Owning tree, whose display() is read both when listing children and when a create event
	 * arrives, so both paths build the same kind of child.
	 */
	private DictionaryTree _tree;
	/**
	 * Fixed at construction and copied into each child node, so the whole subtree shares one
	 * read-only setting.
	 */
	private boolean _readOnly;

	public DictionaryTreeRootNode(DictionaryTree tree, boolean readOnly) {

		super();
		// Only checked when assertions are enabled; a null tree would otherwise fail later at the
		// first display() call.
		assert tree != null;
		_tree = tree;
		_readOnly = readOnly;

	}

	@Override
	public String type() {

		// Uses the runtime class name, so a subclass reports its own type without overriding this.
		return this.getClass().getName();
	}

	@Override
	public Image icon() {

		return ICON;
	}

	@Override
	public String name() {

		return "Dictionaries";
	}

	@Override
	public String path() {

		return null;
	}

	@Override
	public void description(final TreeNodeDescriptionHandler dh) {

		dh.description("Dictionaries");
	}

	@Override
	public Object object() {

		return this;
	}

	@Override
	public boolean readOnly() {

		return _readOnly;
	}

	@Override
	public Object subscribe(DynamicBoolean descend, NodeListener l) {

		// Returns the key that must later be passed to unsubscribe() to stop notifications.
		return NodeEventMonitor.subscribe(this, descend, l);
	}

	@Override
	public void unsubscribe(Object key) {

		NodeEventMonitor.unsubscribe(key);
	}

	@Override
	public void discard() {

	}

	@Override
	public boolean sorted() {

		return true;
	}

	@Override
	public Image openIcon() {

		return ICON;
	}

	/**
	 * Start is inclusive and end exclusive, as the subList call below shows; the handler is called
	 * from the resolve callback, not before this returns.
	 */
	@Override
	public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {

		resolve(start, end, new CollectionResolveHandler<DictionaryRef>() {

			@Override
			public void resolved(List<DictionaryRef> refs) {

				// A null result is reported as an empty page with a total of 0 and a null node
				// list.
				if (refs == null) {
					ch.loaded(start, end, 0, null);
					return;
				}
				// The total is taken before trimming, so the handler learns the full count for
				// paging even when only a slice is returned.
				long total = refs.size();
				// Both bounds are clamped to the list size: with 10 refs, start 2 and end 5 give
				// subList(2, 5), so 3 nodes and total 10; start 12 and end 20 give subList(10,
				// 10), an empty page.
				if (start > 0 || end < refs.size()) {
					refs = refs.subList((int) Math.min(start, refs.size()), (int) Math.min(end, refs.size()));
				}
				List<Node> tns = new Vector<Node>(refs.size());

				// DICTIONARY_ONLY makes each dictionary a leaf; any other display value makes it a
				// container that can be expanded.
				if (_tree.display().equals(DictionaryTree.DisplayTo.DICTIONARY_ONLY)) {

					for (DictionaryRef n : refs) {
						tns.add(new DictionaryLeafNode(_tree, n, readOnly()));
					}
				} else {

					for (DictionaryRef n : refs) {
						tns.add(new DictionaryContainerNode(_tree, n, readOnly()));
					}
				}
				ch.loaded(start, end, total, tns);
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
	protected void containsServiceArgs(XmlStringWriter w, DictionaryRef entry) {

	}

	@Override
	protected String containsServiceName() {

		return null;
	}

	@Override
	protected boolean contains(XmlElement xe, DictionaryRef entry) throws Throwable {

		return false;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {

		// Only positive values are written, so a fetch from index 0 or with no size limit sends
		// neither argument.
		if (start > 0) {
			w.add("idx", start);
		}
		if (size > 0) {
			w.add("size", size);
		}

	}

	@Override
	protected String resolveServiceName() {

		return "dictionary.list";
	}

	@Override
	protected DictionaryRef instantiate(XmlElement xe) throws Throwable {

		// The element's text is the dictionary name.
		return new DictionaryRef(xe.value());
	}

	@Override
	protected String referentTypeName() {

		return "Dictionary";
	}

	@Override
	protected String[] objectElementNames() {

		return new String[] { "name", };
	}

	@Override
	public Filter systemEventFilter(DynamicBoolean descend) {

		// Listens for updates on dictionaries directly under root node
		return new Filter("dictionary", ".");

	}

	@Override
	public void process(SystemEvent se, NodeListener nl) {

		// The cast relies on every event delivered here being a DictionaryEvent; any other
		// SystemEvent would throw ClassCastException.
		DictionaryEvent de = (DictionaryEvent) se;
		if (de.isDictionaryCreateEvent()) {
			if (_tree.display().equals(DictionaryTree.DisplayTo.DICTIONARY_ONLY)) {
				// The event's parameter is the dictionary name and becomes the new child's
				// reference.
				nl.added(this, new DictionaryLeafNode(_tree, new DictionaryRef(de.parameter()), _readOnly), -1);
			} else {
				nl.added(this, new DictionaryContainerNode(_tree, new DictionaryRef(de.parameter()), _readOnly), -1);
			}
		} else if (de.isDictionaryDestroyEvent()) {
			// The node is built from the destroyed dictionary's name so the listener can match it
			// against the existing child.
			nl.removed(this, new DictionaryContainerNode(_tree, new DictionaryRef(de.parameter()), _readOnly));
		}
	}

	@Override
	public Fuzzy hasChildren() {

		// Whether children exist is left undecided until contents() has been fetched.
		return Fuzzy.UNKNOWN;
	}

	@Override
	public List<BaseWidget> adornments() {

		return null;
	}

}
