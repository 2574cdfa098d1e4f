/*
 * Layout block of type COLLECTION, built either from XML or from explicit layout values.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public class CollectionBlock extends LayoutBlock {

    /**
     * Keeps only the label: the entity argument is not stored, the other layout values are null
     * and order is Integer.MIN_VALUE.
     */
    public CollectionBlock(String label, String entity) {
        super(label, null, null, null, null, Integer.MIN_VALUE);
    }

    public CollectionBlock(String label, String instructions, String tabId, String rowId, Integer width, Integer order) {
        super(label, instructions, tabId, rowId, width, order);
    }

    public CollectionBlock(XmlElement be) throws Throwable {
        super(be);
    }

    @Override
    public Type type() {
        return Type.COLLECTION;
    }

}
