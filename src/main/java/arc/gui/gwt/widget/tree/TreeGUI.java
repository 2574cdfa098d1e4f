/*
 * Shows a Tree model as rows of a table inside a scroll panel, where each row's data holds the
 * TreeNodeGUI that draws one node. Row hover, click, double-click and context-menu handlers drive
 * highlighting, tooltips, open/close, selection and menus. The selection lives in _selected and is
 * changed only by selectNode and deselectNode, which report changes to the optional
 * TreeGUIEventHandler. Lookups by object or by node walk the table rows, so only nodes that have a
 * row can be found. Dragging and dropping are enabled by separate calls.
 */
package arc.gui.gwt.widget.tree;

import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.DropTarget;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.dnd.WidgetCopyDragSource;
import arc.gui.gwt.object.ObjectReadOnlyPolicy;
import arc.gui.gwt.widget.event.MultiSelectConfig;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.menu.ActionContextMenu;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.scroll.ScrollableWidget;
import arc.gui.gwt.widget.table.Table;
import arc.gui.gwt.widget.table.TableRowVisitor;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.image.Image;
import arc.gui.menu.Menu;
import arc.gui.object.SelectedObjectSet;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectGUIRegistry;
import arc.gui.object.register.ObjectMenuFactory;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.Tree;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.user.client.Event;

import java.util.List;

public class TreeGUI extends HierarchicalObjectGUI {

	/**
	 * Indent given to the root TreeNodeGUI built in the constructor.
	 */
	public static final int ROOT_INDENT = 4;
	
	private Tree _tree;
	private Table _t;
	private ScrollableWidget _sw;
	private ScrollPanel _sp;
	
	/**
	 * Row last reported under the pointer. Over events for the same row are ignored, and
	 * clearHover resets it.
	 */
	private Table.Row _hoverRow;
	private TreeNodeGUI _root;
	/**
	 * Selected nodes in the order they were added, null before the first selection; index 0 is the
	 * node used for the drag widget and the one re-announced by deselectNode.
	 */
	private List<TreeNodeGUI> _selected;
	/**
	 * Non-null only while a drop target is registered, which keeps enableDropTarget from
	 * registering twice.
	 */
	private DropTarget _dropTarget;
	
	/**
	 * Optional handler; while it is null, clicks select nothing and no events are reported.
	 */
	private TreeGUIEventHandler _teh;
	/**
	 * Tooltip for the current hover row only; it is hidden when the hover changes or when tooltips
	 * are switched off.
	 */
	private TreeNodeToolTip _toolTip;
	private boolean _showToolTip;
	private int _toolTipDelay;
	private boolean _discardOnDetach;
	private boolean _readOnly;
	private ObjectReadOnlyPolicy _rop;
	private boolean _contextMenu = true;
	/**
	 * Off by default; when on, a click carrying the MultiSelectConfig modifier toggles a node
	 * instead of replacing the selection.
	 */
	private boolean _multiSelect = false;
	
	private ObjectGUIRegistry _ogr;
	private ObjectMenuFactory _mf;
	
	public TreeGUI(Tree tree) {
		
		this(tree, ScrollPolicy.BOTH, null);
	}
	
	public TreeGUI(Tree tree, ScrollPolicy sp) {
		
		this(tree, sp, null);
	}
	
