/*
 * Builds asset query where clauses and counts matching assets. where(...) keeps extending the
 * stored clause through AssetQueryClause.appendToQuery, joining with AND unless an operand is
 * given, and returns this so calls can be chained. The namespace and contained-text settings are
 * kept separately, and their private helpers turn them into "namespace='...'" and "mtext contains
 * '...'" clauses with single quotes escaped. The static helpers join two clause strings, and count
 * sends a count action to the asset query service, returning a Future of the number it reports.
 */
package arc.mf.model.asset;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.query.AssetQueryClause;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class AssetQuery {

	/**
	 * Receives a batch of assets along with the start, processed and matched-total figures that
	 * the caller passes.
	 */
	public interface ResponseHandler {

		void processAssets(List<Asset> assets, long start, long processed, long matchedTotal);
	}

	private NamespaceRef _ns = null;
	private String _text = null;
	private String _where;

	public AssetQuery() {

	}

	public void setNamespace(NamespaceRef ns) {
		_ns = ns;
	}

	public void setContainsText(String text) {
		_text = text;
	}

	public String where() {
		return _where;
	}
	
	/**
	 * Joins with AND: after where("a=1") and then where("b=2"), the stored clause is whatever
	 * AssetQueryClause.appendToQuery builds from those parts.
	 */
	public AssetQuery where(String where) {
		return where(where, AssetQueryClause.Operand.AND);
	}
	
	public AssetQuery where(String where, AssetQueryClause.Operand operand) {
		_where = AssetQueryClause.appendToQuery(_where, operand, where);
		return this;
	}
	
	private String appendNamespaceQuery(String where) {
		if (_ns == null) {
			return where;
		}
		where = appendToQueryAnd(where, "namespace='" + escapeSingleQuotes(_ns.path()) + "'");
		return where;
	}

	private String appendTextQuery(String where) {
		if (_text == null) {
			return where;
		}
		where = appendToQueryAnd(where, "mtext contains '" + escapeSingleQuotes(_text) + "'");
		return where;
	}

	/**
	 * A null where means no clause yet, so the new clause stands alone; otherwise "a=1" and "b=2"
	 * give "a=1 and b=2". No parentheses are added, so mixing this with appendToQueryOr leaves
	 * grouping to the query language's own precedence.
	 */
	public static String appendToQueryAnd(String where, String clause) {
		if (where == null) {
			return clause;
		}
		return where + " and " + clause;
	}

	public static String appendToQueryOr(String where, String clause) {
		if (where == null) {
			return clause;
		}
		return where + " or " + clause;
	}

	/**
	 * Puts a backslash before each single quote so the value can sit inside a '...' literal, for
	 * example it's becomes it\'s.
	 */
	private static String escapeSingleQuotes(String s) {
		return s.replace("'", "\\'");
	}

	
	/**
	 * Counts the number of assets that match given where clause.
	 * 
	 * @param where
	 *            where clause for the asset query.
	 * @return number of matching assets.
	 */
	public static Future<Long> count(String where) {
		XmlStringWriter w = new XmlStringWriter();
		// With a null clause no where element is sent, and the request carries only the count
		// action.
		if (where != null) {
			w.add("where", where);
		}
		w.add("action", "count");
		return AssetServices.ASSET_QUERY.call(w.document(), new ServiceTransform<Long>() {
			@Override
			public Long transform(XmlElement se, List<Output> outputs) throws Throwable {
				// The count is read from the reply's "value" element.
				return se.longValue("value");
			}
		});
	}


}
