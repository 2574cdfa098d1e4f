/*
 * Tree navigation widget that wraps a TreeGUI for the given tree and has node drag and drop
 * enabled. An internal event handler passes tree events on to three optional parties: an
 * ObjectDetailedView that loads the clicked or selected object, a selection handler, and an object
 * event handler. Opened and closed events go to overridable hooks that do nothing by default. No
 * detail view is set at construction, so objects show only after setObjectDetailView.
 */
package arc.gui.gwt.object;

import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.tree.HierarchicalObjectGUI;
import arc.gui.gwt.widget.tree.TreeGUI;
import arc.gui.gwt.widget.tree.TreeGUIEventHandler;
import arc.gui.object.register.ObjectMenuFactory;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.Tree;

/**
 * A navigation tree for objects.
 * 
 */
public class ObjectNavigator extends ContainerWidget {

    /**
     * Chooses which tree events load an object into the detail view; CLICK_OR_SELECT answers yes
     * to both tests.
     */
    public enum DisplayOn {
        CLICK, SELECT, CLICK_OR_SELECT;

        public boolean displayIfClick() {
            switch (this) {
            case CLICK:
            case CLICK_OR_SELECT:
                return true;
            default:
                return false;
            }
        }

        public boolean displayIfSelect() {
            switch (this) {
            case CLICK_OR_SELECT:
            case SELECT:
                return true;
            default:
                return false;
            }
        }
    }

    private Tree _tree;

    private SimplePanel _tp;
    private HierarchicalObjectGUI _tg;

    private ObjectDetailedView _dv;
    private DisplayOn _displayOn;

    public ObjectNavigator(Tree tree, ObjectNavigatorSelectionHandler osh, final ObjectEventHandler oeh) {
        this(tree, ScrollPolicy.BOTH, osh, oeh);
    }

    /**
     * Display defaults to SELECT, so clicks alone do not load the detail view until
     * setDisplayObjectOn changes this.
     */
    public ObjectNavigator(Tree tree, ScrollPolicy sp, final ObjectNavigatorSelectionHandler osh, final ObjectEventHandler oeh) {
        _tree = tree;
        _displayOn = DisplayOn.SELECT;

        TreeGUIEventHandler eh = new TreeGUIEventHandler() {
            public void clicked(Node n) {
                Object o = n.object();
                // A read-only tree makes every node read-only; otherwise the node's own flag
                // decides.
                boolean readOnly = _tree.readOnly() ? true : n.readOnly();
                // The detail view is read when the event fires, so a view set after construction
                // is still used.
                if (_dv != null && _displayOn.displayIfClick()) {
                    _dv.loadAndDisplayObject(o);
                }
                if (osh != null) {
                    osh.clickedObject(n, o, readOnly);
                }
            }

            public void closed(Node n) {
                closedObject(n, n.object());
            }

            public void deselected(Node n) {
                if (osh != null) {
                    osh.deselectedObject(n, n.object());
                }
            }

            public void opened(Node n) {
                openedObject(n, n.object());
            }

            public void selected(Node n) {
                Object o = n.object();
                if (_displayOn.displayIfSelect()) {
                    if (_dv != null) {
                        // Clearing before loading means the previous object is not left in view
                        // while the new one loads; the click path does not clear first.
                        _dv.clear();
                        _dv.loadAndDisplayObject(o);
                    }
                }
                if (osh != null) {
                    // Computes the same read-only rule as the click path, tree first and then
                    // node.
                    osh.selectedObject(n, n.object(), _tree.readOnly() ? true : n.readOnly());
                }
            }

            public void changeInMembers(Node n) {
                if (oeh != null) {
                    oeh.changeInMembers(n.object());
                }
            }

            public void added(Node n) {
                if (oeh != null) {
                    oeh.added(n.object());
                }
            }

            public void removed(Node n) {
                // clear detailed view if it is displaying object being removed
                if (_dv != null && _dv.displaying(n.object())) {
                    _dv.clear(n.object());
                }
                if (oeh != null) {
                    oeh.removed(n.object());
                }
            }
        };
        // The field is typed as HierarchicalObjectGUI, and the methods below pass their calls
        // straight on to it.
        _tg = new TreeGUI(tree, sp, eh);

        _tg.enableNodeDrag();
        _tg.enableDropTarget();

        _tg.setWidth100();
        _tg.setHeight100();
        _dv = null;

        _tp = new SimplePanel();
        _tp.fitToParent();
        _tp.setContent(_tg);
        initWidget(_tp);
    }

    /**
     * Multi-select is a TreeGUI method, so the call is made only after an instanceof check.
     */
    public void setMultiSelect(boolean enabled) {
        if (_tg instanceof TreeGUI) {
            ((TreeGUI) _tg).setMultiSelect(enabled);
        }
    }

    /**
     * The tree being navigated.
     */
    public Tree tree() {
        return _tree;
    }

    /**
     * @return Tree is read only?
     */
    public boolean readOnly() {
        return _tg.readOnly();
    }

    /**
     * Sets the tree is read only.
     */
    public void setReadOnly(boolean readOnly) {
        _tg.setReadOnly(readOnly);
    }

    public void setReadOnlyPolicy(ObjectReadOnlyPolicy rop) {
        if (rop == null) {
            _tg.setReadOnlyPolicy(null);
        } else {
            _tg.setReadOnlyPolicy(rop);
        }
    }

    public void setContextMenuEnabled(boolean enabled) {
        _tg.setContextMenuEnabled(enabled);
    }

    public void setShowToolTip(boolean show) {
        _tg.setShowToolTip(show);
    }

    public void setToolTipDelay(int delay) {
        _tg.setToolTipDelay(delay);
    }

    /**
     * Sets when an object is displayed in the detail view.
     * 
     * @param displayOn
     *            Display when an object is clicked, selected, or both.
     */
    public void setDisplayObjectOn(DisplayOn displayOn) {
        // Takes effect on the next click or select event; nothing already displayed changes.
        _displayOn = displayOn;

    }

    /**
     * Set the associated detail view object panel. If not set objects are not
     * displayed when clicked.
     * 
     * @param dv
     *            The detail view object panel for displaying objects when
     *            clicked.
     */
    public void setObjectDetailView(ObjectDetailedView dv) {
        // Passing null turns off display in a detail view for both clicks and selections.
        _dv = dv;
    }

    public void setMenuFactory(ObjectMenuFactory mf) {
        _tg.setMenuFactory(mf);
    }

    public void setDiscardOnDetach(boolean discard) {
        _tg.setDiscardOnDetach(discard);
    }

    public void discard() {
        _tg.discard();
    }

    public void setShowRoot(boolean show) {
        _tg.setShowRoot(show);
    }

    public void open(Object o) {
        _tg.open(o);
    }

    public void close(Object o) {
        _tg.close(o);
    }

    public void select(Object o) {
        _tg.select(o);
    }

    public void multiSelect(Object o) {
        _tg.multiSelect(o);
    }

    public void deselect(Object o) {
        _tg.deselect(o);
    }

    /**
     * Opening of an object node completed.
     * 
     * @param o
     *            Object opened.
     */
    public void openedObject(Node n, Object o) {
    }

    /**
     * Closing of an object node completed.
     * 
     * @param o
     *            Object closed.
     */
    public void closedObject(Node n, Object o) {
    }
}
