/*
 * Grid block of type CHILDREN, read from XML together with its summaries, that yields no query for
 * an asset.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;

public class ChildrenBlock extends GridBlock {

	public Type type() {
		return Type.CHILDREN;
	}

	public ChildrenBlock(XmlElement be) throws Throwable {
		super(be);
		addSummaries(be);
	}

	@Override
	public String query(Asset a) {
		return null;
	}
}
