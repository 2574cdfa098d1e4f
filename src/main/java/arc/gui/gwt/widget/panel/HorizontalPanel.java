/*
 * Lays child widgets out in a row inside a GWT HorizontalPanel table, optionally placing a
 * fixed-width Spacer in front of each added widget. Spacers are added straight to the table, and
 * their widths are recorded per spacer and summed in _totalSpace. doLayoutChildren then shares
 * only the width left after spacers among children(), using DimensionUtil to pick each child's
 * width.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.dimension.DimensionUtil;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Spacer;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HorizontalPanel extends ContainerWidget implements HasSpacing {
	private com.google.gwt.user.client.ui.HorizontalPanel _panel = new com.google.gwt.user.client.ui.HorizontalPanel();
	/**
	 * Read only in doAdd, so changing it affects only widgets added afterwards.
	 */
	private int _spacing = 0;
	private int _totalSpace = 0;
	/**
	 * Maps each spacer to its width so that removal can subtract exactly that amount from
	 * _totalSpace.
	 */
	private Map<Widget, Integer> _spacerWidths = new HashMap<Widget, Integer>();

	public HorizontalPanel() {
		initWidget(_panel);
	}

	public void setFixedSize(boolean fixed) {
		// Sets the table's CSS table-layout: "fixed" or "auto".
		String value = fixed ? "fixed" : "auto";
		_panel.getElement().getStyle().setProperty("tableLayout", value);
	}

	@Override
	public void setSpacing(int spacing) {
		_spacing = spacing;
	}

	public void addSpacer(int width) {
		Spacer spacer = new Spacer(width, 1);
		_panel.add(spacer);
		_spacerWidths.put(spacer, width);
		_totalSpace += width;
	}

	public Iterator<Widget> iterator() {
		return _panel.iterator();
	}

	public Widget widget(int i) {
		return _panel.getWidget(i);
	}

	@Override
	protected void doAdd(Widget w, boolean layout) {
		// With spacing set, a spacer goes in front of every added widget, including the first.
		if (_spacing > 0) {
			Spacer spacer = new Spacer(_spacing, 1);
			_panel.add(spacer);
			_spacerWidths.put(spacer, _spacing);
			_totalSpace += _spacing;
		}
		_panel.add(w);
	}

	@Override
	protected boolean doRemove(Widget w, boolean layout) {
		int idx = _panel.getWidgetIndex(w);
		// Drops the spacer in front of the widget and takes its width off _totalSpace.
		if (idx > 0) {
			Widget prev = _panel.getWidget(idx - 1);
			// Only a Spacer is dropped, and it may be one put there by addSpacer rather than by
			// spacing. The null check covers spacers not recorded in the map.
			if (prev instanceof Spacer) {
				_panel.remove(idx - 1);
				Integer spacerWidth = _spacerWidths.remove(prev);
				if (spacerWidth != null) {
					_totalSpace -= spacerWidth;
				}
			}
		}
		return _panel.remove(w);
	}

	public void removeAll() {
		// Clears the table, the children list and the spacer bookkeeping together, without going
		// through doRemove for each widget.
		List<BaseWidget> childList = children();
		if (childList != null) {
			childList.clear();
		}
		_panel.clear();
		_spacerWidths.clear();
		_totalSpace = 0;
	}

	public void removeLast() {
		remove(_panel.getWidget(_panel.getWidgetCount() - 1));
	}

	@Override
	protected void doLayoutChildren() {

		if (!haveChildren()) {
			return;
		}

		// Spacer width is taken off first. For example, an inner width of 300 with two 5 px
		// spacers leaves 290 for the children.
		int width = innerWidth() - _totalSpace;
		int height = innerHeight();

		if (width > 0 && height > 0) {

			DimensionUtil.Value[] widths = DimensionUtil.computePreferredWidths(children().iterator(), width);
			// try/finally makes sure the resizing flag is cleared even if sizing a child throws.
			setResizing(true);
			try {
				for (DimensionUtil.Value entry : widths) {
					BaseWidget child = (BaseWidget) entry.widget;

					// A value of -1 means DimensionUtil gave no width for that child, so only its
					// height is set, and only when that height is proportional.
					if (entry.value == -1) {
						// Only apply changes to height for wrapped
						// widgets
						//
						if (child.hasProportionalHeight()) {
							setHeightWithOffsets(child, height, false);
							postLayoutAndLayoutChildren(child);
						}
					} else {

						// The case where we use a proportional layout
						//
						if (child.hasProportionalHeight()) {
							// In the case where we have a proportional height widget, we set both
							// the width and height.
							//
							this.resizeTo(child, entry.value, outerHeight(child, height), false);
						} else {
							// This widget doesn't need to set the height
							//
							setWidth(child, entry.value, false);
						}
						postLayoutAndLayoutChildren(child);
					}
				}
			} finally {
				setResizing(false);
			}
			setVisible(true);
		} else if (widthHasBeenSet() && heightHasBeenSet()) {

			// Both sizes have been set, yet no positive space is left after spacers and insets, so
			// the whole row is hidden.
			setVisible(false);

		} else if (widthHasBeenSet()) {

			// NOTE: We only do this if we're trying to early
			// load a size
			//
			DimensionUtil.Value[] widths = DimensionUtil.computePreferredWidths(children().iterator(), width);
			// Early sizing when only the width is known: widths are applied and heights are left
			// alone.
			setResizing(true);
			try {
				for (DimensionUtil.Value entry : widths) {
					BaseWidget child = (BaseWidget) entry.widget;

					if (entry.value != -1) {
						setWidth(child, entry.value, false);
					}
				}
			} finally {
				setResizing(false);
			}
			setVisible(true);

		} else {

			// With neither size set, the row falls back to the inherited layout.
			super.doLayoutChildren();

		}
	}

	public Widget widget() {
		return null;
	}

	public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {
		_panel.setHorizontalAlignment(align);
	}

	public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align) {
		_panel.setVerticalAlignment(align);
	}

	protected Widget lastWidget() {
		// This reads the table directly, so with spacing in use the result can be a Spacer; the
		// same holds for firstWidget, iterator and widget(int).
		return _panel.getWidget(_panel.getWidgetCount() - 1);
	}

	protected Widget firstWidget() {
		return _panel.getWidget(0);
	}

}
