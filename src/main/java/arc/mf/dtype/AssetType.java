/*
 * Describes the asset data type, which accepts any value on validation and offers only the
 * equality operator.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class AssetType extends DataType {

    public static final String TYPE_NAME = "asset";

    public static final AssetType DEFAULT = new AssetType();

    public static final List<Operator> OPERATORS = ListUtil.list(new Operator[] { StandardOperators.EQUALS });

    public AssetType() {
        super(TYPE_NAME);
    }

    /**
     * The XML element is ignored, so this builds the same definition as the no-argument
     * constructor.
     */
    public AssetType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);
    }

    @Override
    public void validate(Object value, ValidationHandler vh) {

        /*
         * Unknowable.
         */
        vh.valid(value);
    }

    @Override
    public List<Operator> operators() {
        return OPERATORS;
    }

}
