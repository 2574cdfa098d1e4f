/*
 * Pairs a DragWidget to display with the list of objects being dragged. Typed lists are turned
 * into a List<Object> through Transform with an identity transformer, and a single object is
 * wrapped by ListUtil.list. A plain Widget is wrapped in a DragWidget with no type label.
 */
package arc.gui.gwt.dnd;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class Transferable {

    private DragWidget _w;

    private List<Object> _data;

    /**
     * The element type is only widened; each item is passed through unchanged.
     */
    public <T> Transferable(DragWidget w, List<T> data) {
        _w = w;
        _data = Transform.transform(data, new Transformer<T, Object>() {

            protected Object doTransform(T input) throws Throwable {
                return input;
            }
        });
    }

    public <T> Transferable(Widget w, List<T> data) {
        _w = new DragWidget(w);
        _data = Transform.transform(data, new Transformer<T, Object>() {

            protected Object doTransform(T input) throws Throwable {
                return input;
            }
        });
    }

    /**
     * Single object: data() holds a one-item list, so DragStatus shows no extra-item count.
     */
    public Transferable(DragWidget w, Object data) {
        _w = w;
        _data = ListUtil.list(data);
    }

    public Transferable(Widget w, Object data) {
        _w = new DragWidget(w);
        _data = ListUtil.list(data);
    }

    public DragWidget widget() {
        return _w;
    }

    public List<Object> data() {
        return _data;
    }
}
