/*
 * Turns any value into an HTML widget showing its HTML-escaped toString text, so markup in the
 * value shows literally. A null value gives an empty widget.
 */
package arc.gui.gwt.format;

import arc.gui.gwt.widget.HTML;
import arc.mf.client.util.Transformer;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Widget;

public class IdentityFormatter<T> extends Transformer<T, Widget> {

    public static final IdentityFormatter INSTANCE = new IdentityFormatter();

    public IdentityFormatter() {
    }

    @Override
    public Widget doTransform(T o) {
        HTML html = new HTML();
        if (o != null) {
            html.setHTML(SafeHtmlUtils.htmlEscape(o.toString()));
        }
        return html;
    }
}