	/**
	 * Builds the table, its scroll wrapper and the panel, then the root node, then the row
	 * handlers. The handlers read fields such as _mf only when an event fires, so setting _mf last
	 * still comes before any menu request.
	 */
	public TreeGUI(Tree tree, ScrollPolicy sp, TreeGUIEventHandler teh) {
		
		_tree = tree;
		_t = new Table();
		_t.setCellSpacing(0);
		_t.setCellPadding(0);
		
		_sw = new ScrollableWidget(_t);
		_sp = new ScrollPanel(_sw, sp);
		
		initWidget(_sp);
		
		_selected = null;
		_toolTip = null;
		_showToolTip = false;
		_toolTipDelay = ToolTipController.defaultShowDelay();
		_discardOnDetach = true;
		_readOnly = false;
		_rop = null;
		
		Table.RowOverHandler roh = new Table.RowOverHandler() {
			
			@Override
			public void over(Table.Row r, MouseEvent event) {

				// Without this check, each mouse move inside one row would clear and rebuild the
				// tooltip.
				if (ObjectUtil.equals(_hoverRow, r)) {
					return;
				}
				
				clearHover();
				
				if (r != null) {
					TreeNodeGUI ng = TreeNodeGUI.node(r);
					if (ng != null) {
						ng.setHover(true);
						if (_showToolTip) {
							// The tooltip is anchored at the scroll panel's right edge and at the
							// bottom of the hovered row.
							_toolTip = new TreeNodeToolTip(ng, Event.as(event.getNativeEvent()),
									_sp.absoluteRight(), RootPanel.absoluteBottom(r.element()), _toolTipDelay);
						}
					}
				}
				
				_hoverRow = r;
			}
		};
		
		// The system registry is the default, and setObjectRegistry can replace it.
		_ogr = SystemObjectGUIRegistry.get();
		_root = new TreeNodeGUI(this, null, ROOT_INDENT, tree.root());
		_root.open();
		_t.addRowOverHandler(roh);
		
		_teh = teh;
		_t.addRowClickHandler(new Table.RowClickHandler() {

			@Override
			public void clicked(Table.Row r, ClickEvent event) {
				
				TreeNodeGUI ng = TreeNodeGUI.node(r);
				if (ng != null) {
					clearHover();
					TreeGUI.this.clicked(ng, event);
				}
			}
		});
		
		_t.addRowDoubleClickHandler(new Table.RowDoubleClickHandler() {
			
			@Override
			public void doubleClicked(Table.Row r, DoubleClickEvent event) {
				
				TreeNodeGUI ng = TreeNodeGUI.node(r);
				if (ng != null) {
					clearHover();
					ng.toggleOpenClose();
				}
			}
		});

		_t.addRowContextMenuHandler(new Table.RowContextMenuHandler() {
			
			@Override
			public void showMenu(Table.Row r, Table.Cell c, ContextMenuEvent event) {
				
				if (!_contextMenu) {
					return;
				}
				
				TreeNodeGUI ng = (TreeNodeGUI) r.data();
				if (ng != null) {
					ObjectGUI og = objectGUI(ng.node().object());
					if (og != null) {
						// The SelectedObjectSet hands over the live _selected list of TreeNodeGUI
						// objects, which may be null, each time it is asked. The node's effective
						// read-only state is passed along with it.
						Menu menu = _mf.menu(window(), og, ng.node().object(), 
								new SelectedObjectSet() {

									@Override
									public List<?> selections() {

										return _selected;
									}
						}, readOnly(ng.node()));
						// The row is selected through rightClicked and the menu shown only when
						// the factory returns a menu, so a node without actions leaves the
						// selection alone.
						if (menu != null) {
							clearHover();
							rightClicked(ng, event);
							ActionContextMenu.showAt(event, menu);
						}
					}
				}
			}
		});
		
		_hoverRow = null;
		_dropTarget = null;
		
		_mf = DefaultTreeNodeMenuFactory.INSTANCE;
	}
	
	public boolean showRoot() {
		
		// Root visibility doubles as the show-root setting, and TreeDropTarget reads it.
		return _root.visible();
	}
	
	@Override
	public void setShowRoot(boolean show) {
		
		// Returning early when nothing changes applies indent or dedent once per real change,
		// never twice in a row.
		if (_root.visible() == show) {
			return;
		}
		
		_root.setVisible(show, false);
		if (show) {
			_root.indent();
		} else {
			_root.dedent();
		}
	}
	
	@Override
	public boolean readOnly() {
		
		return _readOnly;
	}
	
	/**
	 * The tree-wide flag wins first, then a policy if one is set, and only without a policy the
	 * node's own flag. Example: _readOnly false, a policy answering false and a node answering
	 * true give false.
	 */
	private boolean readOnly(Node n) {
		
		if (_readOnly) {
			return true;
		}
		if (_rop != null) {
			return _rop.isReadOnly(n.object());
		}
		return n.readOnly();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		
		_readOnly = readOnly;
	}
	
	@Override
	public void setReadOnlyPolicy(ObjectReadOnlyPolicy rop) {
		
		_rop = rop;
	}
	
