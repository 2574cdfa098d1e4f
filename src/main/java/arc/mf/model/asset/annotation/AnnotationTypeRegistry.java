/*
 * Maps annotation type names to factories, adding the built-in "comment", "rfc" and "meta" lazily
 * on the first create. Lookup uses the exact, case-sensitive key, and an unknown or missing type
 * attribute yields null.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class AnnotationTypeRegistry {

    private static Map<String, AnnotationTypeFactory> _fs = new HashMap<String, AnnotationTypeFactory>();

    private static boolean _init = false;

    private static void initialize() {
        if (_init) {
            return;
        }
        // The flag is set before registering, so every later call returns at once.
        _init = true;
        add("comment", new AnnotationTypeFactory() {

            @Override
            public Annotation create(XmlElement ae) throws Throwable {
                return new Comment(ae);
            }
        });
        add("rfc", new AnnotationTypeFactory() {

            @Override
            public Annotation create(XmlElement ae) throws Throwable {
                return new RequestForChange(ae);
            }
        });
        add("meta", new AnnotationTypeFactory() {

            @Override
            public Annotation create(XmlElement ae) throws Throwable {
                return new AnnotationMeta(ae, true);
            }
        });
    }

    /**
     * Each key may be registered once. Registering a built-in key before the first create makes
     * initialize throw AssertionError when it adds the same key.
     */
    public static void add(String type, AnnotationTypeFactory f) {
        if (_fs.containsKey(type)) {
            throw new AssertionError("Annotation registry (type) '" + type + "' has already been declared");
        }
        _fs.put(type, f);
    }

    public static Annotation create(XmlElement ae) throws Throwable {
        initialize();
        String ts = ae.value("@type");
        AnnotationTypeFactory f = _fs.get(ts);
        if (f == null) {
            return null;
        }
        return f.create(ae);
    }
}
