/*
 * Pairs a location within an asset's content with the annotations attached there, read from XML or
 * built in code. save writes the location and one annotation in the form Annotation.add sends.
 * Ordering follows the location's own compareTo.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.List;

public class AnnotatedLocation implements Comparable<AnnotatedLocation> {

    private Location _location;
    private List<Annotation> _annotations;

    public AnnotatedLocation(XmlElement ae) throws Throwable {
        _location = Location.create(ae.element("location"));
        // Each "entry" element is built by the registry factory matching its type attribute.
        _annotations = ae.elements("entry", new Transformer<XmlElement, Annotation>() {
            @Override
            protected Annotation doTransform(XmlElement ee) throws Throwable {
                return AnnotationTypeRegistry.create(ee);
            }
        });
    }

    public AnnotatedLocation(Location location, Annotation annotation) {
        this(location, ListUtil.list(annotation));
    }

    public AnnotatedLocation(Location location, List<Annotation> annotations) {
        _location = location;
        _annotations = annotations;
    }

    public Location location() {
        return _location;
    }

    public List<Annotation> annotations() {
        return _annotations;
    }

    public void save(XmlWriter w) {
        // The location is written before the size check, so an empty annotation list throws
        // AssertionError after the location element is already in the writer.
        w.push("location", new String[] { "type", _location.type().serverValue() });
        _location.save(w);
        w.pop();
        if (_annotations.size() == 0) {
            throw new AssertionError("Not annotation!");
        }
        // Only the last annotation is saved; for example, with three annotations, just the third
        // is written.
        Annotation a = _annotations.get(_annotations.size() - 1);
        a.save(w);
    }

    @Override
    public int compareTo(AnnotatedLocation al) {
        return location().compareTo(al.location());
    }
}