	@Override
	public void setContextMenuEnabled(boolean enabled) {
		
		_contextMenu = enabled;
	}

	public void setEventHandler(TreeGUIEventHandler teh) {
		
		_teh = teh;
	}

	@Override
	public void setDiscardOnDetach(boolean discard) {
		
		_discardOnDetach = discard;
	}
	
	public Tree tree() {
		
		return _tree;
	}
	
	public void setObjectRegistry(ObjectGUIRegistry ogr) {
		
		_ogr = ogr;
	}

	@Override
	public void setMenuFactory(ObjectMenuFactory mf) {
		_mf = mf;
	}
	
	public boolean isOpen(Node n) {
		
		TreeNodeGUI tn = nodeFor(n);
		if (tn == null) {
			return false;
		}
		return tn.isOpen();
	}
	
	public boolean isOpen(Object o) {
		
		TreeNodeGUI tn = nodeFor(o);
		if (tn == null) {
			return false;
		}
		return tn.isOpen();
	}
	
	/**
	 * Table visitor that stops at the first row whose node's object matches by ObjectUtil.equals;
	 * rows without a TreeNodeGUI, or whose node is null, are skipped.
	 */
	private static class FindNodeForObject implements TableRowVisitor {

		private Object _o;
		private TreeNodeGUI _ng;
		
		public FindNodeForObject(Object o) {
			
			_o = o;
			_ng = null;
		}
		
