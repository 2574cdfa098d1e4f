/*
 * Concrete XML-content reference whose constructors pass straight through to GenericXmlContentRef.
 * Resolving it reads the reply into an XmlContent.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;

public class XmlContentRef extends GenericXmlContentRef<XmlContent> {

    public XmlContentRef() {
        super();
    }

    public XmlContentRef(AssetRef a) {
        super(a);
    }

    public XmlContentRef(long id, int version) {
        super(id, version);
    }

    public XmlContentRef(long id) {
        super(id);
    }

    public XmlContentRef(String path, int version) {
        super(path, version);
    }

    public XmlContentRef(String path) {
        super(path);
    }

    /**
     * The reply wraps the asset, so the "asset" child is unwrapped before XmlContent reads its
     * content/xml.
     */
    @Override
    protected XmlContent instantiate(XmlElement xe) throws Throwable {
        return new XmlContent(xe.element("asset"));
    }
}
