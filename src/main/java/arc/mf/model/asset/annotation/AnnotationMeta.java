package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class AnnotationMeta extends Annotation {

    private XmlElement _me;

    public AnnotationMeta(XmlElement me) throws Throwable {
        this(me, false);
    }

    /**
     * With annotation false the base is not given the element, so only the type is set and no meta
     * is kept.
     */
    protected AnnotationMeta(XmlElement ae, boolean annotation) throws Throwable {
        super(Type.META, annotation ? ae : null);
        if (annotation) {
            _me = ae.element("meta");
        }
    }

    @Override
    protected void doSave(XmlWriter w) {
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
