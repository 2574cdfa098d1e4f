package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;
import arc.mf.model.calendar.MetadataTemplate;

import java.util.Collection;

/**
 * Represents a grid block that lists assets related to one asset. The XML constructor reads the
 * relationship, entity and mime-type filters and the metadata templates, and adds two default
 * summary columns when none are given. query builds its search from the id set through setAssetId,
 * so setAssetId must come first.
 */
public class RelatedBlock extends GridBlock {

    private Collection<String> _relationShips;
    private Collection<String> _entityTypes;
    private Collection<String> _mimeTypes;
    private String _model;
    private Collection<MetadataTemplate> _tms;
    /**
     * Stays -1 until setAssetId is called, and query then yields "related to (id=-1)".
     */
    private long _id = -1;

    
    public RelatedBlock(String label, String instructions, String tabId,
            String rowId, Integer width, int order) {
        super(label, instructions, tabId, rowId, width, order);
    }
    
    public RelatedBlock(XmlElement be, final String model) throws Throwable {
        // A missing width becomes null and a missing order becomes Integer.MIN_VALUE. The row and
        // tab come from the "row" and "tab" children.
        this(be.value("label"), be.value("instruction"), be.value("tab"), be.value("row"),
            be.value("width") == null ? null : Integer.valueOf(be.intValue("width")), (be.value("order") == null? Integer.MIN_VALUE : be.intValue("order")));
        _relationShips = be.values("relationship");
        _entityTypes = be.values("entity");
        _mimeTypes = be.values("mime-type");
        _model = model;
        // Each "template/metadata" child contributes the MetadataTemplate built from its
        // "definition" element.
        _tms = be.elements("template/metadata", new Transformer<XmlElement, MetadataTemplate>() {

            @Override
            public MetadataTemplate doTransform(XmlElement mte) throws Throwable {
                return new MetadataTemplate(mte.element("definition"));
            }
        });
        addSummaries(be);
        // With no summaries in the XML, two default columns are used: the relationship and the
        // related asset's id.
        if (ListUtil.isEmpty(summaries())) {
            addSummary(new AssetModelEntity.Summary("related", "relationship"));
            addSummary(new AssetModelEntity.Summary("@id", "related-asset-id"));
        }
    }

    @Override
    public Type type() {
        return Type.RELATED;
    }

    @Override
    public String query(Asset a) {
        // The asset argument is ignored, and only the stored id matters.
        return "related to (id=" + _id + ")";
    }

    public Collection<String> relationShips() {
        return _relationShips;
    }

    public void setAssetId(long id) {
        _id = id;
    }
    
    public Collection<MetadataTemplate> template() {
        return _tms;
    }
    
}
