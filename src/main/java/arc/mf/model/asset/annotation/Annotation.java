/*
 * Base for annotations on asset content. It holds the common header (type, id, server time,
 * creation time, author and colour) and leaves the body, summary and text search to subclasses.
 * Type.typeFor with create, and AnnotationTypeRegistry, each map a type string to Comment,
 * RequestForChange or AnnotationMeta. save writes type and colour, then calls doSave. add sends an
 * asset id plus an annotated location to the content annotation service.
 */
package arc.mf.model.asset.annotation;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.authentication.UserRef;

import java.util.Date;

public abstract class Annotation {

    public static final Colour DEFAULT_COLOUR = RGB.PURPLE;

    public static enum Type {
        COMMENT, REQUEST_FOR_CHANGE, META;

        public Annotation create(XmlElement ae) throws Throwable {
            switch (this) {
            case COMMENT:
                return new Comment(ae);
            case REQUEST_FOR_CHANGE:
                return new RequestForChange(ae);
            case META:
                return new AnnotationMeta(ae, true);
            default:
                return null;
            }
        }

        /**
         * Matching ignores case, so "RFC" gives REQUEST_FOR_CHANGE; any other string gives null.
         */
        public static Type typeFor(String type) {
            if (type.equalsIgnoreCase("comment")) {
                return COMMENT;
            } else if (type.equalsIgnoreCase("rfc")) {
                return REQUEST_FOR_CHANGE;
            } else if (type.equalsIgnoreCase("meta")) {
                return META;
            } else {
                return null;
            }
        }

        public String serverValue() {
            switch (this) {
            case COMMENT:
                return "comment";
            case REQUEST_FOR_CHANGE:
                return "rfc";
            case META:
                return "meta";
            default:
                return null;
            }
        }
    }

    private Type _type;
    private int _id;
    private long _stime;
    private Date _ctime;
    private UserRef _author;
    private Colour _colour;

    /**
     * Reads the header from a server element. The id and server time come from attributes, the
     * creation time and author from child elements, and the colour from its "colour" entry.
     */
    public Annotation(Type type, XmlElement ae) throws Throwable {
        _type = type;
        _id = ae.intValue("@id");
        _stime = ae.longValue("@stime");
        _ctime = ae.dateValue("ctime");
        _author = UserRef.create(ae.element("author"));
        _colour = RGBA.restore("colour", ae);
    }

    /**
     * Used for annotations built in code; header fields other than type keep their Java defaults
     * of 0 and null.
     */
    protected Annotation(Type type) {
        _type = type;
    }

    public Type type() {
        return _type;
    }

    public int id() {
        return _id;
    }

    public long serverTime() {
        return _stime;
    }

    public Date createTime() {
        return _ctime;
    }

    public UserRef author() {
        return _author;
    }

    public Colour colour() {
        return _colour;
    }

    public void setColour(Colour c) {
        _colour = c;
    }

    public static Annotation create(XmlElement ae) throws Throwable {
        Type type = Type.typeFor(ae.value("@type"));
        switch (type) {
        case COMMENT:
            return new Comment(ae);
        case REQUEST_FOR_CHANGE:
            return new RequestForChange(ae);
        case META:
            return new AnnotationMeta(ae, true);
        default:
            return null;
        }
    }

    /**
     * The request holds the asset id, followed by what AnnotatedLocation.save writes: the location
     * element and the last annotation.
     */
    public static Future<Void> add(AssetRef a, AnnotatedLocation al) throws Throwable {
        XmlStringWriter w = new XmlStringWriter();
        w.add("id", a.id());
        al.save(w);
        return AssetServices.ASSET_CONTENT_ANNOTATION_ADD.call(w.document());
    }

    public abstract String summary();

    public void save(XmlWriter w) {
        // A null type writes no type element, but colour and the subclass body are still written.
        if (_type != null) {
            w.add("type", _type.serverValue());
        }
        RGBA.save("colour", _colour, w);
        doSave(w);
    }

    protected abstract void doSave(XmlWriter w);

    public abstract boolean containsText(String text);
}
