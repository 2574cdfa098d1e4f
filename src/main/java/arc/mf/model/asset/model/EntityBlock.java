/*
 * Grid block of type ENTITY that lists the entities of a model. It is configured from XML with
 * filters, searches, a sort order and flags for the open, create, clone and destroy actions. The
 * XML constructor also takes the model name, which query joins with the entity name. The other
 * constructors set only the layout values and the entity.
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.filter.SortOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityBlock extends GridBlock {

    private String _entity;
    /**
     * Set only by the XML constructor; the other constructors leave it null.
     */
    private String _model;
    private SortOrder _sort;
    private String _serviceEngineType;
    private boolean _enableOpen;
    private boolean _enableCreate;
    private boolean _enableClone;
    private boolean _enableDestroy;

    /**
     * Named filters, each holding a label, a where clause and a description from a filter element.
     */
    private Collection<AssetModelEntity.Query> _queries;
    /**
     * Searches from search elements, followed by any built-in searches that the flags enable.
     */
    private Collection<AssetModelEntity.Search> _searches;

    public LayoutBlock.Type type() {
        return LayoutBlock.Type.ENTITY;
    }

    public EntityBlock(String label, String entity) {
        super(label, null, null, null, null, Integer.MIN_VALUE);
        _entity = entity;
    }

    public EntityBlock(String label, String instructions, String tabId, String rowId, Integer width, int order, List<AssetModelEntity.Summary> summaries, String entity) {
        super(label, instructions, tabId, rowId, width, order, summaries);
        _entity = entity;
    }

    @SuppressWarnings("serial")
    public EntityBlock(XmlElement be, String model) throws Throwable {
        super(be);
        _entity = be.value("entity");
        _model = model;
        _serviceEngineType = be.value("service-engine");

        _queries = be.elements("filter", new Transformer<XmlElement, AssetModelEntity.Query>() {

            @Override
            protected AssetModelEntity.Query doTransform(XmlElement fe) throws Throwable {
                return new AssetModelEntity.Query(fe.value("label"), fe.value("where"), fe.value("description"));
            }
        });

        _searches = be.elements("search", new Transformer<XmlElement, AssetModelEntity.Search>() {
            @Override
            protected AssetModelEntity.Search doTransform(XmlElement fe) throws Throwable {
                return new AssetModelEntity.Search(fe);
            }
        });

        // The list is null-checked before each append, so these flags still work with no search
        // elements. Built-in searches are appended in the order text, cid, id. For example, one
        // search element plus enable-text-search and enable-id-search give three searches: the
        // configured one, then text, then id.
        if (be.booleanValue("enable-text-search", false)) {
            if (_searches == null) {
                _searches = new ArrayList<AssetModelEntity.Search>();
            }
            _searches.add(new AssetModelEntity.Search());
        }

        if (be.booleanValue("enable-cid-search", false)) {
            if (_searches == null) {
                _searches = new ArrayList<AssetModelEntity.Search>();
            }
            AssetModelEntity.Search s = new AssetModelEntity.Search();
            s.setIsCidSearch(true);
            _searches.add(s);
        }

        if (be.booleanValue("enable-id-search", false)) {
            if (_searches == null) {
                _searches = new ArrayList<AssetModelEntity.Search>();
            }
            AssetModelEntity.Search s = new AssetModelEntity.Search();
            s.setIsIdSearch(true);
            _searches.add(s);
        }

        XmlElement sort = be.element("sort-order");
        if (sort != null) {
            String key = sort.value("key");
            // Ascending unless the element says otherwise.
            boolean ascending = sort.booleanValue("ascending", true);
            _sort = new SortOrder(key, ascending, true);
        }
        // Each action flag is on unless the XML sets it to false, while the three search flags
        // above are off by default.
        _enableOpen = be.booleanValue("enable-open", true);
        _enableClone = be.booleanValue("enable-clone", true);
        _enableCreate = be.booleanValue("enable-create", true);
        _enableDestroy = be.booleanValue("enable-destroy", true);
    }

    public String entity() {
        return _entity;
    }

    public void setEntity(String entity) {
        _entity = entity;
    }

    /**
     * Ignores the asset and returns model and entity joined by a colon, so model m and entity e
     * give "m:e".
     */
    public String query(Asset a) {
        return _model + ":" + _entity;
    }

    public SortOrder sort() {
        return _sort;
    }

    public Collection<AssetModelEntity.Query> queries() {
        return _queries;
    }

    public Collection<AssetModelEntity.Search> searches() {
        return _searches;
    }

    public String serviceEngineType() {
        return _serviceEngineType;
    }

    public boolean openEnabled() {
        return _enableOpen;
    }

    public boolean destroyEnabled() {
        return _enableDestroy;
    }

    public boolean cloneEnabled() {
        return _enableClone;
    }

    public boolean createEnabled() {
        return _enableCreate;
    }

}
