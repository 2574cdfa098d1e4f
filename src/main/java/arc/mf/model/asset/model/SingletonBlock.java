package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

/**
 * Represents a SINGLETON layout block that holds a where clause, a link label and an entity read
 * from XML. The explicit-value constructors leave all three null.
 */
public class SingletonBlock extends LayoutBlock {
	
	/**
	 * The fields are public, so they can be set directly as well as read through the getters.
	 */
	public String _where;
	public String _linkLabel;
	public String _entity;
	
	
	protected SingletonBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order) {
		super(label, instructions, tabId, rowId, width, Integer.valueOf(order));
	}
	
	public SingletonBlock(String label, String instructions) {
		this(label, instructions, null, null, null, Integer.MIN_VALUE);
	}
	

	public SingletonBlock(XmlElement be) throws Throwable {
		super(be);
		_where = be.value("where");
		_linkLabel = be.value("link-label");
		_entity = be.value("entity");
	}
	

	public String where() {
		return _where;
	}
	
	public String entity() {
		return _entity;
	}
	
	public String linkLabel() {
		return _linkLabel;
	}
	
	@Override
	public Type type() {
		return Type.SINGLETON;
	}

}
