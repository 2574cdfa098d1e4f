/*
 * Annotation whose body is a raw XML metadata element, supplied directly or read from a server
 * annotation's "meta" child. It has no summary text and never matches a text search.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class AnnotationMeta extends Annotation {

    private XmlElement _me;

    public AnnotationMeta(XmlElement me) throws Throwable {
        super(Type.META);
        _me = me;
    }

    /**
     * From the server's annotation element: its header fields and its meta.
     */
    protected AnnotationMeta(XmlElement ae, boolean annotation) throws Throwable {
        // The boolean parameter is not read; it only tells this overload apart from the public
        // one-argument constructor.
        super(Type.META, ae);
        _me = ae.element("meta");
    }

    public XmlElement meta() {
        return _me;
    }

    @Override
    protected void doSave(XmlWriter w) {
        // With no meta element, nothing follows the type and colour.
        if (_me != null) {
            w.add("meta", _me);
        }
    }

    @Override
    public String summary() {
        return null;
    }

    @Override
    public boolean containsText(String text) {
        return false;
    }
}
