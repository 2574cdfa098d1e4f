package arc.mf.dtype;

import arc.gui.util.HTMLUtil;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Base of all client data types. Equality and hash code use only the name, so two ConstantTypes
 * holding different values are equal and collide as map keys.
 */
public abstract class DataType {

    public static final String RESTRICTION = "restriction";

    private String _type;

    private Collection<DataTypeListener> _listeners;

    public DataType(String type) {
        _type = type;
    }

    public String name() {
        return _type;
    }

    public String displayName() {
        return name();
    }

    @Override
    public int hashCode() {
        return name().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataType) {
            DataType ot = (DataType) o;
            return name().equals(ot.name());
        }
        return false;
    }

    /**
     * Return a short piece of text describing the type.
     * 
     * @return
     */
    public String summaryHelpText() {
        return null;
    }

    /**
     * Return a detailed piece of text describing the type.
     * 
     * @return
     */
    public String detailedHelpText() {
        return null;
    }

    /**
     * Validate the supplied value, reporting the outcome to the supplied
     * handler.
     * 
     * @param value
     * @param vh
     */
    public abstract void validate(Object value, ValidationHandler vh);

    /**
     * Assure that the derived type definition is valid.
     * 
     * @param vr
     */
    public void validateDefinition(ValidationReport vr) {

    }

    /**
     * Convert the supplied value into the Java representation for this type,
     * or throw if it's not possible.
     * 
     * @param value
     * @return
     */
    public Object value(Object value) throws Throwable {
        return value;
    }

    /**
     * Convert the supplied collection of values into a collection of java
     * values. The resulting collection has the same size as the supplied one.
     * 
     * @param c
     * @return
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Collection collectionValue(Collection c) throws Throwable {
        // The result keeps the iteration order and size of c. One failing conversion throws, and
        // no partial collection is returned.
        Collection nc = new ArrayList(c.size());
        for (Object o : c) {
            nc.add(value(o));
        }
        return nc;
    }

    /**
     * Save the restrictions of the data type to the XML format.
     * 
     * @param w
     */
    public void saveRestrictions(XmlWriter w) {

    }

    /**
     * Trivial; use in switch and error reports.
     * 
     * @param base
     * @return
     */
    public static String restrictionPath(String base) {
        // For example, "string" gives restriction[@base='string'].
        return "restriction[@base='" + base + "']";
    }

    /**
     * Trivial; common pattern in XML descriptions.
     * 
     * @param base
     * @param path
     * @return
     */
    public static String xpath(String base, String path) {
        // For example, xpath("constant", "value") gives restriction[@base='constant']/value.
        return "restriction[@base='" + base + "']/" + path;
    }

    /**
     * Format the supplied object as a String for the client.
     * 
     * @param o
     * @return
     */
    public String formatForClient(Object o) {

        if (o == null) {
            return null;
        }
        if (o instanceof Collection) {
            Collection oc = (Collection) o;
            List<String> cs = new ArrayList<String>(oc.size());
            // Null elements are dropped, so [a, null, b] formats two entries. Nested collections
            // are formatted recursively.
            for (Object co : oc) {
                /*
                 * For now, ignore attempts to insert null values.
                 */
                if (co != null) {
                    cs.add(formatForClient(co));
                }
            }
            return HTMLUtil.convertToString(cs);
        }
        return o.toString();
    }

    /**
     * Format the supplied object as a String for the server.
     * 
     * @param o
     * @return
     */
    public String formatForServer(Object o) {
        if (o == null) {
            return null;
        }
        return o.toString();
    }

    /**
     * Format for inclusion in a query.
     */
    public String formatForQuery(Object o) {
        // By default this is the server form; CiteableIdType overrides it to add quotes.
        return formatForServer(o);
    }

    /**
     * For rendering to HTML for immediate inclusion anywhere where HTML is
     * acceptable.
     * 
     * @param o
     * @return
     */
    public Object formatForHTML(Object o) {
        return formatForClient(o);
    }

    /**
     * Is the data type something that can be searched using free text search?
     * 
     * @return
     */
    public boolean isTextType() {
        return false;
    }

    /**
     * Is the data type a numeric type? See also isTextType.
     */
    public boolean isNumericType() {
        return false;
    }

    /**
     * The list of relationships supported by this type.
     * 
     * @return
     */
    public abstract List<Operator> operators();

    /**
     * Subscribe to modifications of the type definition.
     * 
     * @return
     */
    public Object subscribe(DataTypeListener ls) {
        // The listener list is created on first subscribe. The listener itself is returned as the
        // key for unsubscribe. Subscribing the same listener twice registers it twice, and each
        // unsubscribe removes one entry.
        if (_listeners == null) {
            _listeners = new Vector<DataTypeListener>();
        }
        _listeners.add(ls);
        return ls;
    }

    /**
     * Unsubscribe from modifications of the type definition.
     */
    public void unsubscribe(Object key) {
        if (_listeners == null) {
            return;
        }
        _listeners.remove(key);
    }

    protected void markModified() {
        if (_listeners == null) {
            return;
        }
        // Listeners must not subscribe or unsubscribe from inside modified(). Vector's iterator
        // fails with ConcurrentModificationException if the list changes during this loop.
        for (DataTypeListener l : _listeners) {
            l.modified(this);
        }
    }

    /**
     * Create the 'initial value' to be presented to a new 'instance' of values
     * for this type.
     * 
     * @return
     */
    public Object initialValue() {
        return null;
    }

    /**
     * Override to return a relaxed form of the data type.
     * 
     * @return
     */
    public DataType relaxedForm() {
        return this;
    }

    /**
     * Save the complete type definition.
     * 
     * @param w
     */
    public void save(XmlWriter w) {
        // By default the full definition is just the restrictions.
        saveRestrictions(w);
    }
}
