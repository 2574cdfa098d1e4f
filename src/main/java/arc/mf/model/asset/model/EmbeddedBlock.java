/*
 * Layout block of type EMBEDDED which, when read from XML, also keeps the render options and the
 * mimetype.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public class EmbeddedBlock extends LayoutBlock {

    private XmlElement _renderOptions;
    private String _mimetype;

	public EmbeddedBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order) {
		super(label, instructions, tabId, rowId, width, order);
	}
	
	public EmbeddedBlock(XmlElement be) throws Throwable {
		super(be);
		// Stored unparsed, so callers read the options themselves.
		_renderOptions = be.element("render-options");
		_mimetype = be.value("mimetype");
	}
	
	public XmlElement renderOptions() {
	    return _renderOptions;
	}

	public Type type() {
		return Type.EMBEDDED;
	}
	
	public String mimetype() {
	    return _mimetype;
	}
}
