/*
 * Stacks added widgets vertically inside an absolute panel, wrapping each in a Content cell and
 * placing a draggable Separator between each adjacent pair. doLayoutChildren gets heights from
 * DimensionUtil, then places cells and separators top to bottom by a running offset and sizes the
 * panel to the total. The first layout, and the first after a detach, uses preferred heights,
 * sharing the leftover proportion among unspecified ones; later layouts run only when the panel's
 * height is proportional. Index-based methods route a panel to the separator below or above it,
 * which moves the boundary and rebalances the two neighbouring cells.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dimension.Dimension;
import arc.gui.gwt.dimension.DimensionParser;
import arc.gui.gwt.dimension.DimensionUtil;
import arc.gui.gwt.dimension.NormalizedDimension;
import arc.gui.gwt.dimension.UnspecifiedDimension;
import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.MoveDragSource;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.LinearGradient;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class VerticalSplitPanel extends ContainerWidget {

	public static final Image HANDLE_BACKGROUND = new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, new Colour[]{ RGB.GREY_AAA, RGB.GREY_EEE, RGB.GREY_AAA });

	/**
	 * Absolute container holding both the Content cells and the Separators, so each is positioned
	 * by an explicit top offset.
	 */
	private AbsolutePanel _ap;
	/**
	 * Cells in insertion order; separator k sits between cell k and cell k+1, so there is always
	 * one fewer separator than cells.
	 */
	private List<Content> _cws;
	private List<Separator> _ss;
	private int _separatorHeight;
	/**
	 * True until a layout completes; it selects preferred-height sizing and makes index setters
	 * change only sizes or visibility, without rebalancing neighbours.
	 */
	private boolean _initial;

	static {
		// Separators take a grey gradient with lighter top and darker bottom borders and a
		// row-resize cursor.
		Style s = StyleRegistry.register(VerticalSplitPanel.class);
		s.relate(StyleRegistry.register(Separator.class)
				.setBackgroundImage(HANDLE_BACKGROUND)
				.setBackgroundColour(RGB.GREY_DDD)
				.setBorderTop(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, RGB.GREY_AAA)
				.setBorderBottom(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, RGB.GREY_999)
				.setCursor(com.google.gwt.dom.client.Style.Cursor.ROW_RESIZE));
	}

	/**
	 * Absolutely positioned, full-width, overflow-hidden cell that answers height questions from
	 * its own settings first and from the wrapped widget second.
	 */
	private class Content extends SimplePanel {
		private Widget _w;
		public Content(Widget w) {
			_w = w;
			super.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
			add(w, false);
			super.setWidth100();
			super.setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN);
		}
		@Override
		public int height() {
			if (super.heightHasBeenSet()) {
				return super.height();
			} else if (_w instanceof BaseWidget) {
				return ((BaseWidget) _w).height();
			} else {
				// A plain widget's height comes from its inline CSS height string, resolved
				// against a base of 1.0.
				return (int) DimensionParser.parse(_w.getElement().getStyle().getHeight()).transform(1.0);
			}
		}
		@Override
		public Dimension preferredHeight() {
			if (super.preferredHeightSet()) {
				return super.preferredHeight();
			} else if (_w instanceof BaseWidget) {
				return ((BaseWidget) _w).preferredHeight();
			} else {
				return DimensionParser.parse(_w.getElement().getStyle().getHeight());
			}
		}
		@Override
		public boolean hasProportionalHeight() {
			if (super.hasProportionalHeight()) {
				return true;
			} else if (_w instanceof BaseWidget) {
				return ((BaseWidget) _w).hasProportionalHeight();
			} else {
				return false;
			}
		}
		@Override
		public ContainerWidget parent() {
			// Reports the split panel, not the absolute panel it is physically added to, as its
			// parent for layout purposes.
			return VerticalSplitPanel.this;
		}
		@Override
		protected void doLayoutChildren() {
			Widget widget = widget();
			if (widget instanceof BaseWidget) {
				BaseWidget bw = (BaseWidget) widget;
				// The child is sized to the cell's width and height minus its own outer extras;
				// when resizeTo returns false the child's layout is run directly so it still lays
				// out.
				int w = BaseWidget.outerWidth(bw, width());
				int h = BaseWidget.outerHeight(bw, height());
				if (! bw.resizeTo(w, h)) {
					BaseWidget.doLayout(bw);
				}
			}
		}
	}

	private class Separator extends SimplePanel {
		/**
		 * Last top set through setTop, used to shift the separator by a height difference without
		 * reading the DOM.
		 */
		private int _y;
		private int _separatorHeight;
		private Content _a;
		private Content _b;
		/**
		 * Working heights of the upper cell, lower cell and their combined total, filled by
		 * dragging or by the setters before changeInWidgetLayout applies them.
		 */
		private int _ah;
		private int _bh;
		private int _th;
		public Separator(int separatorHeight, Content a, Content b) {
			_separatorHeight = separatorHeight;
			_a = a;
			_b = b;
			super.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
			// Highest z-index keeps the handle above both neighbouring cells so it can always be
			// grabbed.
			super.setZIndex(Integer.MAX_VALUE);
			setLineHeight(0);
			int sh = separatorHeight;
			// A non-positive height still gets a 1 pixel handle, though the stored separator
			// height keeps the given value.
			if (sh <= 0) {
				sh = 1;
			}
			setHeight(sh);
			setWidth100();
			DragAndDrop.makeDraggable(new MoveDragSource() {
				public com.google.gwt.dom.client.Style.Cursor beginDrag(int x, int y) {
					// The combined height is captured at drag start so endDrag can give the lower
					// cell whatever the upper one no longer uses.
					_ah = _a.height();
					_bh = _b.height();
					_th = _ah + _bh;
					setBackgroundColour(RGB.GREY_AAA);
					return com.google.gwt.dom.client.Style.Cursor.COL_RESIZE;
				}
				public void moveTo(int x, int y) {
					// Clamps the pointer so the separator's centre stays between the panel top
					// plus half its height and the bottom of the lower cell (or the upper one if
					// the lower is hidden). Example: panel top 100, height 4, pointer at 90 gives
					// sy 102 and a top of 0.
					int at = parent().absoluteTop();
					int hsh = separatorHeight / 2;
					int sy = y;
					if (sy < at + hsh) { sy = at + hsh; }
					int bb = (b.isVisible()) ? b.absoluteBottom() : a.absoluteBottom();
					if (sy + hsh > bb) { sy = bb - hsh; }
					int st = sy - at - hsh;
					setTop(st);
				}
				public void endDrag() {
					// The upper cell ends where the separator now starts; the lower cell starts
					// below the separator and keeps the rest of the captured total, never less
					// than 0. Example: total 500, upper now 320, lower 180.
					int ah = absoluteTop() - a.absoluteTop();
					a.setHeight(ah);
					b.setTop(bottom());
					int bh = _th - ah;
					if (bh < 0) bh = 0;
					b.setHeight(bh);
					setBackgroundColour(RGB.GREY_DDD);
				}
				public Widget widget() {
					return Separator.this;
				}
				public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
					return addDomHandler(handler, MouseDownEvent.getType());
				}
				public void fireEvent(GwtEvent<?> event) {
					Separator.this.fireEvent(event);
				}
				public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
					return addDomHandler(handler, MouseMoveEvent.getType());
				}
				public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
					return addDomHandler(handler, MouseUpEvent.getType());
				}
				public boolean isDragDown(MouseDownEvent event) {
					return true;
				}
				public boolean willBeDropped() {
					return false;
				}
			});
		}
		@Override
		public void setTop(int y) {
			super.setTop(y);
			_y = y;
		}
		public int topWidgetHeight() {
			return _a.height();
		}
		public int bottomWidgetHeight() {
			return _b.height();
		}
		public boolean topWidgetVisible() {
			return _a.visible();
		}
		public boolean bottomWidgetVisible() {
			return _b.visible();
		}
		public void setTopWidgetVisible(boolean visible, boolean layout) {
			// Nothing happens when the visibility already matches; without layout only the cell
			// and separator flags change.
			if (_a.visible() == visible) return;
			if (layout) {
				_ah = _a.height();
				_bh = _b.height();
				if (visible) {
					// Showing: the lower cell gives up the upper cell's height plus the separator.
					// Example: upper 100, lower 400, separator 2 gives total 398, and
					// changeInWidgetLayout sets the lower to 298. Hiding: the lower cell grows to
					// 100+400+2 = 502 and moves to the top.
					_th = _bh - _separatorHeight;
					setTop(_ah);
				} else {
					_th = _ah + _bh + _separatorHeight;
				}
				_a.setVisible(visible);
				super.setVisible(visible);
				if (visible) {
					_a.reconfigureLayout();
				}
				changeInWidgetLayout();
			} else {
				_a.setVisible(visible);
				super.setVisible(visible);
			}
		}
		public void setBottomWidgetVisible(boolean visible, int baseHeight, boolean layout) {
			if (_b.visible() == visible) return;
			if (layout) {
				_ah = _a.height();
				_bh = _b.height();
				if (visible) {
					// Showing: the upper cell shrinks by the lower cell's height plus the
					// separator, and baseHeight (heights of cells above the upper one) offsets the
					// separator's position. Example: upper 500, lower 100, separator 2 gives upper
					// 398. Hiding: the upper cell takes all 602.
					_th = _ah - _separatorHeight;
					_ah = _th - _bh;
					setTop(baseHeight + _ah);
				} else {
					_th = _ah + _bh + _separatorHeight;
					_ah = _th;
				}
				_b.setVisible(visible);
				super.setVisible(visible);
				if (visible) {
					_b.reconfigureLayout();
				}
				changeInWidgetLayout();
			} else {
				_b.setVisible(visible);
				super.setVisible(visible);
			}
		}
		public void setTopWidgetHeight(int h, boolean layout) {
			// Rebalancing needs both cells to have set heights; otherwise only the upper cell's
			// height is set and its preferred height cleared, leaving layout to place things.
			if (layout && _a.heightHasBeenSet() && _b.heightHasBeenSet()) {
				_th = _a.height() + _b.height();
				_ah = h;
				// Moves the separator by the change in the upper height. Example: upper 200, lower
				// 300, new 150: separator moves up 50 and the lower cell becomes 350.
				setTop(_y - _a.height() + h);
				_bh = _b.height();
				changeInWidgetLayout();
			} else {
				_a.setHeight(h);
				_a.setPreferredHeight(null);
			}
		}
		public void setBottomWidgetHeight(int h, boolean layout) {
			if (layout && _a.heightHasBeenSet() && _b.heightHasBeenSet()) {
				_th = _a.height() + _b.height();
				// The upper cell takes what the combined height leaves, never below 0. Example:
				// upper 200, lower 300, new lower 100: upper becomes 400 and the separator moves
				// down 200.
				_ah = _th - h;
				if (_ah < 0) _ah = 0;
				_bh = h;
				setTop(_y - _a.height() + _ah);
				changeInWidgetLayout();
			} else {
				_b.setHeight(h);
				_b.setPreferredHeight(null);
			}
		}
		// Applies _ah/_bh/_th to both widgets, keeping their combined height at _th.
		private void changeInWidgetLayout() {
			// With the upper cell hidden it counts as 0 high and the lower cell moves to the top.
			int ah;
			if (_a.visible()) {
				ah = _ah;
				_a.setHeight(_ah);
				if (_b.visible()) _b.setTop(bottom());
			} else {
				ah = 0;
				_b.setTop(0);
			}
			// When the parts no longer add up to the total, a shown lower cell absorbs the
			// difference; otherwise the upper cell takes the whole total.
			if (ah + _bh != _th) {
				if (_b.isVisible()) {
					_bh = _th - ah;
				} else {
					_a.setHeight(_th);
				}
			}
			if (_b.visible()) {
				_b.setHeight(_bh);
			}
		}
	}

	public VerticalSplitPanel() {
		this(2);
	}

	public VerticalSplitPanel(int separatorWidth) {
		_ap = new AbsolutePanel();
		_cws = new ArrayList<Content>();
		_ss = new ArrayList<Separator>();
		_separatorHeight = separatorWidth;
		_initial = true;
		initWidget(_ap);
	}

	@Override
	public void doAdd(Widget w, boolean layout) {
		Content c = new Content(w);
		// Every cell after the first gets a separator linking it to the previous cell, added
		// before the cell itself.
		if (_cws.size() > 0) {
			addSeparatorFor(_cws.get(_cws.size() - 1), c);
		}
		_ap.add(c, layout);
		_cws.add(c);
	}

	@Override
	public boolean doRemove(Widget w, boolean layout) {
		return false;
	}

	private void addSeparatorFor(Content a, Content b) {
		Separator ss = new Separator(_separatorHeight, a, b);
		_ap.add(ss);
		_ss.add(ss);
	}

	/**
	 * Sums the heights of visible cells with set heights before the given index; separators are
	 * not included.
	 */
	private int totalHeight(int before) {
		int h = 0;
		for (int i = 0; i < before; i++) {
			Content c =	_cws.get(i);
			if (c.visible() && c.heightHasBeenSet()) {
				h += c.height();
			}
		}
		return h;
	}

	public void setPanelVisible(int i, boolean visible) {
		// A panel with a separator below is that separator's upper cell; the last panel is the
		// lower cell of the final separator; a lone panel is changed directly.
		if (i < _ss.size()) {
			Separator ss = _ss.get(i);
			ss.setTopWidgetVisible(visible, ! _initial);
		} else if (i > 0) {
			Separator ss = _ss.get(i - 1);
			ss.setBottomWidgetVisible(visible, totalHeight(i - 1), ! _initial);
		} else {
			_cws.get(i).setVisible(visible);
		}
	}

	public int panelHeight(int i) {
		if (i < _ss.size()) {
			Separator ss = _ss.get(i);
			return ss.topWidgetHeight();
		} else if (i > 0) {
			Separator ss = _ss.get(i - 1);
			return ss.bottomWidgetHeight();
		} else {
			return _cws.get(i).height();
		}
	}

	public void setPanelHeight(int i, int height) {
		if (i < _ss.size()) {
			Separator ss = _ss.get(i);
			ss.setTopWidgetHeight(height, ! _initial);
		} else if (i > 0) {
			Separator ss = _ss.get(i - 1);
			ss.setBottomWidgetHeight(height, ! _initial);
		} else {
			_cws.get(i).setHeight(height);
		}
	}

	@Override
	protected void doLayoutChildren() {
		if (_cws.isEmpty()) return;
		// After the first layout, only a proportional panel height can change the cells, so a
		// fixed-height panel keeps the user's separator positions.
		if (! _initial && ! hasProportionalHeight()) return;
		DimensionUtil.Value[] heights = computeContentHeights(_initial);
		int wi = 0;
		int off = 0;
		int si = 0;
		int width = width();
		int ph = 0;
		for (Content c: _cws) {
			if (heights[wi] == null) {
				// A null entry leaves the cell unplaced; a proportional cell without fixed height
				// is only sized from its preferred height against the panel height.
				if (! c.hasFixedHeight() && c.hasProportionalHeight()) {
					Dimension pd = c.preferredHeight();
					c.setHeight((int) pd.transform(height()));
				}
			} else {
				int height = heights[wi].value;
				if (height == -1) {
					throw new AssertionError("Horizontal split panel cannot have members with unspecified widths");
				}
				boolean visible = true;
				if (heights[wi].widget instanceof BaseWidget) {
					BaseWidget bw = (BaseWidget) heights[wi].widget;
					visible = bw.visible();
				}
				if (visible) {
					// Heights of hidden cells are carried in ph and added to the next visible
					// cell. Example: 100, hidden 200, 300 with separator 2 gives tops 0 and 102,
					// with the last cell 500 high and panel height 602.
					height += ph;
					ph = 0;
					c.setTop(off);
					off += height;
					resizeTo(c, outerWidth(c, width), height, false);
					postLayoutAndLayoutChildren(c);
					if (si < _ss.size()) {
						Separator s = _ss.get(si);
						if (s.visible()) {
							s.setTop(off);
							off += _separatorHeight;
							s.setWidth(width());
						}
					}
				} else {
					ph += height;
				}
				// The separator index advances for hidden cells too, so the separator after a
				// hidden cell is not placed.
				si++;
			}
			wi++;
		}
		// The panel's height becomes the summed offset of placed cells and separators.
		setHeight(off, false);
		_initial = false;
	}

	private DimensionUtil.Value[] computeContentHeights(boolean initial) {
		ContainerWidget pp = parent();
		boolean pis = parentIsSelf();
		int height;
		if (isHeight100()) {
			height = pis ? innerHeight(pp) : innerHeight();
		} else {
			// Without a 100% height the space is treated as unbounded.
			height = Integer.MAX_VALUE;
		}
		int totalSeparatorHeight = 0;
		for (Separator s: _ss) {
			if (s.isVisible()) {
				totalSeparatorHeight += _separatorHeight;
			}
		}
		// Only visible separators take space; the remainder is clamped so it is never negative.
		int availableHeight = height - totalSeparatorHeight;
		if (availableHeight < 0) availableHeight = 0;
		if (initial) {
			distributeUnspecifiedHeights();
			return DimensionUtil.computePreferredHeights(_cws.iterator(), availableHeight, false);
		} else {
			return DimensionUtil.computeHeights(_cws.iterator(), availableHeight);
		}
	}

	// Shares the proportion left over by normalized heights among contents with unspecified heights.
	private void distributeUnspecifiedHeights() {
		double total = 0.0;
		int nbUnspecified = 0;
		for (Content c: _cws) {
			if (! c.heightHasBeenSet()) {
				Dimension ph = c.preferredHeight();
				if (ph instanceof NormalizedDimension) {
					NormalizedDimension nd = (NormalizedDimension) ph;
					total += nd.value();
				} else if (ph instanceof UnspecifiedDimension) {
					nbUnspecified++;
				}
			}
		}
		// Example: one normalized 0.5 and two unspecified cells gives each 0.25; if normalized
		// shares exceed 1.0, the unspecified ones split 0.1 between them.
		if (nbUnspecified > 0) {
			double value;
			if (total > 1.0) {
				value = 0.1 / (double) nbUnspecified;
			} else {
				value = (1.0 - total) / (double) nbUnspecified;
			}
			for (Content c: _cws) {
				if (! c.heightHasBeenSet()) {
					Dimension ph = c.preferredHeight();
					if (ph instanceof UnspecifiedDimension) {
						c.setPreferredHeight(value);
					}
				}
			}
		}
	}

	@Override
	protected void onDetach() {
		super.onDetach();
		// Re-attaching then repeats first-layout sizing from preferred heights.
		_initial = true;
	}
}
