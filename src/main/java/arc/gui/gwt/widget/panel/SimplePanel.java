/*
 * A container around a GWT SimplePanel, which holds at most one widget. setContent swaps the
 * current widget for a new one between beginResize and endResize, with endResize in finally so it
 * runs even if adding fails. Adds and removes call resized() only when layout is requested.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class SimplePanel extends ContainerWidget {

	private com.google.gwt.user.client.ui.SimplePanel _sp;

	public SimplePanel() {

		_sp = new com.google.gwt.user.client.ui.SimplePanel();
		initWidget(_sp);
	}

	public SimplePanel(Widget w) {
		this();
		add(w);
	}

	public Widget widget() {
		return _sp.getWidget();
	}

	public void clear() {

		removeContent();
	}

	/**
	 * Goes through the container's remove, so its own child bookkeeping is updated too. Returns
	 * false when the panel is empty.
	 */
	private boolean removeContent() {

		Widget w = widget();
		if (w != null) {
			super.remove(w);
			return true;
		}

		return false;
	}

	public void setContent(Widget w) {

		beginResize();
		try {
			removeContent();
			add(w);
		} finally {
			endResize();
		}
	}

	@Override
	protected void doAdd(Widget w, boolean layout) {
		_sp.add(w);
		if (layout) {
			resized();
		}
	}

	@Override
	protected boolean doRemove(Widget w, boolean layout) {
		if (_sp.remove(w)) {
			if (layout) {
				resized();
			}
			return true;
		}
		return false;
	}

	static {
		StyleRegistry.register(SimplePanel.class).setPosition(Style.Position.RELATIVE).setVerticalAlign(Style.VerticalAlign.MIDDLE);

	}

}
