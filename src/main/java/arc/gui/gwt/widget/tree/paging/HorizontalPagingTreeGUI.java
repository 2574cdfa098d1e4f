/*
 * Tree browser that shows one container at a time as a paged tile grid, with a breadcrumb bar
 * above and a paging control below. Double-clicking a container tile, or dragging onto one, pushes
 * it onto the breadcrumbs. The bar then calls load, which makes that crumb current (_cc),
 * subscribes to its container and refreshes the grid, whose data source fetches pages of the
 * current container. Tile and crumb events go to the TreeGUIEventHandler. Tile selection and crumb
 * selection exclude each other. Many HierarchicalObjectGUI operations are no-ops here.
 */
package arc.gui.gwt.widget.tree.paging;

import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.gwt.object.ObjectReadOnlyPolicy;
import arc.gui.gwt.style.WordBreak;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.grid.TileClickHandler;
import arc.gui.gwt.widget.grid.TileContextMenuHandler;
import arc.gui.gwt.widget.grid.TileDoubleClickHandler;
import arc.gui.gwt.widget.grid.TileGUIFactory;
import arc.gui.gwt.widget.grid.TileGrid;
import arc.gui.gwt.widget.grid.TileSelectHandler;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.menu.ActionContextMenu;
import arc.gui.gwt.widget.paging.PagingControl;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.gwt.widget.tip.ToolTipHandler;
import arc.gui.gwt.widget.tree.DefaultTreeNodeMenuFactory;
import arc.gui.gwt.widget.tree.HierarchicalObjectGUI;
import arc.gui.gwt.widget.tree.TreeGUIEventHandler;
import arc.gui.menu.Menu;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectGUIRegistry;
import arc.gui.object.register.ObjectMenuFactory;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.ObjectUtil;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.Tree;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class HorizontalPagingTreeGUI extends HierarchicalObjectGUI {

	private Tree _tree;

	private TreeGUIEventHandler _teh;

	private ContextGUI _cg;

	private SimplePanel _cv;

	private TileGrid<Node> _grid;

	private PagingControl _pc;

	/**
	 * Crumb whose container fills the grid; it is null after its crumb is popped or after discard.
	 */
	private ContextNodeGUI _cc;

	private boolean _readOnly;

	private ObjectReadOnlyPolicy _rop;

	/**
	 * Key of the single listener on _cc's container; it must be released with the same crumb
	 * before another subscription overwrites it.
	 */
	private Object _subscriptionKey;

	/**
	 * Defaults to true, so detaching the widget releases every listener.
	 */
	private boolean _discardOnDetach;
	
	private boolean _contextMenu = true;

    private ObjectGUIRegistry        _ogr;
    private ObjectMenuFactory        _mf;
    
	public HorizontalPagingTreeGUI(Tree tree, ScrollPolicy sp,
			TreeGUIEventHandler teh) {

	    _tree              = tree;
		_teh               = teh;
		_readOnly          = false;
		_rop               = null;
		_subscriptionKey   = null;
		_discardOnDetach   = true;

		VerticalPanel vp = new VerticalPanel();
		vp.fitToParent();

		_cg = new ContextGUI(this);
		_cg.setWidth100();

		_cv = new SimplePanel();
		_cv.fitToParent();

		// Every page request is delegated to loadCurrentContainer, so the grid always shows
		// whichever crumb is current.
		_grid = new TileGrid<Node>(new DataSource<Node>() {

			@Override
			public boolean isRemote() {
				return true;
			}

			@Override
			public boolean supportCursor() {
				return true;
			}

			@Override
			public void load(Filter f, long start, long end,
					DataLoadHandler<Node> lh) {
				loadCurrentContainer(f, start, end, lh);
			}
		}, new TileGUIFactory<Node>() {

			@Override
			public Widget tile(int width, int height, Node n) {
				VerticalPanel vp = new VerticalPanel();
				vp.setWidth100();
				vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
				vp.add(new Image(n.icon()));
				// Names are HTML-escaped here, while descriptions below are sanitised, which keeps
				// their markup.
				HTML l = new HTML(SafeHtmlUtils.htmlEscape(n.name()));
				// Capped at the tile width and broken anywhere, so long names wrap inside the tile
				// instead of widening it.
				l.setMaxWidth(_grid.tileWidth());
				l.setOverflow(Style.Overflow.HIDDEN);
				l.setFontSize(10);
				l.setFontFamily("sans-serif");
				l.setWordWrap(true);
				l.setWordBreak(WordBreak.BREAK_ALL);
				vp.add(l);
				vp.setToolTip(new ToolTip() {
					@Override
					public void generate(Object ctx, final ToolTipHandler th) {
						n.description(new TreeNodeDescriptionHandler() {

							@Override
							public void description(String desc) {
								if (desc != null) {
									th.setTip(new HTML(SimpleHtmlSanitizer
											.sanitizeHtml(desc).asString()));
								}
							}
						});
					}
				});

				return vp;
			}
		}) {

			@Override
			public Object objectFor(Node n) {
				if (n == null) {
					return null;
				}
				return n.object();
			}

			@Override
			public void dragFocusOn(Node n) {
				if (n instanceof Container) {
					_cg.push((Container) n);
				}
			}
		};
		_grid.fitToParent();
		_grid.setCursorSize(100);
		_grid.setTileSize(50);
		_grid.setMultiSelect(true);

		_grid.setTileDoubleClickHandler(new TileDoubleClickHandler<Node>() {
			@Override
			public void doubleClicked(Node n, DoubleClickEvent event) {
				if (n instanceof Container) {
					_cg.push((Container) n);
				}
			}
		});

		_grid.setTileClickHandler(new TileClickHandler<Node>() {

			@Override
			public void clicked(Node n, ClickEvent event) {
				_teh.clicked(n);
			}
		});

		_grid.setTileSelectHandler(new TileSelectHandler<Node>() {

			@Override
			public void selected(Node n) {
				// Selecting a tile takes the selection from the crumb; deselected fires only if
				// the crumb really was selected.
				if (_cc != null && _cc.deselect()) {
					_teh.deselected(_cc.container());
				}
				_teh.selected(n);
			}

			@Override
			public void deselected(Node n) {
				_teh.deselected(n);
			}
		});

        _grid.setTileContextMenuHandler(new TileContextMenuHandler<Node>() {
            @Override
            public void show(Node n, ContextMenuEvent event) {
            	
            	// When disabled through setContextMenuEnabled, no menu is shown.
            	if(!_contextMenu) {
            		return;
            	}
            	
                // Only nodes whose object has a registered ObjectGUI get a menu. The node is
                // reported clicked and any tooltip is hidden before the menu shows.
                ObjectGUI og = objectGUI(n.object());
                if (og != null) {
                    Menu menu = _mf.menu(window(), og, n.object(), null, readOnly(n));
                    if (menu != null) {
                        _teh.clicked(n);
                        ToolTipController.hideToolTip();
                        ActionContextMenu am = new ActionContextMenu(menu);
                        am.showAt(event);
                    }
                }
            }
        });
		
		_grid.enableTileDrag();
		_grid.enableDropTarget(true);

		_pc = new PagingControl(1000);
		_pc.setWidth100();

		vp.add(_cg);
		vp.add(_grid);
		vp.add(_pc);

		initWidget(vp);

		// Pushing the root creates the first crumb, and through ContextGUI this calls load, so the
		// grid starts on the root. _mf and _ogr are assigned afterwards and are first read by
		// context-menu events.
		_cg.push(tree.root());
		
		_mf = DefaultTreeNodeMenuFactory.INSTANCE;
        _ogr = SystemObjectGUIRegistry.get();
	}

	/**
	 * Makes a crumb current without changing the stack, so a later push trims to it. Example: with
	 * root>A>B and B current, clicking A and then entering tile C gives root>A>C. The grid
	 * refreshes only if the current crumb changed.
	 */
	protected void clicked(ContextNodeGUI cg) {

		boolean different = false;
		if (!ObjectUtil.equals(_cc, cg)) {
			different = true;
		}

		select(cg);
		if (_teh != null) {
			_teh.clicked(cg.container());
		}

		if (different) {
			_grid.refresh();
		}
	}

	/**
	 * Called by ContextGUI after a push or a double click. Unlike select it fires no selected or
	 * deselected events; it swaps the listener and refreshes.
	 */
	protected void load(ContextNodeGUI cg) {
		if (!ObjectUtil.equals(_cc, cg)) {

			if (_cc != null) {
				_cc.deselect();
				unsubscribe(_cc);
			}

			_cc = cg;

			if (_cc != null) {
				_cg.setParent(_cc.container());
				_cc.select();
				subscribe(_cc);
			}

			_grid.refresh();
		}
	}

	/**
	 * Must be passed the crumb whose container holds the key, that is, the outgoing _cc.
	 */
	private void unsubscribe(ContextNodeGUI cn) {
		if (_subscriptionKey != null) {
			cn.container().unsubscribe(_subscriptionKey);
			_subscriptionKey = null;
		}
	}

	private void subscribe(ContextNodeGUI cn) {

		final Container cc = cn.container();

		// Events are filtered to this container: added and removed must name it as parent, and
		// changeInMembers must be for it, before the grid refreshes or the handler is told.
		_subscriptionKey = cc.subscribe(DynamicBoolean.TRUE,
				new NodeListener() {

					@Override
					public void modified(Node n) {
						/* do nothing */
					}

					@Override
					public void added(Node pn, Node n, int idx) {
						if (ObjectUtil.equals(cc, pn)) {
							_grid.refresh(true);
							if (_teh != null) {
								_teh.added(n);
							}
						}
					}

					@Override
					public void removed(Node pn, Node n) {
						if (ObjectUtil.equals(cc, pn)) {
							_grid.refresh(true);
							if (_teh != null) {
								_teh.removed(n);
							}
						}
					}

					@Override
					public void changeInMembers(Node n) {
						if (ObjectUtil.equals(cc, n)) {
							if (_teh != null) {
								_teh.changeInMembers(n);
							}
						}
					}
				});
	}

	/**
	 * Returns false when cg is already current, selecting its crumb again if a tile selection
	 * deselected it; otherwise clears tile selections and resubscribes.
	 */
	private boolean select(ContextNodeGUI cg) {
		if (ObjectUtil.equals(_cc, cg)) {
			if (cg != null && cg.select()) {
				_grid.clearSelections();
				_teh.selected(cg.container());
			}
			return false;
		}
		
		_grid.clearSelections();

		// Fires deselected for the old container and drops its listener, leaving _cc null until
		// reassigned below.
		deselect();

		_cc = cg;
		if (_cc != null) {
			_cg.setParent(_cc.container());
			_cc.select();
			_teh.selected(_cc.container());
			subscribe(_cc);
		}

		return true;
	}

	private void deselect() {
		if (_cc != null) {
			_cc.deselect();
			_teh.deselected(_cc.container());
			unsubscribe(_cc);
			_cc = null;
		}
	}

	private void loadCurrentContainer(Filter f, long start, long end,
			DataLoadHandler<Node> lh) {

		// With no current crumb, lh is never called.
		if (_cc == null) {
			return;
		}

		_pc.setBusy("Loading..");
		// Captured so a reply arriving after the user moves elsewhere does not reselect the
		// container that was loaded.
		final ContextNodeGUI cc = _cc;
		cc.container().contents(start, end, new TreeNodeContentsHandler() {
			@Override
			public void loaded(long start, long end, long total,
					List<Node> contents) {
				_pc.setNotBusy();
				lh.loaded(start, end, total, contents, DataLoadAction.ADD);
				// When the loaded crumb is still current, select takes the equal-crumb branch. It
				// re-marks the crumb if a tile selection had deselected it, which clears the tiles
				// and fires selected.
				if (ObjectUtil.equals(_cc, cc)) {
					select(cc);
				}
			}
		});
	}

    public void setObjectRegistry(ObjectGUIRegistry ogr) {
        _ogr = ogr;
    }
    
    @Override
    public void setMenuFactory(ObjectMenuFactory mf) {
        _mf = mf;
    }
    
    /**
     * Returns null when no registry is set or the registry has no GUI for o; the context menu is
     * then skipped.
     */
    protected ObjectGUI objectGUI(Object o) {
        if (_ogr != null) {
            ObjectGUI og = _ogr.guiFor(o);
            if (og != null) {
                return og;
            }
        }
        return null;
    }
    
	/**
	 * Always false, and setReadOnly ignores its argument; per-node decisions go through
	 * readOnly(Node).
	 */
	@Override
	public boolean readOnly() {
		return false;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		/* do nothing */
	}

	/**
	 * Precedence is _readOnly, then the policy applied to the node's object, then the node's own
	 * flag. _readOnly stays false in this class, so a policy that is set decides alone.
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
	public void enableNodeDrag() {
		/* do nothing */
	}

	@Override
	public void enableDropTarget() {
		/* do nothing */
	}

	@Override
	public void setReadOnlyPolicy(ObjectReadOnlyPolicy rop) {
		_rop = rop;
	}

	@Override
	public void setShowToolTip(boolean show) {
		/* do nothing */
	}

	@Override
	public void setToolTipDelay(int delay) {
		/* do nothing */
	}

	@Override
	public void setDiscardOnDetach(boolean discard) {
		_discardOnDetach = discard;
	}

	/**
	 * Releases the current container's listener and every crumb's listener; the crumbs stay
	 * displayed. Because _cc is cleared, a repeated call skips the container unsubscribe.
	 */
	@Override
	public void discard() {

		if (_cc != null) {
			unsubscribe(_cc);
			_cc = null;
		}

		_cg.discard();
	}

	@Override
	public void setShowRoot(boolean show) {
		/* do nothing */
	}

	@Override
	public void open(Object o) {
		/* do nothing */
	}

	@Override
	public void close(Object o) {
		/* do nothing */
	}

	@Override
	public void select(Object o) {
		/* do nothing */
	}

	@Override
	public void multiSelect(Object o) {
		/* do nothing */
	}

	@Override
	public void deselect(Object o) {
		/* do nothing */
	}

	@Override
	protected void onDetach() {
		super.onDetach();
		// With discard disabled, listeners survive detaching, so a widget that is re-attached
		// keeps receiving updates.
		if (_discardOnDetach) {
			discard();
		}
	}

	/**
	 * Called by ContextGUI for each popped crumb. If that crumb is current, deselect fires
	 * deselected and leaves _cc null, so the load that follows sees a different crumb and
	 * resubscribes.
	 */
	protected void discard(ContextNodeGUI pg) {

		if (ObjectUtil.equals(_cc, pg)) {
			deselect();
		}
	}
	
	@Override
	public void setContextMenuEnabled(boolean enabled) {
		_contextMenu = enabled;
	}

}
