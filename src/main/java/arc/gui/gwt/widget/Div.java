/*
 * An HTML widget backed by a newly created div, or by an element passed in, optionally filled with
 * markup.
 */
package arc.gui.gwt.widget;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;

public class Div extends HTML {
	
	public Div() {
		super(DOM.createDiv());
	}
	
	public Div(String html) {
		super(DOM.createDiv());
		super.setHTML(html);
	}
	
	public Div(Element e) {
		super(e);
	}

}
