/*
 * Presents one XML definition attribute as a leaf tree node whose name, path and description come
 * from the wrapped attribute. subscribe registers a listener on the attribute that forwards each
 * modification to the tree's NodeListener, and returns that listener as the key unsubscribe needs.
 */
package arc.mf.xml.defn.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.model.asset.model.tree.EntityAttribute;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.xml.defn.Attribute;
import arc.mf.xml.defn.AttributeListener;

import java.util.List;

public class AttributeTreeNode implements Node {

	public static final Image ICON = new Image("resources/images/xml/attribute.png", 16, 16);
	public static final String TYPE = "document:attribute";

	private Attribute _a;
	private boolean _readOnly;

	public AttributeTreeNode(Attribute a, boolean readOnly) {
		_a = a;
		_readOnly = readOnly;
	}

	/**
	 * When an entity is given, the attribute is wrapped in an EntityAttribute so every later call
	 * goes through that wrapper; with a null entity the attribute is held as is.
	 */
	public AttributeTreeNode(AssetModelEntity entity, Attribute a,
			boolean readOnly) {
		_a = entity == null ? a : new EntityAttribute(entity, a);
		_readOnly = readOnly;
	}

	/**
	 * Two nodes are equal when their attributes are equal, whatever their read-only flags.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof AttributeTreeNode) {
			AttributeTreeNode an = (AttributeTreeNode) o;
			return attribute().equals(an.attribute());
		}
		return false;
	}

	@Override
	public Image icon() {
		return ICON;
	}

	public String name() {
		return _a.name();
	}

	public String path() {
		return _a.path();
	}

	/**
	 * Builds an HTML summary: a heading, the path indented by two, then the description on a new
	 * line only when it is not null.
	 */
	public void description(TreeNodeDescriptionHandler dh) {
		String d = "XML attribute:<br/><br/>"
				+ HTMLUtil.indentLeft(path(), 2);
		if (_a.description()!=null) {
			d += "<br/>" + _a.description();
		}
		dh.description(d);
	}

	public String type() {
		return TYPE;
	}

	public Attribute attribute() {
		return _a;
	}

	@Override
	public Object object() {
		return _a;
	}

	public Object subscribe(DynamicBoolean descend, final NodeListener l) {

		AttributeListener al = new AttributeListener() {

			@Override
			public void modified(Attribute a) {
				l.modified(AttributeTreeNode.this);
			}

		};
		_a.addListener(al);
		return al;
	}

	public void unsubscribe(Object key) {
		_a.removeListener((AttributeListener) key);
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
