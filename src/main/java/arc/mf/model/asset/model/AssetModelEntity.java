/*
 * Parses one entity of an asset model from XML and exposes it to callers. The parsed data covers
 * its type, flags such as root, collection and system, labels, metadata definitions, identity and
 * search paths, summaries, queries, create, update and destroy service names, and two lists of
 * services split by whether they are entity services. Nested types model a saved query and
 * labelled XPath entries used for searches and summaries. Each entity keeps the AssetModelRef it
 * was built with, and that ref's name forms the qualified type and the model part of every
 * LayoutRef it creates. The layout-based service methods intersect the services a Layout names
 * with the parsed services.
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.xml.defn.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssetModelEntity {

    /**
     * A labelled where clause. The XML constructor fills only label and where, so description
     * stays null for parsed queries.
     */
    public static class Query {
        private String _label;
        private String _where;
        private String _description;
        
        public Query(String label, String where) {
            _label = label;
            _where = where;
        }
        
        public Query(String label, String where, String description) {
            _label = label;
            _where = where;
            _description = description;
        }
        
        public String label() { return _label; }
        public String where() { return _where; }
        public String description() { return _description; }
    }
    
    /**
     * Base for Search and Summary; label() falls back to the xpath when no label is set.
     */
    private static class LabeledXpath {
        private String _xpath;
        private String _label;
        private String _faql;
        
        public LabeledXpath(String xpath, String label) {
            _xpath = xpath;
            _label = label;
        }
        
        public LabeledXpath(String xpath, String label, String faql) {
            _xpath = xpath;
            _label = label;
            _faql = faql;
        }
        
        /**
         * Reads the xpath, label and faql child elements.
         */
        public LabeledXpath(XmlElement fe) {
            this(fe.value("xpath"),fe.value("label"), fe.value("faql"));
        }
        
        /**
         * Stores the string as the xpath with no label, so label() returns the string itself.
         */
        public LabeledXpath(String summary) {
            _xpath = summary;
            _label = null;
        }

        public String xpath() { return _xpath; }
        public String faql() { return _faql; }
        public String label() {
            if (_label == null) {
                return _xpath;
            }

            return _label;
        }

        public void setLabel(String l) {
            _label = l;
        }

    }
    
    public static class Search extends LabeledXpath {
        private boolean _isDefault;
        private String _entity;
        private boolean _isCidSearch;
        private boolean _isIdSearch;

        /**
         * Creates the generic text search, with no xpath and a fixed label.
         */
        public Search() {
            super(null,"Text search");
        }
        
        public Search(String entity, String xpath,String label) {
            super(xpath,label);
            _entity = entity;
        }
        
        public Search(String entity, String xpath,String label,String faql) {
            super(xpath,label,faql);
            _entity = entity;
        }
        
        /**
         * Adds the entity child element to the xpath, label and faql read by the base class.
         */
        public Search(XmlElement fe) {
            super(fe);
            _entity = fe.value("entity");
        }
        
        public String entity() { return _entity; }
        public Search(String summary) {
            super(summary);
        }
        
        public void setAsDefault() { _isDefault = true; }
        public boolean isDefault() { return _isDefault; }
        
        /**
         * Setting true also replaces the label. Setting false clears only the flag and keeps
         * whatever label was set.
         */
        public void setIsIdSearch(boolean b) {
            _isIdSearch = b;
            if (b) {
                setLabel("asset id");
            }
        }
        
        /**
         * Follows the same pattern as setIsIdSearch. The two flags are independent, and whichever
         * setter is called last with true decides the label.
         */
        public void setIsCidSearch(boolean b) {
            _isCidSearch = b;
            if (b) {
                setLabel("citeable id");
            }
        }
        
        public boolean isCidSearch() { return _isCidSearch; }
        public boolean isIdSearch() { return _isIdSearch; }
    }
    
    public static class Summary extends LabeledXpath {
        public Summary(String summary) {
            super(summary);
        }
        
        public Summary(String xpath, String label) {
            super(xpath,label);
        }
        
        public Summary(XmlElement xe) {
            super(xe);
        }
    }
    
    private AssetModelRef _model;
    private String _type;
    private String _mimetype;
    private boolean _root;
    private boolean _isCollection;
    private boolean _isAnonCollection;
    private boolean _isSystemEntity;
    private String _labelSingular;
    private String _labelPlural;
    private String _description;
    /**
     * Null when the XML has no member values; otherwise holds one ref per member name, resolved
     * against this entity's model.
     */
    private List<AssetModelEntityRef> _members;
    private List<MetadataDefinition> _templates;
    private List<String> _identity;
    private List<String> _search;
    private List<Summary> _summary;
    private List<Query> _queries;
    private String _createService;
    private String _updateService;
    private String _destroyService;
    private String _namespace;
    /**
     * This list and the one below are both filled from the same service elements. Each element is
     * parsed once per list, and the isEntityService() test sends the parsed service to one list or
     * the other.
     */
    private List<EntityService> _entityServices;
    private List<EntityService> _collectionServices;
 
    
    protected AssetModelEntity(AssetModelRef m, XmlElement me) throws Throwable {
        _model = m;
        _type = me.value("@type");
        _root = me.booleanValue("@root", false);
        _mimetype = me.value("mimetype");
        _isCollection = me.booleanValue("collection", false);
        // The anonymous attribute is read only when the entity is a collection, so it stays false
        // otherwise.
        _isAnonCollection = _isCollection ? me.booleanValue("collection/@anonymous", false) : false;
        _isSystemEntity = me.booleanValue("@system", false);
        _labelSingular = me.value("label-singular");
        _labelPlural = me.value("label-plural");
        _description = me.value("description");
        _createService = me.value("create-service");
        _updateService = me.value("update-service");
        _destroyService = me.value("destroy-service");
        _namespace = me.value("namespace");

        List<String> members = me.values("member");
        // The null check leaves _members null when values() returns null.
        if(members != null) {
            _members = Transform.transform(members, new Transformer<String,AssetModelEntityRef>(){
                @Override
                protected AssetModelEntityRef doTransform(String name) throws Throwable {
                    // Uses the model ref assigned at the top of the constructor, so _model must be
                    // set before this transform runs.
                    return new AssetModelEntityRef(_model,name);
                }});
        }
        _templates = metadata(me);
        _identity = me.values("identity");
        _search = me.values("search");
        
        _summary = me.elements("summary", new Transformer<XmlElement,Summary>(){
            @Override
            protected Summary doTransform(XmlElement input) throws Throwable {
                // The element's text is the xpath and its label attribute is the label; without
                // the attribute, label() shows the xpath.
                return new Summary(input.value(),input.value("@label"));
            }
        });
        
        _queries = me.elements("query", new Transformer<XmlElement,Query>(){
            @Override
            protected Query doTransform(XmlElement qe) throws Throwable {
                // Only label and where are read, so parsed queries have no description.
                return new Query(qe.value("label"), qe.value("where"));
            }});
        
        _entityServices = me.elements("service", new Transformer<XmlElement,EntityService>(){
            @Override
            protected EntityService doTransform(XmlElement se) throws Throwable {
                // Each service element is parsed again in the next block; returning null here
                // marks a collection service as not belonging to this list.
                EntityService s = new EntityService(se);
                // only return entity services
                if (s.isEntityService()) {
                    return s;
                }
                return null;
            }});
        
        _collectionServices = me.elements("service", new Transformer<XmlElement,EntityService>(){
            @Override
            protected EntityService doTransform(XmlElement se) throws Throwable {
                EntityService s = new EntityService(se);
                // only return collection services
                if (s.isEntityService()) {
                    return null;
                }
                return s;
            }});

        

    }
    
    /**
     * For each metadata element, builds a definition from its type attribute and definition child.
     * It then sets MANDATORY when the requirement attribute equals "mandatory" in any letter case,
     * and OPTIONAL for any other value.
     */
    private static List<MetadataDefinition> metadata(XmlElement te) {
        return te.elements("metadata", new Transformer<XmlElement, MetadataDefinition>() {
            @Override
            protected MetadataDefinition doTransform(XmlElement me) throws Throwable {
                String type = me.value("@type");
                String req = me.value("@requirement");
                XmlElement de = me.element("definition");

                MetadataDefinition md = new MetadataDefinition(null,type, de);
                if (req.equalsIgnoreCase("mandatory")) {
                    md.setRequirement(MetadataDefinition.Requirement.MANDATORY);
                } else {
                    md.setRequirement(MetadataDefinition.Requirement.OPTIONAL);
                }
                
                return md;
            }
        });
    }
    
    public AssetModelRef model() { return _model; }

    public List<AssetModelEntityRef> members() { return _members; } 
    
    public String type() { return _type; }
    
    public String mimetype() { return _mimetype; }
    
    /**
     * E.g. model "m" and type "doc" give "m:doc".
     */
    public String qualifiedType() { return model().name() + ":" + type(); }
    
    public boolean isRoot() { return _root; }
    
    public boolean isCollection() { return _isCollection; }

    public boolean isAnonymousCollection() { return _isAnonCollection; }
    
    public boolean isSystemEntity() { return _isSystemEntity; }
    
    public String labelSingular() { return _labelSingular; }

    public String labelPlural() { return _labelPlural; }

    /**
     * Falls back to the raw type when no singular label was parsed.
     */
    public String guiLabelForSingular() {
        String lbl = labelSingular();
        if (lbl == null) {
            lbl = type();
        }
        return lbl;
    }

    /**
     * Falls back to the raw type when no plural label was parsed.
     */
    public String guiLabelForPlural() {
        String lbl = labelPlural();
        if (lbl == null) {
            lbl = type();
        }
        return lbl;
    }

    public String description() { return _description; }
    
    public List<String> identity() { return _identity; }
    
    public List<String> search() { return _search; }
    
    public List<Summary> summary() { return _summary; }
    
    public List<Query> queries() { return _queries; }
    public boolean hasQueries() { 
        if(!ListUtil.isEmpty(_queries)) {
            return true;
        }
        return false;
    }

    public List<MetadataDefinition> metadata() { return _templates; }

    /**
     * Compares the given name with each definition's namespace-qualified type; returns false when
     * no metadata was parsed.
     */
    public boolean hasMetadata(String name) { 
        if(_templates == null) {
            return false;
        }
        for(MetadataDefinition md : _templates) {
            if(md.namespaceQualifiedType().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the path at the first slash: the part before names the metadata document, and the
     * rest is looked up inside it with findByPath. E.g. "ns:doc/a/b" searches for "a/b" in the
     * definition whose qualified type is "ns:doc". A path without a slash, or one naming no parsed
     * document, gives null.
     */
    public Node definition(String xp) {
        if(_templates == null) {
            return null;
        }
        int idx = xp.indexOf('/');
        if(idx == -1) {
            return null;
        }
        String doc = xp.substring(0, idx);
        xp = xp.substring(idx+1);
        for(MetadataDefinition md : _templates) {
            if(md.namespaceQualifiedType().equals(doc)) {
                return md.findByPath(xp, false);
            }
        }
        return null;
    }
  
 
    /**
     * Returns null when no singular label was parsed; guiLabelForSingular() is the variant that
     * falls back to the type.
     */
    public String toString() {
        return labelSingular();
    }

    /**
     * Maps each metadata definition to a document reference built from its namespace-qualified
     * type.
     */
    public List<MetadataDocumentRef> metadataDocuments() {
        return Transform.transform(_templates, new Transformer<MetadataDefinition,MetadataDocumentRef>(){
            @Override
            protected MetadataDocumentRef doTransform(MetadataDefinition input)
                    throws Throwable {
                return new MetadataDocumentRef(input.namespaceQualifiedType());
            }});
    }
    
    /**
     * Differs from defaultLayoutFor only by the optional activity; the device must not be null.
     */
    public LayoutRef layoutFor(ModelActivity activity, ModelDevice device) {
        LayoutRef l = new LayoutRef(_model.name());
        l.setEntity(_type);
        l.setDevice(device.name());
        if (activity != null) {
            l.setActivity(activity.name());
        }
        return l;
    }

    public LayoutRef defaultLayoutFor(ModelDevice targetDevice) {
        LayoutRef l = new LayoutRef(_model.name());
        l.setEntity(_type);
        l.setDevice(targetDevice.name());
        return l;
    }
    
    /**
     * Same as layoutFor, but also marks the layout as one for creating an instance.
     */
    public LayoutRef layoutForCreation(ModelActivity activityContext, ModelDevice targetDevice) {
        LayoutRef l = new LayoutRef(_model.name());
        l.setEntity(_type);
        l.setDevice(targetDevice.name());
        if (activityContext != null) {
            l.setActivity(activityContext.name());
        }
        l.setForCreate(true);
        
        return l;
    }
    
    public Layout layoutForDeletion(ModelActivity activityContext, ModelDevice targetDevice) {
        return null;
    }

    public String updateService() { return _updateService; }
    
    public String createService() { return _createService; }
    
    public String destroyService() { return _destroyService; }
    
    
    public String namespace() { return _namespace; }
    
    public Collection<EntityService> entityServices() { 
        return _entityServices;    
    }

    /**
     * Returns the entity services that the layout names, in the layout's order.
     */
    public Collection<EntityService> entityServices(Layout l) {
        return overLap(_entityServices,l,true);
    }
    
    public Collection<EntityService> collectionServices() { 
        return _collectionServices;    
    }

    /**
     * Returns the non-entity services that the layout names, in the layout's order.
     */
    public Collection<EntityService> collectionServices(Layout l) {
        return overLap(_collectionServices,l,false);
    }
    
    public boolean hasMembers() {
        return !ListUtil.isEmpty(_members);
    }

    /**
     * Returns null, not an empty list, if either collection is null or empty. Otherwise it walks
     * the layout's names in order and adds each parsed service that has that name and a matching
     * entity flag. A name listed twice in the layout adds its service twice; e.g. names [b, a]
     * over services [a, b] give [b, a].
     */
    private Collection<EntityService> overLap(Collection<EntityService> services, Layout l, boolean isEntityService) {
        Collection<String> names = l.services();
        if (names == null
                || services == null
                || names.size() == 0
                || services.size() == 0) {
            return null;
        }
        
        Collection<EntityService> out = new ArrayList<EntityService>();
        for(String name : names) {
            for(EntityService service : services) {
                if(service.isEntityService() == isEntityService 
                        && service.name().equals(name)) {
                    out.add(service);
                }
            }
        }
        
        return out;
    }
    
    /**
     * Looks only in the entity-service list, so a collection service with that name is not found.
     */
    public EntityService service(String name) {
        if (_entityServices == null) {
            return null;
        }
        
        for (EntityService es : _entityServices) {
            if (es.name().equals(name)) {
                return es;
            }
        }
        
        return null;
    }
}
