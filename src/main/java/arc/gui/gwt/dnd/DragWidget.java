package arc.gui.gwt.dnd;

import com.google.gwt.user.client.ui.Widget;

/**
 * OPTIONAL widget that is set against a draggable (via a full drag-drop event mechanism) The idea here is that a widget
 * that has gone into 'drag' mode is displayed. It is NOT a fully interactive widget.
 */
public class DragWidget {

    private String _type;

    private Widget _w;

    public DragWidget(Widget w) {
        this(null, w);
    }

    public DragWidget(String type, Widget w) {
        _type = type;
        _w = w;
    }

    public String type() {
        return _type;
    }

    public Widget widget() {
        return _w;
    }
}
