/*
 * Breadcrumb bar for the paging tree: a stack of ContextNodeGUI crumbs, one per container entered,
 * drawn in a 26-pixel white strip on a 30-pixel grey bar. push trims the stack back to the current
 * parent container, then appends a crumb and makes it current, which asks the owning
 * HorizontalPagingTreeGUI to load it. popTo discards the crumbs above a container and reports each
 * one to the tree. The tree calls setParent whenever its current crumb changes, and that is what
 * later pushes trim back to.
 */
package arc.gui.gwt.widget.tree.paging;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;

import com.google.gwt.dom.client.Style;

import java.util.Stack;

public class ContextGUI extends ContainerWidget {

	private HorizontalPagingTreeGUI _tg;

	/**
	 * Bottom is the root crumb; iteration runs from the root towards the newest crumb.
	 */
	private Stack<ContextNodeGUI> _ctx;

	private Container _pc;

	private HorizontalPanel _hp;

	private ContextNodeGUI _cg;

	public ContextGUI(HorizontalPagingTreeGUI tg) {

		_pc = null;
		_tg = tg;

		_hp = new HorizontalPanel();
		_hp.setPosition(Style.Position.ABSOLUTE);
		_hp.setHeight100();

		_cg = null;
		_ctx = new Stack<ContextNodeGUI>();

		AbsolutePanel sp = new AbsolutePanel();
		sp.add(_hp);
		_hp.setLeft(0);

		sp.setBackgroundColour(RGB.WHITE);
		sp.setBorderRadius(2);
		sp.setTop(2);
		sp.setHeight(26);
		sp.setWidth100();

		SimplePanel op = new SimplePanel();
		op.fitToParent();
		op.setBackgroundColour(RGB.GREY_888);
		op.add(sp);

		initWidget(op);
		setHeight(30);
	}

	public void setParent(Container c) {
		_pc = c;
	}

	public void push(Container c) {

		// popTo(null) returns at once, so the first push only appends. Example: with root>A>B and
		// parent A, pushing C drops B and gives root>A>C.
		popTo(_pc);

		ContextNodeGUI cg = new ContextNodeGUI(this, c);
		_ctx.push(cg);
		_hp.add(cg);
		adjustStackPosition();

		setCurrentView(cg);
	}

	public void popTo(Container c) {

		if (c == null) {
			return;
		}

		// c must be on the stack; crumbs are popped until its crumb is on top, and each popped
		// crumb loses its listener.
		while (!_ctx.peek().container().equals(c)) {
			ContextNodeGUI pg = _ctx.pop();
			pg.discard();
			_hp.remove(pg);

			_tg.discard(pg);
		}

		_pc = c;

		adjustStackPosition();
	}

	private void adjustStackPosition() {

		// Keep the end of the context stack visible when it is wider than the bar.
		int w = width();
		int sw = _hp.width() + 5;
		if (sw <= w) {
			_hp.setLeft(0);
		} else {
			// Example: bar 300 wide and stack 395+5=400 wide give left -100, which pushes the
			// oldest crumbs off the left edge.
			_hp.setLeft(w - sw);
		}
	}

	protected void clicked(ContextNodeGUI cg) {
		_tg.clicked(cg);
	}

	protected void doubleClicked(ContextNodeGUI cg) {
		// Popping first makes the double-clicked crumb the top of the stack before it becomes the
		// current view.
		popTo(cg.container());
		setCurrentView(cg);
	}

	private void setCurrentView(ContextNodeGUI cg) {

		if (_cg != null) {
			_cg.deselect();
		}

		_cg = cg;
		_cg.select();

		_tg.load(_cg);
	}

	@Override
	public boolean resizeTo(int w, int h, boolean doLayout) {
		if (super.resizeTo(w, h, doLayout)) {
			adjustStackPosition();
			return true;
		}
		return false;
	}

	protected void removed(Node n) {

		Container pc = null;
		// pc trails one crumb behind. When the removed node's crumb is found, the stack pops back
		// to its parent, dropping that crumb and every deeper one. If the root itself is removed,
		// pc is still null and nothing is popped.
		for (ContextNodeGUI cg : _ctx) {
			if (cg.container().equals(n)) {
				popTo(pc);
				break;
			} else {
				pc = cg.container();
			}
		}
	}

	public void discard() {
		// Only unsubscribes the crumbs; they stay on the stack and in the panel.
		for (ContextNodeGUI cg : _ctx) {
			cg.discard();
		}
	}
}
