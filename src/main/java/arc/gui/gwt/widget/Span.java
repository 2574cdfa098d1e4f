/*
 * HTML widget built on a newly created span element, optionally holding initial markup.
 */
package arc.gui.gwt.widget;

import com.google.gwt.user.client.DOM;

public class Span extends HTML {

    public Span() {
        super(DOM.createSpan());
    }

    public Span(String html) {
        super(DOM.createSpan());
        super.setHTML(html);
    }

}
