package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

/**
 * Represents a REVISION layout block that carries a line count and a required flag, both read from
 * XML.
 */
public class RevisionBlock extends LayoutBlock {

	

	private static final int DEFAULT_LINES = 2;

	/**
	 * Taken from "lines" in XML, or 2 by default. The explicit-value constructors leave it at 0.
	 */
	private int _lines;
	private boolean _required;

	
	protected RevisionBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order) {
		super(label, instructions, tabId, rowId, width, Integer.valueOf(order));
	}
	
	public RevisionBlock(String label, String instructions) {
		// Has no tab, row or width, and an order of Integer.MIN_VALUE.
		this(label, instructions, null, null, null, Integer.MIN_VALUE);
	}
	

	public RevisionBlock(XmlElement be) throws Throwable {
		super(be);
		_lines = be.intValue("lines", DEFAULT_LINES);
		_required = be.booleanValue("required", false);
	}

	
	
	@Override
	public Type type() {
		return Type.REVISION;
	}
	
	public int lines() {
		return _lines;
	}
	
	public boolean required() {
		return _required;
	}

}
