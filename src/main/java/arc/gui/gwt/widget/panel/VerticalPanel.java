/*
 * A vertical stack on a GWT VerticalPanel. When spacing is set, a Spacer of that height goes
 * before each added child, and _totalSpace adds up the spacer heights. doLayoutChildren subtracts
 * _totalSpace from the inner height and lets DimensionUtil share out the rest. It then sizes each
 * child by its computed height and whether its width is proportional.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.dimension.DimensionUtil;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Spacer;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class VerticalPanel extends ContainerWidget implements HasSpacing {

	public VerticalPanel() {

		super();
		initWidget(_vp);
	}

	public void setFixedSize(boolean fixed) {
		String p = fixed ? "fixed" : "auto";
		_vp.getElement().getStyle().setProperty("tableLayout", p);
	}

	public void setSpacing(int s) {
		// Only affects children added later; spacers already in place keep their height.
		_s = s;
	}

	@Override
	protected void doAdd(Widget w, boolean layout) {
		// A spacer also goes before the first child: 3 children at spacing 5 add 3 spacers and a
		// _totalSpace of 15.
		if (_s > 0) {
			_vp.add(new Spacer(1, _s));
			_totalSpace += _s;
		}
		_vp.add(w);
	}

	@Override
	protected boolean doRemove(Widget w, boolean layout) {
		int idx = _vp.getWidgetIndex(w);
		// The spacer just before the widget is removed with it, and _totalSpace is reduced.
		if (idx > 0) {
			Widget pw = _vp.getWidget(idx - 1);
			if (pw instanceof Spacer) {
				_vp.remove(idx - 1);
				_totalSpace -= _s;
			}
		}
		return (_vp.remove(w));
	}

	public void insertChild(BaseWidget newWidget, BaseWidget beforeWidget) {

		int i = _vp.getWidgetIndex(beforeWidget);
		// getWidgetIndex returns -1 when beforeWidget is not in this panel.
		if (i == -1) {
			throw new IllegalArgumentException("beforeWidget not found");
		}
		adopt(newWidget);
		_vp.insert(newWidget, i);
		if (_s > 0) {
			// Inserted at the same index after the new widget, so the spacer ends up directly
			// before it, and its height is counted in _totalSpace.
			_vp.insert(new Spacer(1, _s), i);
			_totalSpace += _s;
		}

	}

	public void removeAll() {
		// Clears the children list directly as well as the GWT panel, and resets the spacer total
		// to 0.
		List<BaseWidget> cs = children();
		if (cs != null) {
			cs.clear();
		}
		_vp.clear();
		_totalSpace = 0;
	}

	public void removeLast() {
		// Spacers always come before children, so the last GWT widget is a child. On an empty
		// panel, getWidget(-1) throws.
		remove(_vp.getWidget(_vp.getWidgetCount() - 1));
	}

	@Override
	protected void doLayoutChildren() {
		if (!haveChildren()) {
			return;
		}
		ContainerWidget pp = parent();
		boolean pis = parentIsSelf();
		int width = pis ? innerWidth(pp) : innerWidth();
		// With an inner height of 300 and _totalSpace of 10, 290px is shared among the children.
		int height = (pis ? innerHeight(pp) : innerHeight()) - _totalSpace;
		if ((width > 0) && (height > 0)) {

			DimensionUtil.Value[] heights = DimensionUtil.computePreferredHeights(
					children().iterator(), height);

			// The resizing flag is set around the loop and cleared in finally, even if sizing a
			// child throws.
			setResizing(true);
			try {
				for (DimensionUtil.Value dv : heights) {
					BaseWidget bw = (BaseWidget) dv.widget;
					// A value of -1 means no height was computed, so only a proportional-width
					// child is given the width.
					if (dv.value == -1) {
						if (bw.hasProportionalWidth()) {
							setWidthWithOffsets(bw, width, false);
							postLayoutAndLayoutChildren(bw);
						}
					} else {
						if (bw.hasProportionalWidth()) {
							resizeTo(bw, outerWidth(bw, width), dv.value, false);
						} else {
							setHeight(bw, dv.value, false);
						}
						postLayoutAndLayoutChildren(bw);
					}
				}
			} finally {
				setResizing(false);
			}
			setVisible(true);
		} else if (widthHasBeenSet() && heightHasBeenSet()) {
			setVisible(false);
		} else {
			super.doLayoutChildren();
		}
	}

	public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {
		_vp.setHorizontalAlignment(align);
	}

	protected Widget lastWidget() {
		return _vp.getWidget(_vp.getWidgetCount() - 1);
	}

	protected Widget firstWidget() {
		return _vp.getWidget(0);
	}

	private int _totalSpace = 0;
	private int _s = 0;
	private com.google.gwt.user.client.ui.VerticalPanel _vp = new com.google.gwt.user.client.ui.VerticalPanel();

}
