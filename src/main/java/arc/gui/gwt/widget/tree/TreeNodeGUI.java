/*
 * Shows one node of an object tree as a row in a table-based tree widget. The row holds an
 * open/close toggle image, an optional icon, the name label and any adornments. The tree is
 * flattened into one run of rows: each node's descendants follow its own row, indented INDENT
 * pixels further per level. Row visitors walk the rows after this node to count, find, insert,
 * remove, re-indent or show and hide children, using _nbChildren as their stop count. Children
 * load lazily from Container.contents on first open, and a node subscription turns add, remove and
 * modify notifications into row edits, queued while loading.
 */
package arc.gui.gwt.widget.tree;

import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.theme.ThemeRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.table.Table.Cell;
import arc.gui.gwt.widget.table.Table.Row;
import arc.gui.gwt.widget.table.TableRowVisitor;
import arc.gui.image.ImageWidgetRegistry;
import arc.gui.image.StandardImages;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.ObjectUtil;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.MayBeHidden;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNodeGUI {

	/**
	 * Height given to visible rows; hidden rows get height 0 so they take no space.
	 */
	public static final int ROW_HEIGHT = 22;
	/**
	 * Pixels of left margin added to the toggle image per tree level.
	 */
	public static final int INDENT = 20;
	public static final String NODE_OPEN = "resources/images/tree/Tree-01.png";
	public static final String NODE_CLOSE = "resources/images/tree/Tree-02.png";

	/**
	 * Panel placed in cell 0 of the row, holding toggle, optional icon, label and adornments in
	 * that order; its "hidden" variant is styled with opacity 0.5 in the static block.
	 */
	private static class NodeContainer extends HorizontalPanel {

		public NodeContainer() {
			super();
			this.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		}

		public void setToHidden() {
			this.applyStyleVariant("hidden");
		}

	}

	private static class IconPanel extends SimplePanel {

	}

	private static class NodeLabel extends Label {
		public NodeLabel(String text) {
			super(text);
		}
	}

	/**
	 * Load states kept in _loadState: INITIAL means no child rows were requested, LOADING means
	 * contents were requested and not yet delivered, LOADED means child rows reflect the contents.
	 */
	private static byte STATE_INITIAL = 0;
	private static byte STATE_LOADING = 1;
	private static byte STATE_LOADED = 2;

	private Node _n;
	private Label _label;
	private TreeGUI _t;
	private TreeNodeGUI _pn;
	private Image _oci;
	/**
	 * The table row showing this node; its data points back at this object so visitors can map
	 * rows to nodes.
	 */
	private Row _r;
	/**
	 * Last row created for a child by createRow; null means the next child row goes directly after
	 * _r.
	 */
	private Row _lastRow;
	private int _indent;
	/**
	 * Number of direct children that have rows; visitors count it down to know when the last child
	 * has been passed.
	 */
	private int _nbChildren;
	private byte _loadState;
	private boolean _open;
	private boolean _selected;
	private boolean _visible;
	private Object _subscriptionKey;
	private NodeContainer _ng;
	private SimplePanel _icon;
	private boolean _openCloseShown;

	/**
	 * Nodes added while LOADING, replayed when contents arrive.
	 */
	private List<Node> _ans;
	/**
	 * Nodes removed while LOADING, skipped when contents arrive.
	 */
	private List<Node> _rns;

	private List<BaseWidget> _adorns;
	/**
	 * Placeholder "Loading..." row; it carries no data, which is how visitors recognise it.
	 */
	private Row _loading;

	static {
		Style s = StyleRegistry.register(TreeNodeGUI.class);
		s.relate(StyleRegistry.register(NodeContainer.class).setVerticalAlign(com.google.gwt.dom.client.Style.VerticalAlign.MIDDLE).defineVariant("hidden").setOpacity(0.5).parent());
		s.relate(StyleRegistry.register(IconPanel.class).setLineHeight(100));
		s.relate(StyleRegistry.register(NodeLabel.class).setFontSize(11).setLineHeight(100).setPaddingTop(2).setPaddingLeft(4).setPaddingBottom(2).setPaddingRight(10).setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace.NOWRAP).setCursor(com.google.gwt.dom.client.Style.Cursor.DEFAULT));
	}

	/**
	 * Puts back the node's own icon after close; does nothing when the node had no icon at
	 * construction, since no icon panel exists then.
	 */
	private void setClosedIcon() {
		if (_icon != null) {
			_icon.setContent(ImageWidgetRegistry.create(_n.icon()));
		}
	}

	/**
	 * Swaps in the container's open icon, if any.
	 */
	private void setOpenIcon() {
		if (_icon != null) {
			// Do the open icon only if node is a container
			if ((_n instanceof Container)) {
				Container cn = (Container) _n;
				arc.gui.image.Image i = cn.openIcon();
				// No open icon: keep the current one
				if (i != null) {
					_icon.setContent(ImageWidgetRegistry.create(i));
				}
			}
		}
	}

	/**
	 * Passes no reference row, so the row goes at the end of the tree for a root or after the
	 * parent's last created child row otherwise.
	 */
	public TreeNodeGUI(TreeGUI t, TreeNodeGUI pn, int indent, Node n) {
		this(t, pn, null, false, indent, n);
	}

	/**
	 * Row placement: with pr null, a root row is appended to the tree and a child row is chained
	 * through the parent's createRow; with pr set, the row goes before or after pr, which is how
	 * LocateAndInsert places nodes at an index.
	 */
	public TreeNodeGUI(TreeGUI t, TreeNodeGUI pn, Row pr, boolean before, int indent, Node n) {
		_n = n;
		_t = t;
		_pn = pn;
		if (pr == null) {
			_r = pn == null ? t.addRow() : pn.createRow();
		} else {
			_r = before ? pr.addRowBefore() : pr.addRowAfter();
			_lastRow = null;
		}
		_r.setData(this);
		_r.setHeight(ROW_HEIGHT);
		_indent = indent;
		_nbChildren = 0;
		_subscriptionKey = null;
		_ng = new NodeContainer();
		_openCloseShown = true;
		// Containers get a clickable toggle; a container known to have no children gets it hidden
		// straight away, which also leaves _loadState at INITIAL.
		if (n instanceof Container) {
			Container cn = (Container) n;
			_oci = new Image(NODE_OPEN, 9, 9);
			_oci.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					toggleOpenClose();
				}
			});
			_ng.add(_oci);
			if (cn.hasChildren().no()) {
				hideOpenCloseButton();
			} else {
				_loadState = STATE_INITIAL;
			}
		} else {
			// Non-containers show a blank image in the toggle slot so labels line up, and count as
			// already loaded.
			_oci = new Image(StandardImages.BLANK.path(), 9, 9);
			_ng.add(_oci);
			_loadState = STATE_LOADED;
		}
		_oci.setMarginLeft(_indent);
		_oci.setMarginRight(5);
		_icon = null;
		if (n!=null && n.icon() != null) {
			_icon = new IconPanel();
			_icon.setContent(ImageWidgetRegistry.create(n.icon()));
			_ng.add(_icon);
		}
		_label = labelFor(n);
		_visible = true;
		_ng.add(_label);
		_adorns = null;
		// Adornments are added after the label so they show to its right; dynamic adornments
		// re-run setAdornments on every change.
		setAdornments(n.adornments());
		if (n instanceof HasDynamicAdornments) {
			((HasDynamicAdornments) n).addAdornmentChangeListener(new AdornmentChangeListener() {
				public void changeInAdornments(Node n) {
					setAdornments(n.adornments());
				}
			});
		}
		if ((n instanceof MayBeHidden) && ((MayBeHidden) n).hidden()) {
			_ng.setToHidden();
		}
		Cell cell = _r.addCell(_ng);
		cell.setWidth100();
		_open = false;
		_selected = false;
		_ans = null;
		_rns = null;
		// Subscribing last means notifications only reach a fully built row.
		subscribeToChanges();
	}

	public TreeGUI tree() {
		return _t;
	}

	public TreeNodeGUI parent() {
		return _pn;
	}

	/**
	 * Recursive walk up the parent chain using equals: true only when pn is a strict ancestor. For
	 * C under B under A, C.isSubNodeOf(A) checks B, then B's parent A, and returns true; a node is
	 * never a subnode of itself.
	 */
	public boolean isSubNodeOf(TreeNodeGUI pn) {
		if (pn == null) {
			// All nodes are subnodes of null...
			return true;
		}
		TreeNodeGUI mpn = parent();
		if (mpn == null) {
			return false;
		}
		if (mpn.equals(pn)) {
			return true;
		}
		return mpn.isSubNodeOf(pn);
	}

	public int nbOfChildren() {
		return _nbChildren;
	}

	/**
	 * Counts rows after the parent that belong to its subtree and whose direct parent is open,
	 * stopping at the first row outside the subtree.
	 */
	protected static class NumberOfVisibleChildren implements TableRowVisitor {

		private TreeNodeGUI _pn;
		private int _nbc = 0;

		public NumberOfVisibleChildren(TreeNodeGUI pn) {
			_pn = pn;
			_nbc = 0;
		}

		public int nb() {
			return _nbc;
		}

		public boolean visit(int r, Row row) {
			if (row.data() == null) {
				// row without data: skip it
				return true;
			}
			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			if (!ng.isSubNodeOf(_pn)) {
				return false;
			}
			TreeNodeGUI pn = ng.parent();
			if (pn == null || pn.isOpen()) {
				_nbc++;
			}
			return true;
		}

	}

	/**
	 * A closed node reports 0 without walking any rows.
	 */
	public int nbOfVisibleChildren() {
		if (!isOpen()) {
			return 0;
		}
		NumberOfVisibleChildren v = new NumberOfVisibleChildren(this);
		_r.visitAfter(v);
		return v.nb();
	}

	/**
	 * Counts every row in the subtree after the parent, open or not; LocateAndInsert uses it to
	 * skip past a sibling's whole subtree.
	 */
	protected static class NumberOfReachableChilren implements TableRowVisitor {

		private TreeNodeGUI _pn;
		private int _nbc = 0;

		public NumberOfReachableChilren(TreeNodeGUI pn) {
			_pn = pn;
			_nbc = 0;
		}

		public int nb() {
			return _nbc;
		}

		public boolean visit(int r, Row row) {
			if (row.data() == null) {
				// row without data: skip it
				return true;
			}
			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			if (!ng.isSubNodeOf(_pn)) {
				return false;
			}
			_nbc++;
			return true;
		}

	}

	public int nbOfReachableChildren() {
		NumberOfReachableChilren v = new NumberOfReachableChilren(this);
		_r.visitAfter(v);
		return v.nb();
	}

	protected Row row() {
		return _r;
	}

	/**
	 * Chains each new child row after the previous one, so children appear in creation order: the
	 * first goes right after _r, the second after the first, and so on.
	 */
	private Row createRow() {
		if (_lastRow == null) {
			_lastRow = row().addRowAfter();
		} else {
			_lastRow = _lastRow.addRowAfter();
		}
		return _lastRow;
	}

	private Label labelFor(Node n) {
		Label l = new NodeLabel(n.name());
		l.setHeight(18);
		return l;
	}

	public Node node() {
		return _n;
	}

	public void description(TreeNodeDescriptionHandler dh) {
		_n.description(dh);
	}

	public boolean isOpen() {
		return _open;
	}

	/**
	 * Recomputes indentation for the rows after the parent, counting down its direct children and
	 * stopping after the last one; a row without data stops the walk.
	 */
	private static class AdjustIndent implements TableRowVisitor {

		private TreeNodeGUI _pn;
		private int _adj;
		private int _nb;

		public AdjustIndent(TreeNodeGUI pn) {
			_pn = pn;
			_nb = pn.nbOfChildren();
		}

		public boolean visit(int r, Row row) {
			if (row.data() == null) {
				// something is wrong
				// stop visiting
				return false;
			}
			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			ng.redent();
			if (ng.parent().equals(_pn)) {
				_nb--;
				if (_nb == 0) {
					return false;
				}
			}
			return true;
		}

	}

	/**
	 * Shifts this node one level right and cascades to its children through setIndent.
	 */
	public void indent() {
		setIndent(_indent + TreeNodeGUI.INDENT);
	}

	public void dedent() {
		setIndent(_indent - TreeNodeGUI.INDENT);
	}

	private void setIndent(int indent) {
		_indent = indent;
		_oci.setMarginLeft(_indent);
		redentChildren();
	}

	/**
	 * Root nodes keep their indent; others take their parent's indent plus INDENT.
	 */
	private void redent() {
		if (_pn == null) {
			return;
		}
		setIndent(_pn._indent + TreeNodeGUI.INDENT);
	}

	/**
	 * Child rows only exist after loading, so a node without children skips the walk.
	 */
	private void redentChildren() {
		if (_nbChildren > 0) {
			_r.visitAfter(new AdjustIndent(this));
		}
	}

	/**
	 * Only one subscription is held at a time; the key being non-null is the guard.
	 */
	public void subscribeToChanges() {
		if (_subscriptionKey != null) {
			return;
		}
		_subscriptionKey = _n.subscribe(DynamicBoolean.TRUE, new NodeListener() {

			public void added(Node pn, Node n, int idx) {
				insertChild(n, idx);
			}

			public void changeInMembers(Node n) {
				// Nothing to do
			}

			@Override
			public void modified(Node n) {
				// The label is reset only when the name actually differs.
				if (!ObjectUtil.equals(_n.name(), _label.text())) {
					_label.setText(_n.name());
				}
				setAdornments(n.adornments());
				// The listener is replaced after a modify, but only when a subscription is still
				// held.
				resubscribeToChanges();
			}

			@Override
			public void removed(Node pn, Node n) {
				removeChild(n);
			}

		});
	}

	/**
	 * The indicator row goes directly after this node's row and never gets setData, so visitors
	 * see it as a data-less row.
	 */
	private void addLoadingIndicator() {
		_loading = _r.addRowAfter();
		Label ll = new Label("Loading...");
		ll.setMarginLeft(_indent + 24);
		ll.setFontStyle(com.google.gwt.dom.client.Style.FontStyle.ITALIC);
		ll.setMarginBottom(5);
		_loading.addCell(ll);
	}

	/**
	 * Parents are opened first so this node's child rows are not hidden under a closed ancestor.
	 * Example of the LOADED path: state LOADED with children hidden by a close → flag set,
	 * children shown, tree notified. The LOADING path (closed and reopened mid-load) only puts
	 * back the indicator, since loaded() shows the rows.
	 */
	public void open() {
		if (isOpen()) {
			// nothing to do
			return;
		}
		if (_n instanceof Container) {
			Container cn = (Container) _n;
			if (cn.hasChildren().no()) {
				return;
			}
			TreeNodeGUI pn = parent();
			if (pn != null) {
				pn.open();
			}
			_oci.setEnabledImage(NODE_CLOSE);
			if (_loadState != STATE_INITIAL) {
				if (_loadState == STATE_LOADING) {
					addLoadingIndicator();
					_open = true;
					return;
				}
				if (_loadState == STATE_LOADED) {
					_open = true;
					setChildrenVisible(true);
					_t.opened(this);
				}
				setOpenIcon();
				return;
			}
			// First open: flag set and state moved to LOADING before the request, so notifications
			// arriving meanwhile are queued and a later close is remembered.
			_open = true;
			_loadState = STATE_LOADING;
			setOpenIcon();
			addLoadingIndicator();
			((Container) _n).contents(0, Long.MAX_VALUE, new TreeNodeContentsHandler() {
				public void loaded(long start, long end, long total, List<Node> contents) {
					if (_loading != null) {
						_loading.remove();
						_loading = null;
					}
					// Empty contents hide the toggle; that also calls close and sets INITIAL, but
					// the state still ends as LOADED below.
					if (contents == null || contents.isEmpty()) {
						hideOpenCloseButton();
					} else {
						// Open state is read once, so a node closed during loading gets its new
						// rows hidden.
						boolean open = isOpen();
						int nb = 0;
						Iterator<Node> i = contents.iterator();
						while (i.hasNext()) {
							Node n = i.next();
							if (_rns != null && _rns.contains(n)) {
								// this node was removed while loading
								continue;
							}
							TreeNodeGUI ng = new TreeNodeGUI(_t, TreeNodeGUI.this, _indent + INDENT, n);
							nb++;
							// if the parent is not open, the new children should be made invisible
							if (!open) {
								ng.setVisible(false, false);
							}
						}
						// Example: contents [a, b, c], _rns [b], _ans [d] give rows a, c, d and nb
						// = 3; both queues are cleared afterwards.
						_rns = null;
						if (_ans != null) {
							i = _ans.iterator();
							while (i.hasNext()) {
								Node n = i.next();
								// Uses equals, so an added node already present in the contents is
								// not given a second row.
								if (contents.contains(n)) {
									// that node has already been added from the loaded contents
									continue;
								}
								TreeNodeGUI ng = new TreeNodeGUI(_t, TreeNodeGUI.this, _indent + INDENT, n);
								nb++;
								if (!open) {
									ng.setVisible(false, false);
								}
							}
							_ans = null;
						}
						// _nbChildren is set to the number of rows made, so replayed additions and
						// skipped removals are counted in it.
						_nbChildren = nb;
						_t.adjustForViewSize();
					}
					_loadState = STATE_LOADED;
					// A node closed while loading stays closed.
					if (isOpen()) {
						_t.opened(TreeNodeGUI.this);
					}
				}
			});
		}
	}

	/**
	 * removeAllChildren drops child rows and resets _loadState to INITIAL, so an open() that gets
	 * past its isOpen check requests contents again.
	 */
	public void reopen() {
		removeAllChildren();
		open();
	}

	/**
	 * Idempotent through _openCloseShown. It shows a blank disabled image, closes the node and
	 * resets the load state, so the next open reloads.
	 */
	private void hideOpenCloseButton() {
		if (!_openCloseShown) {
			return;
		}
		_oci.setEnabledImage(Image.BLANK.path());
		_oci.setEnabled(false);
		close();
		_loadState = STATE_INITIAL;
		_openCloseShown = false;
	}

	/**
	 * Re-enables the toggle with the image matching the current open state.
	 */
	private void showOpenCloseButton() {
		if (_openCloseShown) {
			return;
		}
		_oci.setEnabled(true);
		if (isOpen()) {
			_oci.setEnabledImage(NODE_CLOSE);
		} else {
			_oci.setEnabledImage(NODE_OPEN);
		}
		_openCloseShown = true;
	}

	/**
	 * Finds where a new child goes among the parent's direct children; rows of other parents are
	 * skipped. In a sorted container it goes before the first sibling whose name sorts after it.
	 * Otherwise _nb counts siblings down: idx 0 reaches -1 at the first sibling and inserts before
	 * it; idx 2 reaches 0 at the second sibling and inserts after that sibling's subtree. An equal
	 * node already present stops the walk with nothing inserted.
	 */
	protected static class LocateAndInsert implements TableRowVisitor {

		private TreeGUI _t;
		private TreeNodeGUI _pn;
		private Node _n;
		private int _nb;
		private int _indent;
		private TreeNodeGUI _inserted;

		/**
		 * Creates a visitor to locate n.
		 * 
		 * @param t Tree GUI in which insertion will take place
		 * @param pn Parent node w/in which n will be inserted (null for root)
		 * @param n Node to add
		 * @param nbChildren Index of insertion
		 * @param indent Node indentation
		 */
		public LocateAndInsert(TreeGUI t, TreeNodeGUI pn, Node n, int nbChildren, int indent) {
			_t = t;
			_pn = pn;
			_n = n;
			_nb = nbChildren;
			_indent = indent;
		}

		public TreeNodeGUI inserted() {
			return _inserted;
		}

		public boolean visit(int r, Row row) {
			if (row.data() == null) {
				// row without data: skip it
				return true;
			}
			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			Node n = null;
			if (_pn == null) {
				if (ng.parent() != null) {
					// not a child of root so we don't care
					return true;
				}
				n = ng.node();
			} else {
				if (ng.parent() == null) {
					// root level node: skip it
					return true;
				}
				if (ng.parent().equals(_pn)) {
					n = ng.node();
				}
			}
			if (n == null) {
				return true;
			}
			if (n.equals(_n)) {
				// already in the list
				return false;
			}
			// check if the container is sorted
			boolean sorted = (_pn == null ? _t.tree().root().sorted() : ((Container) _pn.node()).sorted());
			// Names are compared with String.compareTo, which is case-sensitive.
			if (sorted && n.name().compareTo(_n.name()) > 0) {
				// insert before the current row
				Row nr = _t.row(r);
				_inserted = new TreeNodeGUI(_t, _pn, nr, true, _indent, _n);
				return false;
			}
			_nb--;
			if (_nb <= 0) {
				boolean before = (_nb < 0);
				// insert at the current row
				Row nr = _t.row(r);
				if (!before) {
					// extend to the latest row:
					// add it after the latest row among all sub nodes 
					int nc = ng.nbOfReachableChildren();
					if (nc > 0) {
						nr = _t.row(r + nc);
					}
				}
				_inserted = new TreeNodeGUI(_t, _pn, nr, before, _indent, _n);
				return false;
			}
			return true;
		}

	}

	/**
	 * INITIAL: no rows exist yet, since open will load them all, so only the toggle is shown.
	 * LOADING: the add is queued and cancels any queued remove of the same node. LOADED: a row is
	 * created, hidden if the node is closed.
	 */
	private void insertChild(Node n, int idx) {
		if (_loadState == STATE_INITIAL) {
			Container cn = (Container) _n;
			if (!cn.hasChildren().no()) {
				showOpenCloseButton();
			}
			return;
		}
		if (_loadState == STATE_LOADING) {
			// store the notification for later
			if (_ans == null) {
				_ans = new ArrayList<Node>();
			}
			_ans.add(n);
			if (_rns != null) {
				_rns.remove(n);
			}
			return;
		}
		// container already loaded and/or open; a child added while closed gets a hidden row
		TreeNodeGUI ng;
		// With no children, _lastRow may be null, so createRow puts the row right after _r.
		if (_nbChildren == 0) {
			// add as row after in that case as well:
			// this will update _lastRow
			ng = new TreeNodeGUI(_t, this, _indent + INDENT, n);
		} else {
			// An index of -1 means append after the last child.
			int nbc = (idx == -1 ? _nbChildren : idx);
			LocateAndInsert lai = new LocateAndInsert(_t, this, n, nbc, _indent + INDENT);
			_r.visitAfter(lai);
			ng = lai.inserted();
		}
		// A null result (duplicate, or no place found) leaves the count unchanged, yet the toggle
		// is still shown and the tree still told.
		if (ng != null) {
			if (!isOpen()) {
				ng.setVisible(false, false);
			}
			_nbChildren++;
			if (_nbChildren == 1) {
				showOpenCloseButton();
				if (isOpen()) {
					setChildrenVisible(true);
				}
			}
		}
		showOpenCloseButton();
		_t.added(n);
	}

	/**
	 * Matches a child by type and path rather than equals. It stops after passing _nb direct
	 * children without a match, or at a data-less row such as the loading indicator.
	 */
	protected static class LocateAndRemove implements TableRowVisitor {

		private TreeNodeGUI _pn;
		private Node _n;
		private int _nb;
		private boolean _found;

		/**
		 * Creates a visitor to locate n.
		 * 
		 * @param pn Parent node from which n will be removed (null for root)
		 * @param n Node to remove
		 */
		public LocateAndRemove(TreeNodeGUI pn, Node n, int nbOfChildren) {
			_pn = pn;
			_n = n;
			_nb = nbOfChildren;
			_found = false;
		}

		public boolean found() {
			return _found;
		}

		public boolean visit(int r, Row row) {
			if (row.data() == null) {
				// something is wrong
				// stop visiting
				return false;
			}
			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			Node n = null;
			if (_pn == null) {
				if (ng.parent() != null) {
					// not a child of root so we don't care
					return true;
				}
				n = ng.node();
			} else {
				if (ng.parent() == null) {
					// root level node: skip it
					return true;
				}
				if (ng.parent().equals(_pn)) {
					n = ng.node();
				}
			}
			if (n == null) {
				return true;
			}
			if (n.type().equals(_n.type()) && n.path().equals(_n.path())) {
				ng.remove();
				_found = true;
				return false;
			}
			// keep track of the index
			_nb--;
			if (_nb == 0) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Mirrors insertChild: INITIAL only refreshes the toggle, LOADING queues the removal and
	 * cancels a queued add, LOADED removes the row and its subtree.
	 */
	private void removeChild(Node n) {
		if (_loadState == STATE_INITIAL) {
			Container cn = (Container) _n;
			if (cn.hasChildren().no()) {
				hideOpenCloseButton();
			}
			return;
		}
		if (_loadState == STATE_LOADING) {
			// store the notification for later
			if (_rns == null) {
				_rns = new ArrayList<Node>();
			}
			_rns.add(n);
			if (_ans != null) {
				_ans.remove(n);
			}
			return;
		}
		// container already loaded and/or open
		LocateAndRemove lar = new LocateAndRemove(this, n, _nbChildren);
		this._r.visitAfter(lar);
		if (lar.found()) {
			_nbChildren--;
			if (_nbChildren == 0) {
				hideOpenCloseButton();
			}
			// _lastRow may have pointed at the removed row, so it is cleared.
			_lastRow = null;
			_t.removed(n);
		} else {
			if (_n instanceof Container) {
				Container cn = (Container) _n;
				if (cn.hasChildren().no()) {
					hideOpenCloseButton();
				}
			}
		}
	}

	/**
	 * Collects the direct children in the rows after this one, skipping grandchildren, until the
	 * count of direct children reaches zero. This relies on child rows following their parent's row in one run.
	 */
	private static class FindChildren implements TableRowVisitor {
		private TreeNodeGUI _pn;
		private List<TreeNodeGUI> _children;
		private int _nb;

		public FindChildren(TreeNodeGUI pn) {
			_pn = pn;
			_nb = pn.nbOfChildren();
			_children = new ArrayList<TreeNodeGUI>(_nb);
		}

		public List<TreeNodeGUI> children() {
			return _children;
		}

		public boolean visit(int r, Row row) {
			if (row.data() == null) {
				// not expected!
				return false;
			}
			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			if (ng.parent().equals(_pn)) {
				_children.add(ng);
				_nb--;
				if (_nb == 0) {
					return false;
				}
			}
			return true;
		}

	}

	/**
	 * Depth first: children are collected before any row is removed, and each child removes its
	 * own subtree. Then the node is discarded and unsubscribed, and its row removed last.
	 */
	private void remove() {
		if (_nbChildren > 0) {
			FindChildren fc = new FindChildren(this);
			this._r.visitAfter(fc);
			Iterator<TreeNodeGUI> i = fc.children().iterator();
			while (i.hasNext()) {
				TreeNodeGUI cn = i.next();
				cn.remove();
			}
		}
		this.discard();
		_r.remove();
	}

	/**
	 * Not LOADED: only the flag is cleared. A node with no subscription drops its child rows, so a
	 * later open reloads them; otherwise the rows are only hidden.
	 */
	public void close() {
		if (!isOpen()) {
			return;
		}
		_oci.setEnabledImage(NODE_OPEN);
		setClosedIcon();
		if (_loading != null) {
			_loading.remove();
			_loading = null;
		}
		// A close during loading only clears the flag, and loaded() then leaves the node closed.
		if (_loadState != STATE_LOADED) {
			_open = false;
			return;
		}
		// if the container is not subscribing to its contents changes,
		// better to remove all rows rather than just hiding them.
		if (_subscriptionKey == null) {
			removeAllChildren();
		} else {
			setChildrenVisible(false);
		}
		// Cleared after hiding, because setChildrenVisible does nothing on a node that is not
		// open.
		_open = false;
		_t.closed(this);
	}

	/**
	 * Also resets _loadState and _lastRow, so the next open requests contents again and new rows
	 * start after _r.
	 */
	private void removeAllChildren() {
		if (_nbChildren == 0) {
			return;
		}
		FindChildren fc = new FindChildren(this);
		_r.visitAfter(fc);
		Iterator<TreeNodeGUI> i = fc.children().iterator();
		while (i.hasNext()) {
			TreeNodeGUI cn = i.next();
			cn.remove();
		}
		_nbChildren = 0;
		_loadState = STATE_INITIAL;
		_lastRow = null;
	}

	/**
	 * A selected row keeps its selection style, so hover changes are ignored.
	 */
	public void setHover(boolean hover) {
		if (_selected) {
			return;
		}
		if (hover) {
			ThemeRegistry.current().listRollover().applyTo(_r);
		} else {
			ThemeRegistry.current().listRollover().revokeFrom(_r);
		}
	}

	public BaseWidget dropWidget() {
		return (BaseWidget) entryIdWidget();
	}

	/**
	 * Gets the label widget
	 */
	private Widget entryIdWidget() {
		Cell cell = _r.cell(0);
		Widget w = cell.widget();
		if (w instanceof HorizontalPanel) {
			HorizontalPanel hp = (HorizontalPanel) w;
			Widget sw = hp.widget(1);
			if (sw instanceof Label) {
				return sw;
			}
			return hp.widget(2);
		}
		return w;
	}

	/**
	 * Shows or hides each direct child, passing on the child's own open state, so open
	 * grandchildren follow and closed ones stay hidden. A data-less row is the loading indicator:
	 * it is toggled too, and ends the walk.
	 */
	private static class SetRowVisibility implements TableRowVisitor {

		private TreeNodeGUI _pn;
		private boolean _visible;
		private int _nb;

		public SetRowVisibility(TreeNodeGUI pn, boolean visible) {
			_pn = pn;
			_visible = visible;
			_nb = pn.nbOfChildren();
		}

		public boolean visit(int r, Row row) {
			if (row.data() == null) {
				row.setVisible(_visible);
				if (_visible) {
					row.setHeight(ROW_HEIGHT);
				} else {
					row.setHeight(0);
				}
				// row without data is the loading row: stop there
				return false;
			}
			TreeNodeGUI ng = (TreeNodeGUI) row.data();
			if (ng.parent().equals(_pn)) {
				ng.setVisible(_visible, ng.isOpen());
				_nb--;
				if (_nb == 0) {
					return false;
				}
			}
			return true;
		}

	}

	/**
	 * Acts only on an open, loaded node that has children, and resizes the view afterwards.
	 */
	private void setChildrenVisible(boolean visible) {
		if (!_open) {
			return;
		}
		if (_loadState != STATE_LOADED) {
			// children not loaded yet: nothing to do here
			return;
		}
		if (_nbChildren == 0) {
			return;
		}
		this._r.visitAfter(new SetRowVisibility(this, visible));
		_t.adjustForViewSize();
	}

	public boolean visible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		setVisible(visible, true);
	}

	/**
	 * Does nothing when visibility is unchanged. Any change deselects a selected node. With
	 * descend, hiding cascades always, while showing cascades only when this node is open.
	 */
	protected void setVisible(boolean visible, boolean descend) {
		if (_visible == visible) {
			return;
		}
		Widget w = _r.cell(0).widget();
		w.setVisible(visible);
		_r.setVisible(visible);
		_visible = visible;
		if (visible) {
			_r.setHeight(ROW_HEIGHT);
		} else {
			_r.setHeight(0);
		}
		if (_selected) {
			// deselect the node
			_t.deselectNode(this, true);
			_selected = false;
		}
		if (descend) {
			if (visible) {
				if (isOpen()) {
					setChildrenVisible(true);
				}
			} else {
				setChildrenVisible(false);
			}
		}
	}

	/**
	 * Returns false after closing and true after open is requested, though open may refuse, for
	 * example for a container without children.
	 */
	public boolean toggleOpenClose() {
		if (isOpen()) {
			close();
			return false;
		}
		open();
		return true;
	}

	protected static TreeNodeGUI node(Row row) {
		return (TreeNodeGUI) row.data();
	}

	public boolean selected() {
		return _selected;
	}

	public void setSelected(boolean selected) {
		_selected = selected;
		if (selected) {
			ThemeRegistry.current().listSelect().applyTo(_r);
		} else {
			ThemeRegistry.current().listSelect().revokeFrom(_r);
		}
	}

	protected interface OpenListener {

		public void opened();

	}

	/**
	 * Set (or reset) the adornments that this node will show
	 * @param adornments
	 */
	public void setAdornments(List<BaseWidget> adornments) {
		if (_adorns != null) {
			for (BaseWidget aw : _adorns) {
				_ng.remove(aw);
			}
		}
		_adorns = (adornments == null ? null : new ArrayList<BaseWidget>(adornments));
		_ng.setSpacing(4);
		if (_adorns != null) {
			for (BaseWidget aw : _adorns) {
				_ng.add(aw);
				_ng.setSpacing(2);
			}
		}
	}

	/**
	 * Discards the underlying node and drops the subscription so no further notifications reach
	 * this row.
	 */
	public void discard() {
		node().discard();
		unsubscribe();
	}

	private void unsubscribe() {
		if (_subscriptionKey != null) {
			node().unsubscribe(_subscriptionKey);
			_subscriptionKey = null;
		}
	}

	/**
	 * Resubscribes only when a subscription is currently held.
	 */
	private void resubscribeToChanges() {
		if (_subscriptionKey != null) {
			unsubscribe();
			subscribeToChanges();
		}
	}

}
