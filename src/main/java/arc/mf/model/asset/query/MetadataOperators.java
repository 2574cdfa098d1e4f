/*
 * Supplies the query operators offered for metadata. Document references get the shared
 * DOCUMENT_OPERATORS list. A data type gets its list from a lazily created map, or else from
 * augmentType. That builds the type's own operators, then the contains operators for text types,
 * then the set/unset value operators.
 */
package arc.mf.model.asset.query;

import arc.mf.client.util.ListUtil;
import arc.mf.dtype.DataType;
import arc.mf.expr.Operator;
import arc.mf.model.asset.document.MetadataDocumentRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataOperators {

	private static Map<DataType, List<Operator>> _operators = null;

	public static final List<Operator> VALUE_OPERATORS = ListUtil.list(
			new Operator("set", "has value", "The element/attribute has been populated", 0),
			new Operator("unset", "hasno value", "The element/attribute has not been populated", 0));

	public static final List<Operator> DOCUMENT_OPERATORS = ListUtil.list(
			new Operator("set", "has value", "The document type has been attached to an asset", 0),
			new Operator("unset", "hasno value", "The document type has not been attached to an asset", 0),
			new Operator("invalid", "is invalid",
					"The document type does not conform to the required definition", 0),
			new Operator("valid", "is valid", "The document type conforms to the required definition", 0));

	public static final List<Operator> CONTAINS_OPERATORS = ListUtil.list(
			new Operator("contains all", "contains-all",
					"The document type, or element/attribute contains all of the words", 1),
			new Operator("contains any", "contains-any",
					"The document type, or element/attribute contains one or more of the words", 1));

	/**
	 * Returns the same shared list for every document reference.
	 */
	public static List<Operator> operatorsFor(MetadataDocumentRef md) {
		return DOCUMENT_OPERATORS;
	}

	public static List<Operator> operatorsFor(DataType type) {
		Map<DataType, List<Operator>> ops = operators();
		List<Operator> dops = ops.get(type);
		if (dops == null) {
			return augmentType(type);
		}
		return dops;
	}

	private static Map<DataType, List<Operator>> operators() {
		if (_operators != null) {
			return _operators;
		}
		_operators = new HashMap<DataType, List<Operator>>();
		return _operators;
	}

	/**
	 * The order is: the type's own operators, then contains-all/contains-any for text types, then
	 * set/unset. A type whose operators() is null still gets the value operators. A new list is
	 * built on each call, so callers can change it without touching the shared constant lists.
	 */
	private static List<Operator> augmentType(DataType type) {
		List<Operator> dops = type.operators();
		List<Operator> aops = new ArrayList<Operator>();
		if (dops != null) {
			aops.addAll(dops);
		}
		if (type.isTextType()) {
			aops.addAll(CONTAINS_OPERATORS);
		}
		aops.addAll(VALUE_OPERATORS);
		return aops;
	}

}
