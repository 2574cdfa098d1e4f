/*
 * Base for fragments embedded in a model, holding a type and a path read from the XML values of
 * the same names.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public abstract class EmbeddedFragment {

    public static enum Type {
        ASSET
    }

    private String _path;
    private Type _type;

    public EmbeddedFragment(Type type, String path) {
        _path = path;
        _type = type;
    }

    public EmbeddedFragment(String type, String path) {
        // The name is upper-cased before lookup, so "asset" maps to ASSET; an unknown name makes
        // valueOf throw.
        this(Type.valueOf(type.toUpperCase()), path);
    }

    public EmbeddedFragment(XmlElement xe) {
        this(xe.value("type"), xe.value("path"));
    }

    public String path() {
        return _path;
    }

    public Type type() {
        return _type;
    }
}