		public TreeNodeGUI node() {
			return _ng;
		}
		@Override
		public boolean visit(int r, Table.Row row) {

			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			if (ng == null) {
				return true;
			}
			Node n = ng.node();
			if (n == null) {
				return true;
			}
			if (ObjectUtil.equals(_o, n.object())) {
				_ng = ng;
				// Returning false ends the walk, so with duplicate objects the first row in table
				// order wins.
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Linear scan over all rows that returns null when no row holds the object; the public open,
	 * close, select and deselect turn that null into an AssertionError.
	 */
	private TreeNodeGUI nodeFor(Object o) {
		
		FindNodeForObject nfo = new FindNodeForObject(o);
		_t.visit(nfo);
		return nfo.node();
	}
	
	/**
	 * Same walk as FindNodeForObject, but it compares Node values instead of their objects.
	 */
	private static class FindNodeForNode implements TableRowVisitor {

		private Node _n;
		private TreeNodeGUI _ng;
		
		public FindNodeForNode(Node n) {
			
			_n = n;
			_ng = null;
		}
		
		public TreeNodeGUI node() {
			return _ng;
		}

		@Override
		public boolean visit(int r, Table.Row row) {

			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			if (ng == null) {
				return true;
			}
			Node n = ng.node();
			if (n == null) {
				return true;
			}
			if (ObjectUtil.equals(_n, n)) {
				_ng = ng;
				return false;
			}
			return true;
		}
	}
	
	private TreeNodeGUI nodeFor(Node n) {
		
		FindNodeForNode nfn = new FindNodeForNode(n);
		_t.visit(nfn);
		return nfn.node();
	}

	protected Table.Row row(int i) {
		
		// Callers must pass i >= 0; an index past the last row gives null.
		if (i >= _t.numberOfRows()) {
			return null;
		}
		return _t.row(i);
	}
	
	@Override
	public void open(Object o) {
		
		open(nodeFor(o), o);
	}
	
	public void open(Node n) {
		
		open(nodeFor(n), n);
	}
	
	private void open(TreeNodeGUI ng, Object o) {
		
		if (ng == null) {
			// Thrown explicitly, so it is raised whether or not Java assertions are enabled.
			throw new AssertionError("Object not found in tree: " + o);
		}
		
		ng.open();
	}
	
	@Override
	public void close(Object o) {
		
		close(nodeFor(o), o);
	}
	
	public void close(Node n) {
		
		close(nodeFor(n), n);
	}
	
	private void close(TreeNodeGUI ng, Object o) {
		
		if (ng == null) {
			throw new AssertionError("Object not found in tree: " + o);
		}
		
		ng.close();
	}
	
	@Override
	public void select(Object o) {
		
		select(nodeFor(o), o);
	}

	public void select(Node n) {
		
		select(nodeFor(n), n);
	}
	
	private void select(TreeNodeGUI ng, Object o) {
		
		if (ng == null) {
			throw new AssertionError("Object not found in tree: " + o);
		}
		
		// The parent is opened before the selection is replaced by this single node.
		TreeNodeGUI pn = ng.parent();
		if (pn != null) {
			pn.open();
		}
		
		selectNode(ng, false);
	}
	
	@Override
	public void multiSelect(Object o) {
		
		select(o);
	}
	
	public void multiSelect(Node n) {
		
		select(n);
	}

	@Override
	public void deselect(Object o) {
		
		deselect(nodeFor(o), o);
	}

	public void deselect(Node n) {
		
		deselect(nodeFor(n), n);
	}

	private void deselect(TreeNodeGUI ng, Object o) {
		
		if (ng == null) {
			throw new AssertionError("Object not found in tree: " + o);
		}
		
		// removeLast is false, so deselecting the only selected node is refused and the selection
		// cannot become empty this way.
		deselectNode(ng, false);
	}
	
	protected ObjectGUI objectGUI(Object o) {
		
		// Null when no registry is set or the registry has no GUI for the object. Callers then
		// skip the menu and drop handler, and the drag falls back to a default widget.
		if (_ogr != null) {
			ObjectGUI og = _ogr.guiFor(o);
			if (og != null) {
				return og;
			}
		}
		
		// TODO: check for default/generic object rendered?
		return null;
	}
	
	protected void added(Node n) {
		
		// The view size is refreshed before the handler is told, so the scroll panel matches the
		// new table size.
		adjustForViewSize();
		if (_teh != null) {
			_teh.added(n);
		}
	}
	
	protected void removed(Node n) {
		
		adjustForViewSize();
		if (_teh != null) {
			_teh.removed(n);
		}
	}
	
	private void clearHover() {
		
		if (_hoverRow == null) {
			return;
		}
		
		TreeNodeGUI ng = TreeNodeGUI.node(_hoverRow);
		if (ng != null) {
			// A selected node keeps its hover look; only unselected nodes are cleared, and the
			// tooltip goes away with the hover.
			if (!ng.selected()) {
				ng.setHover(false);
			}
		}
		
		hideToolTip();
		
		_hoverRow = null;
	}
	
	@Override
	public void setShowToolTip(boolean show) {

		_showToolTip = show;
		if (!show) {
			hideToolTip();
		}
	}
	
	@Override
	public void setToolTipDelay(int delay) {
		
		_toolTipDelay = delay;
	}
	
	@Override
	public void hideToolTip() {
		
		if (_toolTip != null) {
			_toolTip.hide();
			_toolTip = null;
		}
	}

	protected void adjustForViewSize() {
		
		// Applied only while attached; the panel's view size is set to the table's width and
		// height.
		if (isAttached()) {
			_sp.setViewSize(_t.width(), _t.height());
		}
	}
	
	public boolean multiSelect() {
		
		return _multiSelect;
	}
	
	public void setMultiSelect(boolean enabled) {
		
		_multiSelect = enabled;
	}
	
	protected void rightClicked(TreeNodeGUI ng, ContextMenuEvent event) {
		
		if (ng == null) return;
				
		// Without an event handler, right-click selects nothing either.
		if (_teh == null) {
			// no event handler specified to actually do anything with the event
			return;
		}
		
		// With several nodes selected the selection stays as it is, so the menu acts on the whole
		// selection.
		if (ListUtil.size(_selected) > 1) {
			// right clicking with a multi selection does nothing
			// user should click on another node to select that...
			return;
		}
		
		// clicked
		_teh.clicked(ng.node());
		
		// select - if not selected
		if (!isSelected(ng)) {
			selectNode(ng, false);
		}
	}
	
	protected void clicked(TreeNodeGUI ng, ClickEvent event) {
		
		if (ng == null) {
			return;
		}
		
		// The selection changes only when an event handler is set.
		if (_teh == null) {
			// no event handler specified to actually do anything with the event
			return;
		}
		
		//
		// clicked
		//
		_teh.clicked(ng.node());
		// Multi-select plus the modifier toggles this node and keeps the rest; otherwise this node
		// becomes the single selection.
		if (multiSelect() && MultiSelectConfig.multiSelect(event.getNativeEvent())) {
			toggleSelect(ng);
		} else {
			selectNode(ng, false);
		}
		
	}
	
	protected Table.Row addRow() {
		
		return _t.addRow();
	}
	
	@Override
	protected void resized() {
		
		super.resized();
	}

	/**
	 * Returns false without changes when nothing is selected, or when only one node is selected
	 * and removeLast is false; otherwise it returns true even if ng was not selected. With more
	 * than one node left it fires removed(ng); with one or none left it fires deselected(ng), plus
	 * selected(remaining) when one is left and removeLast is false. Example: [A, B] minus B fires
	 * deselected(B), then selected(A).
	 */
	protected boolean deselectNode(final TreeNodeGUI ng, boolean removeLast) {
		
		if (ListUtil.isEmpty(_selected)) {
			return false;
		}
		
		if (!removeLast && ListUtil.size(_selected) == 1) {
			return false;
		}
		
		if (_selected.contains(ng)) {
			ng.setSelected(false);
			_selected.remove(ng);
			if (_teh != null) {
				if (ListUtil.size(_selected) > 1) {
					_teh.removed(ng.node());
				} else {
					_teh.deselected(ng.node());
					if (ListUtil.isNotEmpty(_selected) && !removeLast) {
						_teh.selected(_selected.get(0).node());
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * With add false this replaces the selection. If ng is already the only node it returns false;
	 * otherwise each other node is unselected with a deselected event, and if ng was in the list
	 * it gets a selected event and the call returns false. Example: [A, B] selecting B fires
	 * deselected(A), then selected(B), leaving [B]. With add true, any selected ancestor or
	 * descendant per isSubNodeOf is removed first, so the selection never holds a node together
	 * with one beneath it.
	 */
	protected boolean selectNode(final TreeNodeGUI ng, boolean add) {
		
		if (!add && ListUtil.isNotEmpty(_selected)) {
			if (ListUtil.size(_selected) == 1 && _selected.contains(ng)) {
				// already selected (as the single selection) nothing to do here
				return false;
			} else {
				// deselect everything but the node being selected...
				for (final TreeNodeGUI n : ListUtil.copyOf(_selected)) {
					if (!ObjectUtil.equals(ng, n)) {
						n.setSelected(false);
						if (_teh != null) {
							_teh.deselected(n.node());
						}
						_selected.remove(n);
					} else {
						// fire a selected event for the remaining node
						if (_teh != null) {
							_teh.selected(n.node());
						}
					}
				}
				if (ListUtil.size(_selected) == 1) {
					// the node being selected is already selected (as the single selection)
					return false;
				}
			}
		}

		if (add) {
			for (final TreeNodeGUI n : ListUtil.copyOf(_selected)) {
				if (ng.isSubNodeOf(n) || n.isSubNodeOf(ng)) {
					n.setSelected(false);
					if (_teh != null) {
						_teh.deselected(n.node());
					}
					_selected.remove(n);
				}
			}
		}
		
		ng.setSelected(true);
		if (ListUtil.size(_selected) == 1) {
			_teh.deselected(_selected.get(0).node());
		}
		// The new node goes last; ListUtil.addTo creates the list when _selected is null, as the
		// drag code also relies on.
		_selected = ListUtil.addTo(_selected, ng);
		
		// selected fires when ng is the only node, and added fires when it joins others.
		if (_teh != null) {
			if (ListUtil.size(_selected) == 1) {
				_teh.selected(ng.node());
			} else {
				_teh.added(ng.node());
			}
		}

		return true;
	}
	
	public boolean isSelected(final TreeNodeGUI node) {
		
		if (_selected == null) return false;
		
		return _selected.contains(node);
	}
	
	private void toggleSelect(TreeNodeGUI node) {
		
		// Deselecting uses removeLast false, so toggling off the last selected node is refused and
		// it stays selected.
		if (isSelected(node)) {
			deselectNode(node, false);
		} else {
			selectNode(node, true);
		}
	}
	
	@Override
	public void enableNodeDrag() {
		
		DragAndDrop.makeDraggable(new WidgetCopyDragSource(_sp) {
			
			@Override
			public Transferable transferable(Event e) {
				
				int selectCount = ListUtil.size(_selected);
				
				// With multi-select on and several nodes selected, the drag carries every non-null
				// selected object in selection order and ignores the row under the pointer. It
				// uses the first node's drag widget, which may be null, and if the first node's
				// object is null nothing is dragged.
				if (multiSelect() && selectCount > 1) {
				
					final TreeNodeGUI ng = _selected.get(0);
					final Node n = ng.node();
					final Object o = n.object();
					if (o == null) {
						return null;
					}
					
					DragWidget tw = null;
					ObjectGUI og = objectGUI(o);
					if (og != null) {
						tw = og.dragWidget(o);
					}
										
					List<Object> items = ListUtil.addTo(null, o);
					for (int i = 1; i < selectCount; i++) {
						// skipping first node as its already added
						Object item = _selected.get(i).node().object();
						if (item != null) {
							items.add(item);
						}
					}
					
					return new Transferable(tw, items);
				}
				
				hideToolTip();
				
				// Otherwise the drag comes from the row under the pointer; a row without a node or
				// an object gives no drag.
				final Table.Row row = _t.rowForEvent(e);
				if (row == null) {
					return null;
				}
				
				final TreeNodeGUI ng = TreeNodeGUI.node(row);
				if (ng == null) {
					return null;
				}
				
				final Node n = ng.node();
				final Object o = n.object();
				if (o == null) {
					return null;
				}
				
				DragWidget tw = null;
				ObjectGUI og = objectGUI(o);
				if (og != null) {
					tw = og.dragWidget(o);
				}
				
				// Without a widget from the GUI, a label with the object's id is used, together
				// with the node's icon when there is one.
				if (tw == null) {
					String id = (og == null ? o.toString() : og.idToString(o));
					Image icon = n.icon();
					if (icon == null) {
						tw = new DragWidget(null, new Label(id));
					} else {
						HorizontalPanel hp = new HorizontalPanel();
						hp.setSpacing(4);
						hp.add(new arc.gui.gwt.widget.image.Image(icon));
						hp.add(new Label(id));
						tw = new DragWidget(null, hp);
					}
				}
				
				ng.setHover(false);
				
				return new Transferable(tw, o);
			}
		});
	}
	
	@Override
	public void enableDropTarget() {
		
		// Repeat calls do nothing until disableDropTarget clears the registered target.
		if (_dropTarget != null) return;
		
		_sp.listenForDragOn(this);
		_dropTarget = new TreeDropTarget(this, _t, _sp);
		addDropTarget(_dropTarget);
	}
	
	public void disableDropTarget() {
		
		if (_dropTarget == null) return;
		
		removeDropTarget(_dropTarget);
		_dropTarget = null;
	}
	
	public long verticalScrollPosition() {
		
		return _sp.verticalScrollPosition();
	}
	
	public boolean scrollDown(int clicks) {
		
		return _sp.scrollDown(clicks);
	}
	
	public boolean scrollUp(int clicks) {
		
		return _sp.scrollUp(clicks);
	}
	
	public long horizontalScrollPosition() {
		
		return _sp.horizontalPosition();
	}
	
	@Override
	protected void onDetach() {
		
		super.onDetach();

		// Discarding is the default, so detaching releases the model and every row's node unless
		// setDiscardOnDetach(false) was called.
		if (_discardOnDetach) {
			discard();
		}
	}

	@Override
	public void discard() {
		
		// The model is discarded first, then each row's TreeNodeGUI.
		_tree.discard();
		_t.visit(new TableRowVisitor() {
			
			@Override
			public boolean visit(int r, Table.Row row) {
				TreeNodeGUI ng = (TreeNodeGUI) row.data();
				if (ng != null) {
					ng.discard();
				}
				return true;
			}
		});
	}
	
	protected void opened(TreeNodeGUI ng) {
		
		// Open notices are forwarded only when a handler is set, and closed follows the same rule.
		if (_teh == null) {
			return;
		}
		_teh.opened(ng.node());
	}

	protected void closed(TreeNodeGUI ng) {
		
		if (_teh == null) {
			return;
		}
		_teh.closed(ng.node());
	}
}
