/*
 * Represents a grid block whose query is a template containing $-tokens. Each constructor stores
 * the query text and then collects its tokens. query(Asset) fills each token from the given asset:
 * $id and $cid from its identifiers, and "$doc/path" tokens from its metadata through
 * xpathToTemplatePath. A query-service named in the block overrides the inherited service.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.CiteableId;
import arc.mf.model.asset.Asset;
import arc.mf.model.service.ServiceRef;

import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QueryBlock extends GridBlock {


	private static final String ID_VAR = "$id";
	private static final String CID_VAR = "$cid";
	/**
	 * Matches '$' followed by word characters, '/' or ':'. The "g" flag makes each exec call
	 * resume after the previous match, which the loop in makeTokens relies on.
	 */
	private RegExp TOKEN_PATTERN = RegExp.compile("(\\$[\\w/:]+)", "g");
	
	private String _query;
	private ServiceRef _service;
	private Collection<String> _tokens;

	
	/**
	 * Pairs one token with its replacement text.
	 */
	private class TokenValue {
		private String _token;
		private String _value;

		

		public TokenValue(String token, String value) {
			_token = token;
			_value = value;
		}
		
		public TokenValue(String token, long value) {
			this(token, String.valueOf(value));
		}
		
		public TokenValue(String token, CiteableId cid) {
			// A null cid yields a null value, so edit leaves that token in the query.
			this(token, (cid == null) ? (null) : (cid.toString()));
		}
		
		/**
		 * Unset token or value leaves the query unchanged. The leading backslash escapes the $ so
		 * it is matched literally; $ and backslash in the value are escaped so the value is
		 * inserted as is.
		 */
		public String edit(String query) {
			if ((_token == null) || (_value == null)) {
				return query;
			}
			return query.replaceAll("\\" + _token, _value.replace("\\", "\\\\").replace("$", "\\$"));
		}
		
	}
	
	
	@Override
	public Type type() {
		return Type.QUERY;
	}
	
	
	
	
	public QueryBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order, String query, String service) {
		this(label, instructions, tabId, rowId, width, order, null, query, service);
	}

	public QueryBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order,
			List<AssetModelEntity.Summary> summaries, String query, String service) {
		super(label, instructions, tabId, rowId, width, order, summaries);
		_query = query;
		// Must run after _query is assigned, since tokens are taken from it.
		makeTokens();
		if (service != null) {
			_service = new ServiceRef(service);
		}
	}
	
	public QueryBlock(XmlElement be) throws Throwable {
		super(be);
		_query = be.value("query");
		makeTokens();
                
		String service = be.value("query-service");
		if (service != null) {
			_service = new ServiceRef(service);
		}
	}
	
	
	
	@Override
	public String query(Asset a) {
		if (_query == null) {
			return null;
		}
		// Tokens are applied in the order found. For example, "cid='$cid' and id=$id" with cid 1.2
		// and id 7 becomes "cid='1.2' and id=7".
		Collection<TokenValue> values = makeTokenValues(a);
		String out = _query;
		for (TokenValue v : values) {
			out = v.edit(out);
		}
		return out;
	}


	@Override
	public ServiceRef service() {
		// Without its own query-service, the block uses the inherited service.
		if (_service == null) {
			return super.service();
		}
		return _service;
	}
	

	
	private Collection<TokenValue> makeTokenValues(Asset a) {
		Collection<TokenValue> v = new ArrayList<TokenValue>();
		// _tokens is null only when _query is null, and query() returns before reaching here in
		// that case.
		for (String t : _tokens) {
			if (t.equals(CID_VAR)) {
				v.add(new TokenValue(CID_VAR, a.cid()));
			} else if (t.equals(ID_VAR)) {
				v.add(new TokenValue(ID_VAR, a.id()));
			} else {
				// The leading '$' is dropped, so "$d:x/a" becomes "d:x/a". A token with no '/'
				// maps to null, gets no value, and stays in the query as written.
				String xpath = QueryBlock.xpathToTemplatePath(t.substring(1), true);
				if (xpath != null) {
					String val = a.meta().value(xpath);
					// Metadata that is missing becomes an empty string, so the token is removed
					// rather than left in place.
					v.add(new TokenValue(t, (val == null) ? ("") : (val)));
				}
			}
		}
		return v;
	}
	
	
	
    public static String xpathToTemplatePath(String inpath,
            boolean includeDoc) {
        if (inpath == null) {
            return null;
        }
        int p = inpath.indexOf('/');
        if (p == -1) {
            return null;
        }
        String doc = inpath.substring(0, p);
        String rest = inpath.substring(p + 1, inpath.length());

        String[] pathElements;
        // An empty remainder adds no element steps.
        if (rest == null || rest.equals("")) {
            pathElements = new String[0];
        } else {
            pathElements = rest.split("/");
        }
        String outpath = "definition";
        if (includeDoc) {
            outpath = "metadata[@type=\"" + doc + "\"]/" + outpath;
        }
        for (int i = 0; i < pathElements.length; i++) {
            outpath += "/element[@name=\"" + pathElements[i] + "\"]";
        }
        outpath += "/value";
        return outpath;
    }
    

	private void makeTokens() {
		if (_query == null) {
			return;
		}
		// Repeated tokens are kept. A second "$id" entry finds nothing left to replace after the
		// first has run.
		_tokens = new ArrayList<String>();
		// Collect every token in the query, not just the first one.
		MatchResult matcher = TOKEN_PATTERN.exec(_query);
		while (matcher != null) {
			_tokens.add(matcher.getGroup(1));
			matcher = TOKEN_PATTERN.exec(_query);
		}
	}

}
