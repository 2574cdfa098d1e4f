package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceTransformTemplate;
import arc.mf.object.ObjectMessage;

/**
 * Runs the namespace transform tree service on one asset or on all assets in a collection. It
 * returns the raw reply element.
 */
public class AssetNamespaceTransformTree extends ObjectMessage<XmlElement> {

    private long _id;
    private boolean _collection;
    private NamespaceTransformTemplate _template;

    /**
     * Extract metadata from the given asset/collection using the specified
     * template.
     * 
     * @param id
     *            The asset or collection id.
     * @param template
     *            The namespace transform template.
     * @param collection
     *            Specify true if this is a collection id, otherwise false.
     */
    public AssetNamespaceTransformTree(long id, NamespaceTransformTemplate template,
            boolean collection) {
        _id = id;
        _template = template;
        _collection = collection;
    }

    @Override
    protected String idToString() {

        return String.valueOf(_id);
    }

    @Override
    protected XmlElement instantiate(XmlElement xe) throws Throwable {

        return xe;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        // For id 42 the query is "asset in collection 42" when this is a collection, otherwise
        // "id=42".
        if (_collection) {
            w.add("where", "asset in collection " + String.valueOf(_id));
        } else {
            w.add("where", "id=" + String.valueOf(_id));
        }

        // Each template path is sent as a separate xpath argument. A null template or null path
        // list sends none.
        if (_template != null && _template.paths() != null) {
            for (String p : _template.paths()) {
                w.add("xpath", p);
            }
        }
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.transform.tree";
    }

    @Override
    protected String objectTypeName() {

        return "Asset";
    }

}
