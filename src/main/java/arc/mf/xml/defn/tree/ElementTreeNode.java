/*
 * Presents an XML definition element as an expandable tree container whose children are built on
 * demand from the element's sub-elements, attributes and references. contents turns each child
 * into an ElementTreeNode, AttributeTreeNode or ReferenceTreeNode, passing on this node's
 * read-only flag and entity, and hands a slice of them to the handler. add and remove accept those
 * same three node types and apply the change to the wrapped element. subscribe forwards the
 * element's add, modify and remove events to the tree, converting the affected child through
 * Util.treeNode.
 */
package arc.mf.xml.defn.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.model.asset.model.tree.EntityAttribute;
import arc.mf.model.asset.model.tree.EntityElement;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;
import arc.mf.xml.defn.Attribute;
import arc.mf.xml.defn.Element;
import arc.mf.xml.defn.ElementListener;
import arc.mf.xml.defn.Reference;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ElementTreeNode implements Container {

	public static final Image ICON = new Image("resources/images/xml/element.png", 16, 16);
	public static final String TYPE = "document:element";

	private Element _e;
	private boolean _readOnly;
	/**
	 * Kept so that children built in contents are wrapped for the same entity; stays null when the
	 * two-argument constructor is used.
	 */
	private AssetModelEntity _entity;

	public ElementTreeNode(Element e, boolean readOnly) {
		_e = e;
		_readOnly = readOnly;
	}

	public ElementTreeNode(AssetModelEntity entity, Element e, boolean readOnly) {
		_entity = entity;
		_e = entity == null ? e : new EntityElement(entity, e);
		_readOnly = readOnly;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof ElementTreeNode) {
			ElementTreeNode en = (ElementTreeNode) o;
			return element().equals(en.element());
		}
		return false;
	}

	public Element element() {
		return _e;
	}

	/**
	 * Children are listed elements first, then attributes, then references; start and end are
	 * zero-based and end is inclusive, while the reported total is the full child count.
	 */
	@SuppressWarnings("null")
	public void contents(long start, long end, TreeNodeContentsHandler ch) {

		List<Element> eles = _e.elements();
		List<Attribute> attrs = _e.attributes();
		List<Reference> refs = _e.references();

		/*
		 * Just a quick escape. Nothing to add...!
		 */
		if ((eles == null) && (attrs == null) && (refs == null)) {
			// Taken only when all three lists are null; empty but non-null lists fall through and
			// report an empty list instead of null.
			ch.loaded(0, 0, 0, null);
			return;
		}

		/*
		 * Lets figure out how many elements to add.
		 */
		int size = 0;
		if (eles != null) {
			size = size + eles.size();
		}
		if (attrs != null) {
			size = size + attrs.size();
		}
		if (refs != null) {
			size = size + refs.size();
		}

		/*
		 * Now create the required list and fill it with the XML tree.
		 */
		List<Node> contents = new Vector<Node>(size);

		/* Populate elements */
		if (eles != null) {

			Iterator<Element> i = eles.iterator();
			while (i.hasNext()) {
				Element e = i.next();
				ElementTreeNode etn = null;
				if (_entity == null) {
					etn = new ElementTreeNode(e, readOnly());
				} else {
					etn = new ElementTreeNode(_entity, new EntityElement(
							_entity, e), readOnly());
				}
				contents.add(etn);
			}
		}

		/* Populate attributes */
		if (attrs != null) {
			Iterator<Attribute> i = attrs.iterator();
			while (i.hasNext()) {
				Attribute a = i.next();
				AttributeTreeNode atn = new AttributeTreeNode(_entity == null ? a
						: new EntityAttribute(_entity, a), readOnly());
				contents.add(atn);
			}
		}

		/* Finally, populate references */
		if (refs != null) {
			Iterator<Reference> i = refs.iterator();
			while (i.hasNext()) {
				Reference r = i.next();
				ReferenceTreeNode atn = new ReferenceTreeNode(r, readOnly());
				contents.add(atn);
			}
		}

		// Total is taken before slicing so the handler still learns the full count. For example,
		// five children with start 0 and end 2 give subList(0, 3), three nodes, with total 5; an
		// end past the last index is clamped to the list size.
		long total = contents.size();
		if (start > 0 || end < contents.size()) {
			// TODO: should an off the end "end" be used? Probably not
			contents = contents.subList((int) start, (int) Math.min(end + 1, contents.size()));
		}

		ch.loaded(start, end, total, contents);
	}

	/**
	 * Only the three node types built by contents are accepted; anything else raises
	 * AssertionError before the handler is called.
	 */
	public void add(Node n, TreeNodeAddHandler ah) {

		if (n instanceof ElementTreeNode) {
			_e.add(((ElementTreeNode) n).element());
			ah.added(n);
			return;
		} else if (n instanceof AttributeTreeNode) {
			_e.add(((AttributeTreeNode) n).attribute());
			ah.added(n);
			return;
		} else if (n instanceof ReferenceTreeNode) {
			_e.add(((ReferenceTreeNode) n).reference());
			ah.added(n);
			return;
		}

		throw new AssertionError(
				"Can only add one of [Element,Attribute,Reference] to an Element");
	}

	public void remove(Node n, TreeNodeRemoveHandler rh) {

		if (n instanceof ElementTreeNode) {
			_e.remove(((ElementTreeNode) n).element());
			rh.removed(n);
			return;
		} else if (n instanceof AttributeTreeNode) {
			_e.remove(((AttributeTreeNode) n).attribute());
			rh.removed(n);
			return;
		} else if (n instanceof ReferenceTreeNode) {
			_e.remove(((ReferenceTreeNode) n).reference());
			rh.removed(n);
			return;
		}

		throw new AssertionError(
				"Can only remove one of [Element,Attribute,Reference] to an Element");
	}

	/**
	 * Reported as unsorted; children keep the order built in contents.
	 */
	@Override
	public boolean sorted() {
		return false;
	}

	public Image icon() {
		return ICON;
	}

	public Image openIcon() {
		return ICON;
	}

	public String name() {
		return _e.name();
	}

	public String path() {
		return _e.path();
	}

	public String type() {
		return TYPE;
	}

	public void description(TreeNodeDescriptionHandler dh) {
		String d = "XML element:<br/><br/>" + HTMLUtil.indentLeft(path(), 2);
		if (_e.description()!=null) {
			d += "<br/>" + _e.description();
		}
		dh.description(d);
	}

	public Object object() {
		return _e;
	}

	/**
	 * The returned listener is the key unsubscribe expects; a key of another type fails the cast
	 * there.
	 */
	public Object subscribe(DynamicBoolean descend, final NodeListener l) {
		ElementListener el = new ElementListener() {

			@Override
			public void added(Element pe, arc.mf.xml.defn.Node n, int idx) {
				// Util.treeNode builds the child without an entity, so it is not wrapped the way
				// children from contents are.
				l.added(ElementTreeNode.this, Util.treeNode(n, ElementTreeNode.this.readOnly()), idx);
			}

			@Override
			public void modified(Element e) {
				l.modified(ElementTreeNode.this);
			}

			@Override
			public void removed(Element pe, arc.mf.xml.defn.Node n) {
				l.removed(ElementTreeNode.this, Util.treeNode(n, ElementTreeNode.this.readOnly()));
			}
		};
		_e.addListener(el);

		return el;
	}

	public void unsubscribe(Object key) {
		_e.removeListener((ElementListener) key);
	}

	@Override
	public boolean readOnly() {
		return _readOnly;
	}

	@Override
	public void discard() {
	}

	/**
	 * Gives a definite YES or NO straight from the element's hasSubNodes.
	 */
	@Override
	public Fuzzy hasChildren() {
		if (_e.hasSubNodes()) {
			return Fuzzy.YES;
		} else {
			return Fuzzy.NO;
		}
	}

	@Override
	public List<BaseWidget> adornments() {
		return null;
	}
}
