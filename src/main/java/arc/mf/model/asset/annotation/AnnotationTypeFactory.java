/*
 * Builds one Annotation subclass from a server annotation element, and is registered by type name
 * in AnnotationTypeRegistry.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;

public interface AnnotationTypeFactory {

    public Annotation create(XmlElement ae) throws Throwable;
}
