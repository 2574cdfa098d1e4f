/*
 * A block that shows fixed label and instructions text, optionally with a dynamic where clause and
 * xpath read from the dynamic child element.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public class InstructionBlock extends LayoutBlock {

	private String _where;
	private String _xpath;

	protected InstructionBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order) {
		super(label, instructions, tabId, rowId, width, order);
	}

	public InstructionBlock(String label, String instructions) {
		// An order of Integer.MIN_VALUE makes this block sort ahead of any ordered block.
		this(label, instructions, null, null, null, Integer.MIN_VALUE);
	}

	public InstructionBlock(XmlElement be) throws Throwable {
		super(be);
		_where = be.value("dynamic/where");
		_xpath = be.value("dynamic/xpath");
	}

	@Override
	public Type type() {
		return Type.INSTRUCTIONS;
	}

	public String where() {
		return _where;
	}

	public String xpath() {
		return _xpath;
	}
}
