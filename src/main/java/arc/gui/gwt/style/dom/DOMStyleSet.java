/*
 * Keeps styles live in the page by turning each one into CSS text and injecting it as its own
 * style element in the document head. A map from style to element lets update replace a style's
 * earlier element, and lets detach remove every injected element. The document and head are looked
 * up lazily by attach, which injectCSS calls before each insertion.
 */
package arc.gui.gwt.style.dom;

import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleSet;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.HeadElement;
import com.google.gwt.dom.client.StyleElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DOMStyleSet {
	
	private HeadElement _head;
	private StyleSet _styleSet;
	private boolean _attached;
	
	private Document _doc;
	
	/**
	 * Holds the element currently injected for each style; update keeps at most one per style key.
	 */
	private Map<Style, StyleElement> _ses = new HashMap<Style, StyleElement>();

	public DOMStyleSet(StyleSet ss) {

		_styleSet = ss;
	}
	
	/**
	 * Reads the head directly from the browser document object, and may return null when the page
	 * has none.
	 */
	private native static HeadElement head(Document d) /*-{
		return d.head;
	}-*/;

	/**
	 * Repeated calls do nothing once attached, so the head is resolved once and reused until
	 * detach.
	 */
	public void attach() {

		if (_attached) {
			return;
		}
		
		_doc = Document.get();
		_head = head(_doc);
		// When the document has no head, one is created and appended so that style elements always
		// have a parent.
		if (_head == null) {
			_head = _doc.createHeadElement();
			_doc.appendChild(_head);
		}
		
		_attached = true;
	}
	
	/**
	 * Removes every injected element and clears the map, so a later update re-attaches and starts
	 * again with an empty map.
	 */
	public void detach() {
		
		if (_attached) {
			removeAll(_ses.values());
			_ses.clear();
			_attached = false;
		}
	}
	
	private void removeAll(Collection<StyleElement> ses) {
		
		for (StyleElement e : ses) {
			e.removeFromParent();
		}
	}

	/**
	 * The replacement is injected before the old element is removed, so the head always holds
	 * rules for the style between the two steps.
	 */
	public void update(Style s) {
		
		StyleElement se = _ses.get(s);
		StyleElement nse = injectCSS(convertToCSS(s));
		if (se != null) {
			se.removeFromParent();
		}
		
		_ses.put(s, nse);
	}
	
	private StyleElement injectCSS(String css) {
		
		attach();
		
        StyleElement e = _doc.createStyleElement();
        e.setType("text/css");
        e.appendChild(_doc.createTextNode(css));
        _head.appendChild(e);
        
        return e;
    }
	
	private String convertToCSS(Style s) {
		
		StringBuffer sb = new StringBuffer();
		StringBuffer imports = new StringBuffer();
		CSSOutputStream os = new CSSOutputStream(sb, imports);
		s.createStyleCSS(os);
		// When any imports were written, they are placed ahead of the rule text; otherwise the
		// rule text is returned alone.
		if (imports.length() == 0) {
			return sb.toString();
		} else {
			imports.append(sb.toString());
			return imports.toString();
		}
	}

	public void remove(Style s) {
		
		StyleElement se = _ses.get(s);
		if (se != null) {
			se.removeFromParent();
		}
	}
}
