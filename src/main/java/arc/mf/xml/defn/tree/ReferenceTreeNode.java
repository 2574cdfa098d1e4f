/*
 * Presents one XML definition reference as a leaf tree node, taking name, path and description
 * from the wrapped reference. subscribe registers a listener that forwards each modification of
 * the reference to the tree's NodeListener and returns it as the key for unsubscribe. Unlike the
 * attribute and element nodes, it has no constructor that wraps the reference for an entity.
 */
package arc.mf.xml.defn.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.xml.defn.Reference;
import arc.mf.xml.defn.ReferenceListener;

import java.util.List;

public class ReferenceTreeNode implements Node {

	public static final Image ICON = new Image("resources/images/xml/reference.png", 16, 16);
	public static final String TYPE = "document:reference";

	private Reference _r;
	private boolean _readOnly;

	public ReferenceTreeNode(Reference r, boolean readOnly) {
		_r = r;
		_readOnly = readOnly;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof ReferenceTreeNode) {
			ReferenceTreeNode rn = (ReferenceTreeNode) o;
			return reference().equals(rn.reference());
		}
		return false;
	}

	public Image icon() {
		return ICON;
	}

	public String name() {
		return _r.name();
	}

	public String path() {
		return _r.path();
	}

	/**
	 * HTML summary: a heading, the path indented by two, then the description on a new line only
	 * when it is not null.
	 */
	public void description(TreeNodeDescriptionHandler dh) {
		String d = "XML reference:<br/><br/>"
				+ HTMLUtil.indentLeft(path(), 2);
		if (_r.description()!=null) {
			d += "<br/>" + _r.description();
		}
		dh.description(d);
	}

	public String type() {
		return TYPE;
	}

	public Reference reference() {
		return _r;
	}

	@Override
	public Object object() {
		return _r;
	}

	public Object subscribe(DynamicBoolean descend, final NodeListener l) {
		ReferenceListener rl = new ReferenceListener() {

			@Override
			public void modified(Reference r) {
				l.modified(ReferenceTreeNode.this);
			}
		};
		_r.addListener(rl);
		return rl;
	}

	/**
	 * The key must be the listener returned by subscribe; an object of another type fails the
	 * cast.
	 */
	public void unsubscribe(Object key) {
		_r.removeListener((ReferenceListener) key);
	}

	@Override
	public boolean readOnly() {
		return _readOnly;
	}

	@Override
	public void discard() {
	}

	@Override
	public List<BaseWidget> adornments() {
		return null;
	}
}
