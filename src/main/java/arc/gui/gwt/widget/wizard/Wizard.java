/*
 * Builds a paged wizard dialog whose window stacks an optional header, a clickable step bar, the
 * shown page's content, an optional footer and a button bar with Cancel, Previous, Next and a
 * final action button. The pages are kept in order in _pages, and _idx marks the shown one; it is
 * -1 before any page is shown. setCurrentPage exits the old page, enters the new one and redraws
 * the step bar. Each added page reports validity and widget changes back through
 * WizardPageListener, and these reports set the status text and enable or disable Next and the
 * final button. The final button gathers every page's execute future, sequences them, combines
 * them with the subclass's execute future, and hides the window only when the result is true;
 * closing the window reports finish or cancel to listeners depending on that outcome.
 */
package arc.gui.gwt.widget.wizard;

import arc.gui.InterfaceComponent;
import arc.gui.gwt.theme.ThemeRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.button.ButtonBarWithStatus;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.panel.VerticalSplitPanel;
import arc.gui.gwt.widget.window.WindowCloseListener;
import arc.gui.window.BusyCancelHandler;
import arc.gui.window.Window;
import arc.gui.window.WindowProperties;
import arc.mf.client.future.AnyFutureResult;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.util.Execute;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.UnhandledException;
import arc.mf.client.util.Validity;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public abstract class Wizard implements InterfaceComponent, WizardPageListener {

	public static final int HEADER_FONT_SIZE = 11;

	public static final String DEFAULT_EXECUTE_MESSAGE = "Executing..";

	private String _title;
	private List<WizardPage> _pages;
	/**
	 * Index of the shown page in _pages, or -1 when none is shown; setCurrentPage skips a switch
	 * to the index already held here.
	 */
	private int _idx;
	private Window _owner;
	private arc.gui.gwt.widget.window.Window _win;
	private VerticalPanel _vp;
	/**
	 * Permanent holder for the step bar; _nav is the strip inside it, and each redraw removes the
	 * old strip and adds a new one.
	 */
	private ContainerWidget _navParent;
	private HorizontalPanel _nav;
	private SimplePanel _cp;
	private Button _prev;
	private Button _cancel;
	private Button _next;
	private Button _execute;
	private String _finalActionName;
	/**
	 * Becomes true only after the final execution yields true; the close listener reads it to
	 * choose between a finish and a cancel notification.
	 */
	private boolean _finished;
	private ButtonBarWithStatus _bb;
	private BaseWidget _header;
	private BaseWidget _footer;
	private String _executeMessage;
	/**
	 * Created on the first addListener; null means no listeners.
	 */
	private List<WizardListener> _listeners;

	public Wizard(String title, int width, int height) {
		this(getWindowProps(null, title, width, height));
	}

	public Wizard(Window owner, String title, int width, int height) {
		this(getWindowProps(owner, title, width, height));
	}

	/**
	 * The int and double overloads build the same properties; a null owner makes init center the
	 * window in the page instead of on the owner.
	 */
	protected static WindowProperties getWindowProps(Window owner, String title, int width, int height) {
		WindowProperties wp = new WindowProperties();
		wp.setOwnerWindow(owner);
		wp.setTitle(title);
		wp.setSize(width, height);
		return wp;
	}

	public Wizard(String title, double width, double height) {
		this(getWindowProps(null, title, width, height));
	}

	public Wizard(Window owner, String title, double width, double height) {
		this(getWindowProps(owner, title, width, height));
	}

	protected static WindowProperties getWindowProps(Window owner, String title, double width, double height) {
		WindowProperties wp = new WindowProperties();
		wp.setOwnerWindow(owner);
		wp.setTitle(title);
		wp.setSize(width, height);
		return wp;
	}

	public Wizard(WindowProperties wp) {
		init(wp);
	}

	protected Wizard() {
		// do nothing. Subclass must call init();
	}

	/**
	 * Must run before any other method, because every widget, the page list and the window are
	 * only created here; a subclass using the no-argument constructor has to call it itself.
	 */
	protected void init(WindowProperties wp) {
		_owner = wp.ownerWindow();
		_title = wp.title();
		_pages = new ArrayList<WizardPage>();
		_idx = -1;
		_finalActionName = "Finish";

		_vp = new VerticalPanel();
		_vp.setWidth100();
		_vp.setHeight100();
		_vp.setMarginBottom(2);

		// The create hooks run from inside init, so when init is reached through a public
		// constructor an override runs before the subclass's own field initializers.
		_header = createHeader();
		if (_header != null) {
			_vp.add(_header);
		}
		_vp.add(createNavigator());
		_vp.add(createMainContent());
		_footer = createFooter();
		if (_footer != null) {
			_vp.add(_footer);
		}
		_vp.add(createButtonBar());
		// The window itself is made not closable, so closing goes through Cancel (closeIfOK) or
		// the code.
		wp.setCanBeClosed(false);

		wp.setContent(_vp);

		_win = arc.gui.gwt.widget.window.Window.create(wp);
		if (wp.ownerWindow() == null) {
			_win.centerInPage();
		} else {
			_win.centerOnOwner();
		}
		_finished = false;
		// The same listener handles every close, so _finished decides whether listeners hear
		// finished or cancelled before the closed hook runs.
		_win.addCloseListener(new WindowCloseListener() {

			@Override
			public void closed(arc.gui.gwt.widget.window.Window w) {
				if (_finished) {
					notifyOfFinish();
				} else {
					notifyOfCancel();
				}
				Wizard.this.closed();
			}
		});
		_listeners = null;
		_executeMessage = DEFAULT_EXECUTE_MESSAGE;
	}

	/**
	 * _execute exists only after init, so calling this earlier fails on a null button.
	 */
	public void setFinalActionName(String name) {
		_finalActionName = name;
		_execute.setText(name);
	}

	public void setExecuteMessage(String msg) {
		_executeMessage = msg;
	}

	protected BaseWidget header() {
		return _header;
	}

	protected BaseWidget createHeader() {
		// To be overridden if needed
		return null;
	}

	protected BaseWidget footer() {
		return _footer;
	}

	/**
	 * Called after the header has been constructed so that the header can be
	 * determined if it exists and the method is called accordingly.
	 */
	protected BaseWidget createCommonTop() {
		return null;
	}

	/**
	 * Called after the header has been constructed so that the header can be
	 * determined if it exists and the method is called accordingly.
	 */
	protected BaseWidget createCommonBottom() {
		return null;
	}

	/**
	 * Called after the main content has been constructed. Returns the footer,
	 * if any.
	 */
	protected BaseWidget createFooter() {
		return null;
	}

	private Widget createNavigator() {
		HorizontalPanel cp = new HorizontalPanel();
		cp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		cp.setWidth100();
		cp.setHeight(25);

		_navParent = cp;
		// The strip starts empty; displayPageTitles fills it on the first page change.
		_nav = null;
		ThemeRegistry.current().wizardNavigationBackground().applyTo(cp);
		return cp;
	}

	private BaseWidget createMainContent() {
		_cp = new SimplePanel();
		_cp.setWidth100();
		_cp.setHeight100();
		_cp.setOverflow(Style.Overflow.HIDDEN);

		BaseWidget ct = createCommonTop();
		BaseWidget cb = createCommonBottom();

		// With no common top or bottom the bare content panel is used. Otherwise a VerticalPanel
		// is chosen only when every extra that exists has a fixed height. Example: a fixed-height
		// top and no bottom gives a VerticalPanel; a fixed top with a non-fixed bottom gives a
		// VerticalSplitPanel.
		if (ct == null && cb == null) {
			return _cp;
		}
		ContainerWidget vp = null;
		if (ct == null) {
			if (cb.hasFixedHeight()) {
				vp = new VerticalPanel();
			} else {
				vp = new VerticalSplitPanel();
			}
		} else {
			if (cb == null) {
				if (ct.hasFixedHeight()) {
					vp = new VerticalPanel();
				} else {
					vp = new VerticalSplitPanel();
				}
			} else {
				if (ct.hasFixedHeight() && cb.hasFixedHeight()) {
					vp = new VerticalPanel();
				} else {
					vp = new VerticalSplitPanel();
				}
			}
		}
		vp.fitToParent();
		if (ct != null) {
			vp.add(ct);
		}
		vp.add(_cp);
		if (cb != null) {
			vp.add(cb);
		}
		return vp;
	}

	private ButtonBarWithStatus createButtonBar() {
		_bb = new ButtonBarWithStatus(ButtonBar.Position.BOTTOM, ButtonBar.Alignment.RIGHT);
		_bb.setButtonSpacing(10);
		_bb.setColourEnabled(true);
		_bb.setButtonMarginFirst(20);
		_prev = new Button("Previous");
		// Previous, Next and the final button start disabled; setCurrentPage and changeOfState
		// enable them once a page is shown.
		_prev.setEnabled(false);
		_prev.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				previous();
			}
		});

		_cancel = new Button("Cancel");
		_cancel.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// If the window does close, the close listener finds _finished false and reports a
				// cancel.
				_win.closeIfOK();
			}

		});

		_next = new Button("Next");
		_next.setEnabled(false);
		_next.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				next();
			}
		});

		_execute = new Button(_finalActionName);
		_execute.setEnabled(false);
		_execute.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				finish();
			}
		});

		_bb.add(_cancel);
		_bb.add(_prev);
		_bb.add(_next);
		_bb.add(_execute);
		return _bb;
	}

	public void setTitle(String title) {
		_win.setTitle(title);
	}

	public void setPosition(int left, int top) {
		_win.setPosition(left, top);

	}

	public Window window() {
		return _win;
	}

	public Window owner() {
		return _owner;
	}

	public void addListener(WizardListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<WizardListener>(2);
		}
		_listeners.add(l);
	}

	public void removeListener(WizardListener l) {
		if (_listeners == null) {
			return;
		}
		_listeners.remove(l);
	}

	/**
	 * Selects page 0 only on the first show with pages present; later shows keep the page already
	 * shown.
	 */
	public void show() {
		if (_pages != null && _pages.size() > 0) {
			if (_idx == -1) {

				setCurrentPage(0);
			}
		}
		_win.show();
	}

	public void hide() {
		_win.hide();
	}

	public void setBusy(String msg) {
		setBusy(msg, null);
	}

	public void setBusy(String msg, BusyCancelHandler cancelHandler) {
		_win.setBusy(msg, cancelHandler);
	}

	/**
	 * May not be visible depending if widget fills the entire dialog window.
	 */
	public void setBusy(Widget w) {
		_win.setBusy(w, null);
	}

	public <T> Future<T> setBusyUntil(final Future<T> f, String msg) {
		setBusy(msg, null);
		// Busy is cleared on any outcome, success or failure, and the same future is returned so
		// callers can chain on it.
		f.then(new AnyFutureResult<T>() {

			@Override
			protected void any() {
				setNotBusy();
			}
		});
		return f;
	}

	public void setNotBusy() {
		_win.setNotBusy();
	}

	public void execute(String op, final Runnable r) {
		setBusy(op);
		Execute.async(new Runnable() {

			@Override
			public void run() {
				// The finally block clears busy even when the runnable throws.
				try {
					r.run();
				} finally {
					setNotBusy();
				}
			}
		});
	}

	public WizardPage page(int i) {
		return _pages.get(i);
	}

	/**
	 * The wizard registers as the page's listener. The step bar is not redrawn here, so a new page
	 * appears in it on the next page change.
	 */
	public void add(WizardPage p) {
		_pages.add(p);
		p.addListener(this);
	}

	/**
	 * If the current page is removed, the page now at its position (or the new last page) is
	 * shown. Removing an earlier page moves _idx back by one so it still points at the shown page,
	 * and renumbers the steps.
	 */
	public void remove(WizardPage p) {
		int idx = _pages.indexOf(p);
		if (idx == -1) {
			return;
		}
		_pages.remove(p);
		// remove listener even if page isn't visible.
		p.removeListener(this);
		// if removing current page... move to current page
		if (_idx == idx) {
			// Resetting to -1 stops the removed page from receiving exit and stops setCurrentPage
			// from skipping when the new index equals the old one. Example: with pages A, B, C
			// showing B at 1, removing B shows min(1, 1) = 1, which is C; removing C while it
			// shows at 2 gives min(2, 1) = 1, which is B.
			_idx = -1;
			if (_pages.isEmpty()) {
				_cp.clear();
			} else {
				setCurrentPage(Math.min(idx, _pages.size() - 1));
			}
		} else if (idx < _idx) {
			// An earlier page was removed, so the shown page moved down one. Example: showing
			// index 2 and removing index 0 leaves _idx at 1, and the steps are renumbered.
			_idx--;
			displayPageTitles(_idx);
		}
	}

	public void previous() {
		if (_idx == 0) {
			return;
		}
		setCurrentPage(_idx - 1);
	}

	public void next() {
		// Past the last page this finishes instead of moving. Example: with 3 pages at index 2, 3
		// >= 3 calls finish.
		if (_idx + 1 >= _pages.size()) {
			finish();
			return;
		}
		setCurrentPage(_idx + 1);
	}

	public Validity allPagesValid() {
		// Pages are checked in order and the first invalid result is returned; an empty list is
		// valid.
		for (WizardPage p : _pages) {
			Validity v = p.valid();
			if (!v.valid()) {
				return v;
			}
		}
		return IsValid.INSTANCE;
	}

	protected void finish() {
		// Needs a shown page, since a get(-1) throws. The current page is exited before any
		// execution starts; a false result leaves the window open with _finished still false.
		WizardPage cp = _pages.get(_idx);
		cp.exit(this);
		try {
			setBusyUntil(executeAll(), executeMessage()).then(new FutureResult<Boolean>() {

				@Override
				public void result(Boolean r) throws Throwable {
					if (r) {
						_finished = true;
						_win.hide();
						notifyOfFinish();
					}
				}
			});
		} catch (Throwable t) {
			// Catches what is thrown while the chain is built, including a throw from the
			// subclass's execute, which is called at once inside executeAll.
			UnhandledException.report("Performing action " + executeMessage(), t);
		}
	}

	private Future<Boolean> executeAll() throws Throwable {
		// execute() is evaluated immediately, and its future is handed to then on the pages'
		// sequenced future.
		return executePages().then(execute());
	}

	private Future executePages() {
		List<Future> es = null;
		// Every page's execute is called, visited or not; null futures are skipped, and with none
		// left a completed future stands in for the pages.
		for (WizardPage lp : _pages) {
			Future fe = lp.execute(this);
			if (fe != null) {
				es = ListUtil.addTo(es, fe);
			}
		}
		if (es == null) {
			return new CompletedFuture();
		}
		return Future.sequence(es);
	}

	protected abstract Future<Boolean> execute() throws Throwable;

	protected void setCurrentPage(int idx) {
		if (_idx == idx) {
			return;
		}
		// Both buttons are disabled before the switch; the inner overload and changeOfState set
		// them again for the new page.
		_prev.disable();
		_next.disable();
		WizardPage p = _pages.get(idx);
		setCurrentPage(p, idx);
	}

	protected WizardPage currentPage() {
		return _pages.get(_idx);
	}

	private void setCurrentPage(WizardPage p, int idx) {
		displayPageTitles(idx);
		setPageWidget(p);

		// Button state is set first, then the old page is exited while _idx still points at it,
		// and only then does _idx change and the new page enter.
		if (idx == 0) {
			_prev.disable();
		} else {
			_prev.enable();
		}
		if (idx != _pages.size() - 1) {
			_next.setText("Next");
		}

		changeOfState(p);

		if (_idx >= 0) {
			WizardPage pp = _pages.get(_idx);
			pp.exit(this);
		}

		_idx = idx;

		p.enter(this);
	}

	private void setPageWidget(WizardPage p) {
		// A page without a widget leaves the content area empty.
		if (p.widget() == null) {
			_cp.clear();
		} else {
			_cp.setContent(p.widget());
		}

	}

	/**
	 * One numbered step label; clicking it jumps straight to that page whatever its validity.
	 * Example: index 2 titled Review shows as "3. Review".
	 */
	private class PageNav extends ContainerWidget {

		private int _i;
		private WizardPage _p;

		public PageNav(int i, WizardPage p) {
			_i = i;
			_p = p;
			HTML title = new HTML((i + 1) + ". " + p.title());
			initWidget(title);
			title.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					setCurrentPage(_i);
				}
			});
			title.setFontSize(HEADER_FONT_SIZE);
			if (p.description() != null) {
				title.setToolTip(p.description());
			}
		}
	}

	/**
	 * Rebuilds the whole strip on each call: "Steps:" then the titles separated by "+", with only
	 * the title at idx styled as active. Example: 3 pages give Steps:, title, +, title, +, title.
	 */
	private void displayPageTitles(int idx) {
		if (_nav != null) {
			_navParent.remove(_nav);
			_nav = null;

		}
		_nav = new HorizontalPanel();
		_nav.setSpacing(5);
		HTML steps = new HTML("Steps:");
		steps.setFontSize(HEADER_FONT_SIZE);
		_nav.add(steps);
		ThemeRegistry.current().wizardNavigationInactive().applyTo(steps);
		steps.setFontWeight(Style.FontWeight.NORMAL);
		_nav.setSpacing(10);
		for (int i = 0; i < _pages.size(); i++) {
			if (i > 0) {
				HTML plus = new HTML("+");
				plus.setFontSize(HEADER_FONT_SIZE);
				_nav.add(plus);
				ThemeRegistry.current().wizardNavigationInactive().applyTo(plus);
			}
			WizardPage p = _pages.get(i);
			PageNav title = new PageNav(i, p);
			if (i == idx) {
				ThemeRegistry.current().wizardNavigationActive().applyTo(title);
			} else {
				ThemeRegistry.current().wizardNavigationInactive().applyTo(title);
			}
			_nav.add(title);
		}
		_navParent.add(_nav);
	}

	@Override
	public void changeOfState(WizardPage p) {
		// evaluate all pages.
		Validity av = allPagesValid();
		_execute.setEnabled(av.valid());
		if (p != null) {
			Validity pv = p.valid();

			// The status shows the reporting page's own issue first; if that page is valid, it
			// shows the first invalid page overall. Example: the current page is valid but a later
			// page is not, so that page's reason shows and Next stays enabled.
			Validity dv = pv;
			if (dv.valid()) {
				// if the page is valid.. show the other pages
				dv = av;
			}
			_bb.setStatus(dv.reasonForIssue());
			// Next needs the page to be valid and not last; on the last page only the final button
			// can proceed.
			if (isLastPage(p)) {
				_next.setEnabled(false);
			} else {
				_next.setEnabled(pv.valid());
			}
		}
	}

	private boolean isLastPage(WizardPage p) {
		// Compares against the last page with equals; with no pages, get(-1) throws.
		WizardPage lp = _pages.get(_pages.size() - 1);
		if (lp.equals(p)) {
			return true;
		}
		return false;
	}

	@Override
	public void changeOfWidget(WizardPage p) {
		setPageWidget(p);
	}

	@Override
	public Widget gui() {
		// The wizard is shown through its own window rather than embedded as a widget.
		return null;
	}

	protected void notifyOfFinish() {
		if (_listeners == null) {
			return;
		}
		// Listeners are called in the order they were added.
		for (WizardListener l : _listeners) {
			l.finished();
		}
	}

	protected void notifyOfCancel() {
		if (_listeners == null) {
			return;
		}
		for (WizardListener l : _listeners) {
			l.cancelled();
		}
	}

	/**
	 * Hook that runs after listeners have been notified of finish or cancel.
	 */
	protected void closed() {
		// to be overriden
	}

	protected String executeMessage() {
		return _executeMessage;
	}

	protected List<WizardPage> pages() {
		// Returns the list itself, so changes made through it skip the listener registration that
		// add and remove perform.
		return _pages;
	}
}
