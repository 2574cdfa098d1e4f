/*
 * Abstract base for references that fetch an asset's content as XML from "asset.get", addressed
 * either by numeric id or by path, each with a version. resolveServiceArgs picks the addressing
 * form and asks for content-as-xml. Subclasses supply instantiate to build the typed result from
 * the reply.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public abstract class GenericXmlContentRef<T> extends ObjectRef<T> {

    private long _id;
    private String _path;
    private int _version;

    /**
     * Starts at -1, which canBeResolved treats as no id, so references built through this()
     * resolve only by their path.
     */
    protected GenericXmlContentRef() {

        _id = -1;
    }

    protected GenericXmlContentRef(T obj) {
        super(obj);
    }

    public GenericXmlContentRef(long id) {

        _id = id;
        _path = null;
        _version = 0;
    }

    public GenericXmlContentRef(long id, final int version) {

        _id = id;
        _path = null;
        _version = version;
    }

    public GenericXmlContentRef(AssetRef a) {

        this(a.id(), a.version());
    }

    public GenericXmlContentRef(final String path) {

        this(path, 0);
    }

    public GenericXmlContentRef(final String path, final int version) {

        this();
        _path = path;
        _version = version;
    }

    public long id() {

        return _id;
    }

    public String path() {

        return _path;
    }

    public int version() {

        return _version;
    }

    protected void setId(long id) {

        _id = id;
    }

    protected void setPath(final String path) {

        _path = path;
    }

    protected void setVersion(final int version) {

        _version = version;
    }

    /**
     * A reference is resolvable when the id is positive or a path is set. The no-argument form,
     * with id -1 and no path, gives false.
     */
    public boolean canBeResolved() {

        return _id > 0 || _path != null;
    }

    protected void resolveServiceArgs(XmlStringWriter w, boolean lock) {

        // A path, when present, wins over the id. For example, path "/a" at version 2 is sent as
        // id text "path=/a" with version="2".
        if (_path == null) {
            w.add("id", new String[] { "version", String.valueOf(_version) }, _id);
        } else {
            w.add("id", new String[] { "version", String.valueOf(_version) }, "path=" + _path);
        }
        w.add("content-as-xml", true);
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        resolveServiceArgs(w, false);
    }

    @Override
    protected String resolveServiceName() {

        return "asset.get";
    }

    @Override
    protected abstract T instantiate(XmlElement xe) throws Throwable;

    public String referentTypeName() {

        return "Asset Content (XML)";
    }

    /**
     * For example, id 42 at version 3 gives "42 [3]", and a path-based reference shows "-1 [0]".
     */
    public String idToString() {

        return id() + " [" + version() + "]";
    }
}
