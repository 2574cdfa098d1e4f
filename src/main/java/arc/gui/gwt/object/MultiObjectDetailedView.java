/*
 * Shows a list of objects one at a time in an ObjectDetailedView, with a paging control under it
 * whose offsets are indexes into the list. Paging or displayAt asks the view to load the object at
 * that index and marks the control busy. The view's display or failure callback clears the busy
 * state, syncs the offset and tells the registered listeners.
 */
package arc.gui.gwt.object;

import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.dnd.TransferableFactory;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.paging.PagingControl;
import arc.gui.gwt.widget.paging.PagingListener;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.object.register.ObjectGUI;

import com.google.gwt.user.client.Event;

import java.util.ArrayList;
import java.util.List;

public class MultiObjectDetailedView extends ContainerWidget {

    private ObjectDetailedView _od;
    private PagingControl _pc;
    private List _objects;
    /**
     * Index of the object currently requested or displayed; clear does not reset it.
     */
    private int _off;
    private List<ObjectDisplayListener> _ls;

    public MultiObjectDetailedView() {
        this(ScrollPolicy.BOTH);
    }

    public MultiObjectDetailedView(ScrollPolicy sp) {
        VerticalPanel vp = new VerticalPanel();
        vp.fitToParent();

        // The overrides make the detail view's asynchronous completion drive the paging state, so
        // the control leaves busy mode only when a load finishes or fails.
        _od = new ObjectDetailedView(sp) {
            public void display(Object o, Object details) {
                super.display(o, details);
                _pc.setNotBusy();
                int size = _objects == null ? 0 : _objects.size();
                _pc.setOffset(_off, size);
                notifyOfDisplay(o);
            }

            // On a failed load listeners are told with null, so they cannot tell a failure from an
            // empty display.
            public void failedToLoad(Object o) {
                _pc.setNotBusy();
                notifyOfDisplay(null);
            }
        };
        _od.fitToParent();
        _od.setDisplayLoadingMessage(false);

        _pc = new PagingControl(1);
        _pc.setHeight(22);
        _pc.setWidth100();
        _pc.addPagingListener(new PagingListener() {

            // The offset is narrowed to int because it indexes a List.
            public void gotoOffset(long offset) {
                _off = (int) offset;
                _od.loadAndDisplayObject(_objects.get(_off));
            }
        });

        vp.add(_od);
        vp.add(_pc);

        initWidget(vp);

        _objects = null;
        _off = 0;

        _ls = null;
    }

    public void enableResultsDrag() {
        enableResultsDrag(new TransferableFactory() {
            // The drag widget is built for the first object only, yet the transfer carries the
            // whole list; no drag starts when the list is empty or the first object has no
            // registered GUI.
            public Transferable transferable(Event e) {
                if (_objects != null && !_objects.isEmpty()) {
                    ObjectGUI og = _od.objectGUI(_objects.get(0));
                    if (og == null) {
                        return null;
                    }
                    DragWidget tw = og.dragWidget(_objects.get(0));
                    return new Transferable(tw, _objects);
                }
                return null;
            }
        });
    }

    public void enableResultsDrag(TransferableFactory tf) {
        _pc.enableResultsDrag(tf);
    }

    public void setPagingToolTip(String tt) {
        _pc.setToolTip(tt);
    }

    public void addListener(ObjectDisplayListener l) {
        if (_ls == null) {
            _ls = new ArrayList<ObjectDisplayListener>();
        }
        _ls.add(l);
    }

    public void removeListener(ObjectDisplayListener l) {
        if (_ls == null) {
            return;
        }
        _ls.remove(l);
    }

    public List objects() {
        return _objects;
    }

    public void loadAndDisplayObjects(List objects) {
        if (objects == null) {
            clear();
            return;
        }
        // The caller's list is copied, so later changes to it do not affect paging here.
        _objects = new ArrayList(objects);
        displayAt(0);
    }

    /**
     * The control is updated before loading; an index past the end, such as 0 for an empty list,
     * clears the view and marks nothing busy.
     */
    private void displayAt(int idx) {
        _off = idx;
        _pc.setOffset(idx, _objects.size());
        if (idx < _objects.size()) {
            _pc.setBusy();
            _od.loadAndDisplayObject(_objects.get(idx));
        } else {
            _od.clear();
        }
    }

    private int find(Object o) {
        if (_objects == null) {
            return -1;
        }
        return _objects.indexOf(o);
    }

    /**
     * An object not already in the list replaces the whole list with a one-element list, so the
     * earlier paging context is lost.
     */
    public void findAndDisplay(Object o) {
        int idx = find(o);
        if (idx == -1) {
            List ol = new ArrayList(1);
            ol.add(o);
            loadAndDisplayObjects(ol);
        } else {
            displayAt(idx);
        }
    }

    /**
     * Sets the paging control to zero of zero so that no navigation is offered.
     */
    public void clear() {
        _objects = null;
        _od.clear();
        _pc.setOffset(0L, 0L);
    }

    private void notifyOfDisplay(Object o) {
        if (_ls == null) {
            return;
        }
        for (ObjectDisplayListener l : _ls) {
            l.displaying(o);
        }
    }
}
