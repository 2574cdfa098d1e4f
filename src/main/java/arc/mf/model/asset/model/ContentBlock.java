/*
 * Layout block of type CONTENT, built either from XML or from explicit layout values.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public class ContentBlock extends LayoutBlock {

	public Type type() {
		return Type.CONTENT;
	}

	public ContentBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order) {
		// The int order is boxed to match the superclass constructor.
		super(label, instructions, tabId, rowId, width, Integer.valueOf(order));
	}

	public ContentBlock(XmlElement be) throws Throwable {
		super(be);
	}
}
