/*
 * Holds an asset parsed from an asset element, together with that element's "content/xml" child as
 * returned when content is fetched as XML.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;

public class XmlContent {

    private Asset _a;
    private XmlElement _xml;

    protected XmlContent(XmlElement xe) throws Throwable {
        _a = new Asset(xe);
        _xml = xe.element("content/xml");
    }

    public Asset asset() {
        return _a;
    }

    public XmlElement content() {
        return _xml;
    }
}
