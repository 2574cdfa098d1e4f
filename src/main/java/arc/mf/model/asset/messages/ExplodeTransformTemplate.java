/*
 * Holds an explode transform template: a numeric id, a name, an optional description and a list of
 * path strings. It can also build templates from XML. templates() calls the asset
 * explode-transform-template describe service and passes each "template" child of the reply to
 * createFromElement, so callers receive a future list of templates. Instances are mutable: setters
 * replace fields, and add() creates the path list on first use.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.service.ServiceTransform;

import java.util.ArrayList;
import java.util.List;

public class ExplodeTransformTemplate {

    public static final String OBJECT_TYPE = "explode.transform.template";
    
    /**
     * Zero marks an id not yet assigned: the name-only constructors pass 0, and createFromElement
     * rejects any id of zero or less.
     */
    private long _id;
    private String _name;
    private String _description;
    /**
     * May be null until add() or setPaths() supplies a list; paths() returns this list itself, so
     * changes a caller makes to it show here.
     */
    private List<String> _paths;
    
    public ExplodeTransformTemplate(String name) {
        this(0,name,null,null);
    }
    
    public ExplodeTransformTemplate(long id, String name) {
        this(id,name,null,null);
    }

    public ExplodeTransformTemplate(String name,String description, List<String> paths) {
        this(0,name,description,paths);
    }

    /**
     * Stores the arguments as given; the paths list is kept by reference, not copied.
     */
    public ExplodeTransformTemplate(long id, String name,
            String description, List<String> paths) {
        _id = id;
        _name = name;
        _description = description;
        _paths = paths;
    }
    
    public long id() {
        return _id;
    }
    
    public void setId(long i) {
        _id = i;
    }

    public String name() {
        return _name;
    }
    
    public void setName(String n) {
        _name = n;
    }

    public String description() {
        return _description;
    }

    public void setDescription(String s) {
        _description = s;
    }
    
    public List<String> paths() {
        return _paths;
    }
    
    public void setPaths(List<String> l) {
        _paths = l;
    }
    
    /**
     * Creates an ArrayList on first use, so templates built by the name-only constructors, which
     * leave paths null, can still collect paths.
     */
    public void add(String src) {
        if (_paths == null) {
            _paths = new ArrayList<String>();
        }
        _paths.add(src);
    }

    public String toString() {
        return _name;
    }
    
    /**
     * Reads the id from the id attribute (default 0), the name from the element's own text, the
     * description from a child element and the paths from all path children. Returns null instead
     * of a template when the id is not positive or the text is absent; e.g. a template element
     * with id 0 and text x yields null.
     */
    public static ExplodeTransformTemplate createFromElement(XmlElement el)
            throws Throwable {
        long id = el.longValue("@id", 0);
        String name = el.value();
        String description = el.value("description");
        if (id > 0 && name != null ) {
            return new ExplodeTransformTemplate(id,name,description,el.values("path"));
        } else
            return null;
    }
    
    public static Future<List<ExplodeTransformTemplate>> templates() {
        // The inner transformer hands each template element to createFromElement, which returns
        // null for elements with no valid id or name.
        return AssetServices.ASSET_EXPLODE_TRANSFORM_TEMPLATE_DESCRIBE.call(new ServiceTransform<List<ExplodeTransformTemplate>>() {
            @Override
            public List<ExplodeTransformTemplate> transform(XmlElement se,
                    List<Output> outputs) throws Throwable {
                return se.elements("template", new Transformer<XmlElement,ExplodeTransformTemplate>() {
                    @Override
                    protected ExplodeTransformTemplate doTransform(XmlElement te)
                            throws Throwable {
                        return ExplodeTransformTemplate.createFromElement(te);
                    }});
            }});        
    }

}
