/*
 * Base of every layout block: holds the label, instructions, tab and row placement, width, sort
 * order and collapsed flag shared by each block type. It orders blocks by that sort order so
 * Layout can sort its block list.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public abstract class LayoutBlock implements Comparable<LayoutBlock> {

	public static enum Type {
		METADATA, CONTENT, ENTITY, CHILDREN, INSTRUCTIONS, QUERY, RELATED, EMBEDDED, COLLECTION, USER, REVISION, SINGLETON
	}

	private String _label;
	private String _instructions;
	private String _tabId;
	private String _rowId;
	private Integer _width;
	private int _order;
	private boolean _startCollapsed;
	private boolean _multivalued = false;

	
	
	
	/**
	 * A missing width stays null, which width() reports as 100; a missing order becomes
	 * Integer.MIN_VALUE so unordered blocks sort first; collapsed defaults to false.
	 */
	public LayoutBlock(XmlElement be) throws Throwable {
		this(be.value("label"), be.value("instructions"), be.value("tab"), be
				.value("row"), (be.value("width") == null) ? null : be
				.intValue("width"), be.value("order") == null ? Integer.MIN_VALUE
				: be.intValue("order"), be.booleanValue("collapsed", false));
	}

	public LayoutBlock(String label, String instructions, String tabId,
			String rowId, Integer width, Integer order) {
		this(label, instructions, tabId, rowId, width, order, false);
	}

	public LayoutBlock(String label, String instructions, String tabId,
			String rowId, Integer width, Integer order, boolean startCollapsed) {

		_label = label;
		_instructions = instructions;
		_tabId = tabId;
		_rowId = rowId;
		_width = width;
		// order is unboxed here, so passing a null order throws NullPointerException.
		_order = order;
		_startCollapsed = startCollapsed;
	}

	public abstract Type type();

	public boolean hasLabel() {
		return _label != null;
	}

	public String label() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public boolean hasRowId() {
		return (_rowId != null);
	}

	public String rowId() {
		return _rowId;
	}

	public void setRowId(String row) {
		_rowId = row;
	}

	public String tabId() {
		return _tabId;
	}

	public void setTabId(String tabId) {
		_tabId = tabId;
	}

	/**
	 * True only for widths 1 to 99, e.g. 50 is a partial width while null, 0 or 100 are not.
	 */
	public boolean hasWidth() {
		return (_width != null && _width > 0 && _width < 100);
	}

	public Integer width() {
		if (_width == null) {
			return 100;
		}
		return _width;
	}

	public void setWidth(int width) {
		_width = width;
	}

	public boolean hasInstructions() {
		return (_instructions != null);
	}

	public String instructions() {
		return _instructions;
	}

	public void setInstructions(String instructions) {
		_instructions = instructions;
	}

	@Override
	public int compareTo(LayoutBlock other) {
		// Integer.compare avoids the overflow that subtraction would hit with Integer.MIN_VALUE,
		// e.g. MIN_VALUE against 5 stays negative.
		return Integer.compare(_order, other._order);
	}

	public boolean startCollapsed() {
		return _startCollapsed;
	}

	/**
	 * Layout.serviceEngineType takes the first non-null value among its blocks and falls back to
	 * the layout mimetype.
	 */
	public String serviceEngineType() {
		return null;
	}

	public boolean multivalued() {
		return _multivalued;
	}

	protected void setMultivalued(boolean multivalued) {
		_multivalued = multivalued;
	}
}
