/*
 * Adapts a plain GWT widget into a ScrollableView by offsetting it inside its scroll panel and
 * relaying size changes. If the wrapped widget is itself Resizeable, each of its resize events
 * makes the owning Scrollable recompute the view size, so setScrollable must be called before the
 * first such event. Its own resize listeners receive the widget's current size, measured with
 * margins for a BaseWidget and from the DOM offset size otherwise.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ResizeListener;
import arc.gui.gwt.widget.Resizeable;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;
import java.util.Vector;

public class ScrollableWidget implements ScrollableView {
    private ScrollController.Scrollable _sp = null;
    private Widget _w;
    private List<ResizeListener> _ls;

    public ScrollableWidget(Widget w) {
        _w = w;
        _ls = null;
        if (w instanceof Resizeable) {
            // listen for a view change
            Resizeable rw = (Resizeable)w;
            rw.addResizeListener(new ResizeListener() {
                public void resized(long w, long h) {
                    _sp.computeViewSize();
                }
                
                public Widget widget() {
                    return _w;
                }
            });
        }
    }

    protected void setScrollPanel(ScrollController.Scrollable sp) {
        setScrollable(sp);
    }

    protected void setScrollable(ScrollController.Scrollable sp) {
        _sp = sp;
    }

    public void scrollTo(long x, long y, int width, int height, Direction xd, Direction yd) {
        // Scrolling to (x, y) sets the viewport to the negated values, e.g. x=30 and y=10 place
        // the widget at (-30, -10); the width, height and directions are ignored.
        _sp.setViewport(-(int)x, -(int)y);
    }

    public Widget widget() {
        return _w;
    }

    public void addResizeListener(ResizeListener l) {
        // The list is created only on the first add, so before that point resized and
        // removeResizeListener return without doing anything.
        if (_ls == null) {
            _ls = new Vector<ResizeListener>(2);
        }
        _ls.add(l);
    }

    public int height() {
        if (_w instanceof BaseWidget) {
            return ((BaseWidget) _w).heightWithMargins();
        }
        return _w.getElement().getOffsetHeight();
    }

    public void removeResizeListener(ResizeListener l) {
        if (_ls == null) {
            return;
        }
        _ls.remove(l);
    }

    public int width() {
        if (_w instanceof BaseWidget) {
            return ((BaseWidget) _w).widthWithMargins();
        }
        return _w.getElement().getOffsetWidth();
    }

    public void resized() {
        if (_ls == null) {
            return;
        }
        for (ResizeListener l : _ls) {
            l.resized(width(), height());
        }
    }

    public void setWidth(int w) {
        BaseWidget.setWidth(_w, w, false);
    }

    public void setHeight(int h) {
        BaseWidget.setHeight(_w, h, false);
    }
}
