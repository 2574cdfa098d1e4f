/*
 * Holds a METADATA layout block: an ordered list of MetadataField entries plus display options
 * such as label position, yes/no rendering of booleans, label use, read-only, entity and embedded
 * fragments. It can be built from explicit values, parsed from an XML block element, or derived
 * from a MetadataDefinition as a single field covering the whole document type. The field list can
 * stay null until addField creates it, so callers of fields() must allow for null.
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.document.MetadataDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetadataBlock extends LayoutBlock {

    public static enum LabelPosition {
        ABOVE, BESIDE;
    }

    @Override
    public Type type() {
        return Type.METADATA;
    }

    /**
     * ABOVE survives only the MetadataDefinition constructor. The explicit-value constructors fall
     * back to BESIDE when given null, and the XML constructor defaults to "BESIDE".
     */
    private LabelPosition _labelPosition = LabelPosition.ABOVE;
    /**
     * Null after the explicit-value constructors when they get no fields, and created lazily by
     * addField.
     */
    private List<MetadataField> _fields;
    private boolean _booleanAsYesNo;
    private boolean _useLabel;
    private boolean _readOnly;
    private String _entity;
    private Collection<? extends EmbeddedFragment> _embedded;

   
    public MetadataBlock(String label, String instructions, String tabId,
            String rowId, Integer width, int order) {
        this(label, instructions, tabId, rowId, width, order, null, null);
    }

    public MetadataBlock(String label, String instructions, String tabId,
            String rowId, Integer width, int order, LabelPosition position) {
        this(label, instructions, tabId, rowId, width, order, null, position);
    }

    public MetadataBlock(String label, String instructions, String tabId,
            String rowId, Integer width, int order, List<MetadataField> fields,
            LabelPosition position) {
        super(label, instructions, tabId, rowId, width, Integer.valueOf(order));
        // A null or empty list leaves _fields null rather than storing an empty list.
        if (!ListUtil.isEmpty(fields)) {
            setFields(fields);
        }
        if (position != null) {
            setLabelPosition(position);
        } else {
            setLabelPosition(LabelPosition.BESIDE);
        }
    }

    public MetadataBlock(XmlElement be) throws Throwable {
        super(be);
        String lp = be.stringValue("label-style/position", "BESIDE");
        // The text is upper-cased first, so "above" selects ABOVE. A value that matches neither
        // constant makes valueOf throw IllegalArgumentException, and construction fails.
        _labelPosition = LabelPosition.valueOf(lp.toUpperCase());
        // Each "field" child becomes one MetadataField, kept in document order.
        _fields = be.elements("field", new Transformer<XmlElement, MetadataField>() {
            @Override
            protected MetadataField doTransform(XmlElement fe) throws Throwable {
                return new MetadataField(fe);
            }
        });
        _booleanAsYesNo = be.booleanValue("boolean-as-yes-no", false);
        _useLabel = be.booleanValue("use-labels", false);
        _readOnly = be.booleanValue("read-only", false);
        _entity = be.value("entity");
        setMultivalued(be.booleanValue("allow-multiple", false));
        // Every "embed" child is handed to EmbeddedFragmentFactory, which builds the embedded
        // fragment collection.
        _embedded = EmbeddedFragmentFactory.embedded(be.elements("embed"));
    }

    public MetadataBlock(MetadataDefinition def) {
        // The definition's type name serves as the label, and the order is Integer.MIN_VALUE.
        super(def.type(), def.instructions(), null, null, null,
                Integer.valueOf(Integer.MIN_VALUE));
        _fields = new ArrayList<MetadataField>(1);
        // Both xpath and label are the bare type name. With no '/' in it, the field's isFullDoc()
        // is true and it spans the whole document.
        MetadataField f = new MetadataField(def.type(), def.type());
        _fields.add(f);
    }

    public boolean booleanAsYesNo() {
        return _booleanAsYesNo;
    }

    public LabelPosition labelPosition() {
        return _labelPosition;
    }

    private void setLabelPosition(LabelPosition position) {
        _labelPosition = position;
    }

    /**
     * Returns the block's own list, not a copy, so changes made through it alter the block.
     */
    public List<MetadataField> fields() {
        return _fields;
    }

    private void setFields(List<MetadataField> fields) {
        _fields = fields;
    }

    /**
     * Creates the list on first use. The same field can be added more than once.
     */
    public void addField(MetadataField field) {
        if (_fields == null) {
            _fields = new ArrayList<MetadataField>();
        }
        _fields.add(field);
    }

    public void removeField(MetadataField field) {
        if (_fields != null) {
            _fields.remove(field);
        }
    }

    public boolean readOnly() {
        return _readOnly;
    }

    public String entity() {
        return _entity;
    }

    public Collection<? extends EmbeddedFragment> embedded() {
        return _embedded;
    }

    /**
     * Reports the "use-labels" flag read from XML, which is false unless set.
     */
    public boolean userLabel() {
        return _useLabel;
    }

}
