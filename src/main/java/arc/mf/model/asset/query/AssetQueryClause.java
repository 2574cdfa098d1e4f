/*
 * Builds asset query where-strings by joining clauses with "and" or "or". The pair helpers join
 * two strings; the complex variants wrap each side in parentheses. The appendToQuery family
 * accumulates clauses in a StringBuffer: AND appends plainly, while OR wraps the whole existing
 * text and the new clause in one pair of parentheses. forIds and forNamespaces build id and
 * namespace clauses from reference lists through that same buffer path.
 */
package arc.mf.model.asset.query;

import arc.mf.client.util.StringUtil;
import arc.mf.model.asset.AssetQueryWhereClause;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.namespace.NamespaceRef;

import java.util.Collection;
import java.util.List;

public class AssetQueryClause {

	public static enum Operand {
		/**
		 * OR's join text closes and then reopens a parenthesis, so it reads correctly only inside
		 * the outer pair that appendToQuery adds.
		 */
		AND(" and "), OR(") or (");

		private String join;

		Operand(String glue) {
			this.join = glue;
		}
	}

	/**
	 * A null or empty first returns second, with empty turned into null. A null second returns
	 * first. For example, and(null,"x") is "x" and and("a","b") is "a and b". The same rule holds
	 * for or, andComplex and orComplex.
	 */
	public static String and(String first, String second) {
		if (first == null || first.length() == 0) {
			return StringUtil.nullIfEmpty(second);
		}
		if (second == null) {
			return StringUtil.nullIfEmpty(first);
		}
		return first + " and " + second;
	}

	public static String or(String first, String second) {
		if (first == null || first.length() == 0) {
			return StringUtil.nullIfEmpty(second);
		}
		if (second == null) {
			return StringUtil.nullIfEmpty(first);
		}
		return first + " or " + second;
	}

	public static String andComplex(String first, String second) {
		if (first == null || first.length() == 0) {
			return StringUtil.nullIfEmpty(second);
		}
		if (second == null) {
			return StringUtil.nullIfEmpty(first);
		}
		return "(" + first + ") and (" + second + ")";
	}

	public static String orComplex(String first, String second) {
		if (first == null || first.length() == 0) {
			return StringUtil.nullIfEmpty(second);
		}
		if (second == null) {
			return StringUtil.nullIfEmpty(first);
		}
		return "(" + first + ") or (" + second + ")";
	}

	public static String appendToQueryAnd(String where, String clause) {
		return AssetQueryClause.appendToQuery(where, Operand.AND, clause);
	}

	/**
	 * Returns null when the buffer is still empty afterwards, so callers can chain calls without
	 * checking for empty strings.
	 */
	public static String appendToQuery(String where, Operand operand, String clause) {
		StringBuffer buffer = (where == null) ? new StringBuffer() : new StringBuffer(where);
		AssetQueryClause.appendToQuery(buffer, operand, clause);
		return (buffer.length() > 0) ? buffer.toString() : null;
	}

	/**
	 * Null or empty clauses leave the buffer unchanged. With buffer "a", an OR with "b" gives "(a)
	 * or (b)", and a further OR with "c" gives "((a) or (b)) or (c)". An AND with "c" on "a" gives
	 * "a and c".
	 */
	public static void appendToQuery(StringBuffer buffer, Operand operand, String clause) {
		if (clause == null || clause.length() == 0) {
			return;
		}
		if (buffer.length() == 0) {
			buffer.append(clause);
			return;
		}
		if (operand == Operand.AND) {
			buffer.append(operand.join).append(clause);
		} else {
			String where = buffer.toString();
			buffer.setLength(0);
			buffer.append("(").append(where).append(operand.join).append(clause).append(")");
		}
	}

	/**
	 * Each clause's where() is appended with AND, so null or empty ones are skipped.
	 */
	public static String appendToQueryAnd(String where, AssetQueryWhereClause[] clauses) {
		for (AssetQueryWhereClause clause : clauses) {
			where = appendToQuery(where, Operand.AND, clause.where());
		}
		return where;
	}

	public static String appendToQueryAnd(String where, Collection<String> clauses) {
		for (String clause : clauses) {
			where = appendToQuery(where, Operand.AND, clause);
		}
		return where;
	}

	public static String appendToQueryOr(String where, String clause) {
		return AssetQueryClause.appendToQuery(where, Operand.OR, clause);
	}

	public static String appendToQueryOr(String where, Collection<String> clauses) {
		for (String clause : clauses) {
			where = appendToQuery(where, Operand.OR, clause);
		}
		return where;
	}

	public static String forIds(List<? extends AssetRef> refs) {
		return forIds(refs, Operand.OR);
	}

	/**
	 * A null list gives null. Each ref adds "id=<id>"; for example, ids 1 and 2 joined with OR
	 * give "(id=1) or (id=2)", and an empty list gives null.
	 */
	public static String forIds(List<? extends AssetRef> refs, Operand operand) {
        if (refs == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (AssetRef ref : refs) {
            appendToQuery(buffer, operand, "id=" + ref.id());
        }
        return (buffer.length() > 0) ? buffer.toString() : null;
    }
	
	public static String forNamespaces(List<NamespaceRef> refs) {
		return forNamespaces(refs, Operand.OR);
	}

	/**
	 * Paths are quote-escaped with a backslash before being wrapped in single quotes. An empty
	 * list gives an empty string rather than the null that forIds returns.
	 */
	public static String forNamespaces(List<NamespaceRef> refs, Operand operand) {
		StringBuffer buffer = new StringBuffer();
		for (NamespaceRef n : refs) {
			appendToQuery(buffer, operand, "namespace>='" + StringUtil.escapeQuotes(n.path(), "\\", '\'') + "'");
		}
		return buffer.toString();
	}
}
