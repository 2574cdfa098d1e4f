/*
 * Describes the asset-id data type, whose values convert to AssetId objects and which offers only
 * the equality and inequality operators for queries.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

/**
 * A Mediaflux reference to an asset.
 *
 */
public class AssetIdType extends DataType {

    public static final String TYPE_NAME = "asset-id";

    public static final AssetIdType DEFAULT = new AssetIdType();

    public static final List<Operator> OPERATORS = ListUtil.list(
            new Operator[] { StandardOperators.EQUALS, StandardOperators.NOT_EQUALS });

    public AssetIdType() {
        super(TYPE_NAME);
    }

    public AssetIdType(XmlElement xe) {
        super(TYPE_NAME);
    }

    @Override
    public String summaryHelpText() {
        return "Long integer in the range [1 ... &#8734;]";
    }

    public void validate(Object value, ValidationHandler vh) {
        try {
            // Validity is judged by whether value can convert the input, and any Throwable it
            // raises is reported as invalid, such as a number format error for 'abc' or the range
            // error AssetId throws for 0. A null input converts to null and so counts as valid.
            value(value);
            vh.valid(value);
        } catch (Throwable t) {
            vh.invalid(value, "Expected long integer in the range [1 ... &#8734;], found: " + value.toString());
        }

    }

    @Override
    public Object value(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof AssetId) {
            return value;
        }
        if (value instanceof Number) {
            // Numbers are truncated through longValue, so 2.9 becomes asset 2, while 0.5 becomes
            // 0, which AssetId then rejects.
            return new AssetId(((Number) value).longValue());
        }
        return new AssetId(Long.parseLong(value.toString()));
    }

    @Override
    public List<Operator> operators() {
        return OPERATORS;
    }

}
