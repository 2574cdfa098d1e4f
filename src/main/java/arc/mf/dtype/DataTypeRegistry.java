/*
 * Maps data type names to factories that build DataType instances, either from an XML definition
 * or with a default definition. The map is built lazily: every public method first calls
 * initialize, which on its first run creates the map and registers the built-in factories, so
 * lookups and add work in any order. Later add calls may register further names or replace a
 * built-in factory, and types reflects the map's current key set.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A repository of the data types recognised on the client. 
 *
 */
public class DataTypeRegistry {

    /**
     * Stays null until the first call to initialize, and the null check there is what tells
     * whether the built-in factories are registered yet.
     */
    private static Map<String, DataTypeFactory> _factories = null;

    /**
     * The collection of identifiers of instantiatable data types.
     * 
     * @return
     */
    public static Collection<String> types() {

        initialize();
        // The returned view is read-only but live, so names registered later through add show up
        // in a collection obtained earlier.
        return Collections.unmodifiableCollection(_factories.keySet());
    }

    /**
     * Instantiate a new (modifiable) instance of the named datatype.
     * 
     * @param type
     * @param xe
     * @return
     * @throws Throwable
     *             Something goes wrong.
     */
    public static DataType instantiate(String type, XmlElement xe) throws Throwable {

        initialize();
        // Lookup is by exact key, so names are case-sensitive, and an unknown name raises an
        // Exception rather than returning null.
        DataTypeFactory f = _factories.get(type);
        if (f == null) {
            throw new Exception("There is no registered data type factory for type: " + type);
        }
        // The factory decides how the XML is read: several built-in factories ignore the element,
        // and the enumeration factory may return the result of asDictionaryType instead.
        return f.instantiate(xe);
    }

    /**
     * Instantiate a new (modifiable) instance of the named datatype with the default definition.
     * 
     * @param type
     * @return
     * @throws Throwable
     *             Something goes wrong.
     */
    public static DataType instantiate(String type) throws Throwable {

        initialize();
        DataTypeFactory f = _factories.get(type);
        if (f == null) {
            throw new Exception("There is no registered data type factory for type: " + type);
        }
        // Unlike the XML path, this gives each type its default definition, and for enumeration
        // that is a plain EnumerationType with no dictionary step.
        return f.instantiate();
    }

    /**
     * Is the named type registered?
     * 
     * @param type
     * @return
     */
    public static boolean isRegisteredType(String type) {

        initialize();
        // Calls initialize first, so the built-in names count as registered even when this is the
        // first call on the registry.
        DataTypeFactory f = _factories.get(type);
        if (f == null) {
            return false;
        }
        return true;
    }

    /**
     * This calls initialize() first, so it may be called before any lookup. A second
     * registration under the same name replaces the earlier factory.
     */
    public static void add(String type, DataTypeFactory f) {

        initialize();
        // Replacing a built-in entry changes what both instantiate methods return for that name
        // from then on.
        _factories.put(type, f);
    }

    /**
     * Synchronised so that two threads making the first call cannot both build the map; later
     * calls return at once.
     */
    private synchronized static void initialize() {

        if (_factories != null) {
            return;
        }
        // The map must be assigned before the add calls below, because add calls initialize again,
        // which returns at once only because the field is no longer null. The nested call does not
        // block, since the thread already holds the class lock.
        _factories = new HashMap<String, DataTypeFactory>();

        // Types with a TYPE_NAME constant are keyed by it, so the registry and the type agree on
        // the name; the rest are keyed by string literals here.
        add(AssetIdType.TYPE_NAME, new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new AssetIdType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new AssetIdType();
            }
        });

        // Built from XML, a boolean type always gets the true/false format, and the default does
        // the same.
        add(BooleanType.TYPE_NAME, new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new BooleanType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new BooleanType();
            }
        });

        add(ConstantType.TYPE_NAME, new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new ConstantType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new ConstantType();
            }
        });

        // Like every entry, this pairs the XML constructor, used for a stored definition, with the
        // no-argument constructor used for the default definition.
        add("date", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new DateType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new DateType();
            }
        });

        add("double", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new DoubleType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new DoubleType();
            }
        });

        add("email-address", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new EmailAddressType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new EmailAddressType();
            }
        });

        add("enumeration", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                // An enumeration whose definition names a dictionary is returned as the result of
                // asDictionaryType, so callers asking for 'enumeration' may not receive an
                // EnumerationType. With no dictionary, the enumeration itself is returned.
                EnumerationType et = new EnumerationType(xe);
                if (et.dictionary() == null) {
                    return et;
                } else {
                    return et.asDictionaryType();
                }
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new EnumerationType();
            }
        });

        add("string", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new StringType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new StringType();
            }
        });

        add("integer", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new IntegerType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new IntegerType();
            }
        });

        add("document", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new DocType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new DocType();
            }
        });

        add("float", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new FloatType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new FloatType();
            }
        });

        add("long", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new LongType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new LongType();
            }
        });

        // The asset and asset-id names are separate entries. asset-id builds AssetIdType, whose
        // values convert to AssetId, while asset builds AssetType, which accepts any value.
        add(AssetType.TYPE_NAME, new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new AssetType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new AssetType();
            }
        });

        add("keyword", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new KeywordType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new KeywordType();
            }
        });

        add("identifier", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new IdentifierType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new IdentifierType();
            }
        });

        // citeable-id is keyed by CiteableIdType.TYPE_NAME, and its XML constructor reads nothing
        // from the element.
        add(CiteableIdType.TYPE_NAME, new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new CiteableIdType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new CiteableIdType();
            }
        });

        add("replica-id", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {
                return new ReplicaIdType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {
                return new ReplicaIdType();
            }
        });

        // The key 'object' maps to ObjectIdType, so here the registered name and the class name
        // differ.
        add("object", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new ObjectIdType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new ObjectIdType();
            }
        });

        add("null", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new NullType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new NullType();
            }
        });

        add("url", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new UrlType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {
                return new UrlType();
            }
        });

        // dictionary is registered directly, and it is also reachable through the enumeration
        // entry when an enumeration names a dictionary.
        add("dictionary", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new DictionaryType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {
                return new DictionaryType();
            }
        });

        add("password", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new PasswordType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {
                return new PasswordType();
            }
        });

        add("geo-rectangle", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new GeoRectangleType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {

                return new GeoRectangleType();
            }
        });

        // Twenty-four names are registered in all. Since each add is a plain put, a repeated key
        // in this list would keep only the later factory.
        add("user", new DataTypeFactory() {

            @Override
            public DataType instantiate(XmlElement xe) throws Throwable {

                return new UserType(xe);
            }

            @Override
            public DataType instantiate() throws Throwable {
                return new UserType();
            }
        });
    }
}
