/*
 * Contract for document parts that build a DOM element and record any embedded widgets.
 */
package arc.gui.document;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public interface DocumentContent {
    public Element element(Element pe, List<Widget> widgets); }
