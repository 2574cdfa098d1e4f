package arc.gui.document;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Lets a GWT widget sit inside a document so that it still receives events.
 */
public class DocumentWidget implements DocumentContent {
    private BaseWidget _w;

    public DocumentWidget(BaseWidget w) {
        _w = w; }

    public DocumentWidget(TextStyle s, BaseWidget w) {
        _w = w;
        // Throws if s is null.
        s.applyTo(w.element()); }

    public BaseWidget widget() { return _w; }

    public Element element(Element pe, List<Widget> widgets) {
        // Registers the widget so the enclosing panel adopts it.
        widgets.add(_w);
        return _w.getElement(); }

    // Should only be called after this document content's element(...) is called
    // and this widget has been appended to the parent widget's (element).
    protected void setAttached(boolean attached) {
        _w.setAttached(attached, true); }}
