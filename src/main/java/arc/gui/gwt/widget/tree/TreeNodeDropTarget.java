/*
 * Drop target for one tree node row, wrapping the node's drop widget. It highlights the row while
 * a drag is over it and clears the highlight when the drag leaves. While the drag hovers, it
 * scrolls the tree when the row is near the tree's top or bottom edge. Otherwise it opens a closed
 * node so its children become reachable, and returns 0.
 */
package arc.gui.gwt.widget.tree;

import arc.gui.gwt.dnd.DragHoverResponder;
import arc.gui.gwt.dnd.DragOverResponder;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.WidgetDropTarget;

import com.google.gwt.dom.client.EventTarget;

public class TreeNodeDropTarget extends WidgetDropTarget implements
		DragOverResponder, DragHoverResponder {

	public static final int AUTO_SCROLL_DELTA = 20;
	public static final int AUTO_SCROLL_CLICKS = 4;

	private TreeNodeGUI _ng;

	public TreeNodeDropTarget(TreeNodeGUI ng, DropHandler dh) {
		super(ng.dropWidget(), dh);

		_ng = ng;
	}

	@Override
	public void dragIsOver(int x, int y, EventTarget target) {
		_ng.setHover(true);
	}

	@Override
	public void dragIsOut() {
		_ng.setHover(false);
	}

	@Override
	public int dragIsHovering(boolean initial, int currentDelay) {

		TreeGUI tg = _ng.tree();

		// Top-edge scrolling applies only once the tree has been scrolled at all. For example,
		// tree top 100 and row top 115 give 15 ≤ 20, so the tree scrolls by 4 clicks and 50 is
		// returned.
		if (tg.verticalScrollPosition() > 0) {

			int tt = tg.absoluteTop();
			int nt = _ng.row().absoluteTop();
			if (nt - tt <= AUTO_SCROLL_DELTA) {
				tg.scrollDown(AUTO_SCROLL_CLICKS);
				return 50;
			}
		}

		boolean scrollIfOpen = false;
		int tb = tg.absoluteBottom();
		int nb = _ng.row().absoluteBottom();
		// When scrollUp reports that nothing moved, scrollIfOpen is set so that opening the node
		// below still scrolls its children into view.
		if (tb - nb <= AUTO_SCROLL_DELTA) {
			if (tg.scrollUp(AUTO_SCROLL_CLICKS)) {
				return 50;
			}
			scrollIfOpen = true;
		}

		if (!_ng.isOpen()) {
			_ng.open();
			if (scrollIfOpen) {
				tg.scrollDown(AUTO_SCROLL_CLICKS);
			}
		}

		return 0;
	}
}
