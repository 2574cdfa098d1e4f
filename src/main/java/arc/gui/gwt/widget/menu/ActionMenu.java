/*
 * Renders a Menu as an auto-hiding popup with one table row per action entry: an icon cell, a
 * label or custom widget, and a 2-column separator row for each Separator. Hovering a row applies
 * the theme rollover and may show the entry's description as a tooltip. Clicking an enabled row
 * runs the entry with this menu as argument. showAt positions the popup inside the root panel
 * bounds after its size is known. Closing the popup calls hidden, which hides each action entry
 * and calls the menu's postShow, matching the preShow done on show.
 */
package arc.gui.gwt.widget.menu;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.theme.ThemeRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.RepeatedImage;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.line.HorizontalLine;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.popup.PopupCloseHandler;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.table.Table;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.image.ImageWidgetRegistry;
import arc.gui.menu.ActionEntry;
import arc.gui.menu.DynamicMenuListener;
import arc.gui.menu.Entry;
import arc.gui.menu.EntryListener;
import arc.gui.menu.Menu;
import arc.gui.menu.Separator;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.user.client.Event;

import java.util.List;

public class ActionMenu {

	public static final Image TITLE_BAR_BACKGROUND = new RepeatedImage("resources/images/menu/Menu-01.png",
			RepeatedImage.Repeat.X);

	private Menu _menu;
	private PopupPanel _pup;
	/**
	 * Row currently carrying the rollover style; only one row is highlighted at a time.
	 */
	private Table.Row _highlight;
	/**
	 * Tooltip opened for the highlighted row, closed whenever the highlight moves or an entry
	 * runs.
	 */
	private ToolTipController.VisibleTip _toolTip;

	public ActionMenu(Menu m) {
		this(m, false);
	}

	public ActionMenu(Menu m, boolean contextMenu) {
		_menu = m;
		_pup = new PopupPanel();
		_pup.setAutoHideEnabled(true);
		// Any close, including auto-hide from a click outside, goes through hidden so entries and
		// postShow are handled.
		_pup.addCloseHander(new PopupCloseHandler() {
			@Override
			public void closed(PopupPanel p) {
				hidden();
			}
		});
		_toolTip = null;
		VerticalPanel vp = new VerticalPanel();
		vp.setPaddingTop(5);
		vp.setPaddingBottom(5);
		vp.setBackgroundColour(new RGB(248, 248, 248));
		vp.setBorderRadius(5);
		// Context menus get a larger, softer shadow than pull-down menus.
		if (contextMenu) {
			vp.setBoxShadow(2, 5, 10, 10, new RGBA(0, 0, 0, 0.3));
		} else {
			vp.setBoxShadow(2, 4, 5, 5, new RGBA(0, 0, 0, 0.3));
		}
		vp.setOverflow(Style.Overflow.HIDDEN);
		if (m != null) {
			if (m.showTitle()) {
				String title = m.label();
				if (title != null) {
					Label l = new Label(title);
					l.setFontFamily("helvetica");
					l.setFontWeight(Style.FontWeight.BOLD);
					l.setColour(RGB.GREY_999);
					l.setMarginLeft(5);
					l.setMarginTop(2);
					l.setWidth100();
					l.setHeight(20);
					vp.add(l);
				}
			}
			Table t = new Table();
			t.setCellPadding(4);
			t.setMinWidth(160);
			// The table is filled inside a bulk change, and the finally block ends it even when a
			// nested menu aborts the build.
			t.beginBulkChange();
			try {
				List<Entry> es = m.entries();
				if (es != null) {
					for (Entry e : es) {
						if (e instanceof ActionEntry) {
							ActionEntry ae = (ActionEntry) e;
							add(t, ae);
						} else if (e instanceof Separator) {
							addSeparator(t);
						} else if (e instanceof Menu) {
							// A nested Menu entry aborts construction with an exception; entry
							// types other than the three tested are skipped.
							throw new RuntimeException("Sub-menus not supported yet");
						}
					}
				}
			} finally {
				t.endBulkChange();
			}
			t.addRowOverHandler(new Table.RowOverHandler() {

				@Override
				public void over(Table.Row r, MouseEvent event) {
					if (_highlight == r) {
						return;
					}
					if (_highlight != null) {
						ThemeRegistry.current().listRollover().revokeFrom(_highlight);
						hideToolTip();
					}
					_highlight = r;
					if (_highlight != null) {
						ActionEntry ae = (ActionEntry) _highlight.data();
						// Separator rows carry no data, so hovering one removes the previous
						// highlight without applying a new one.
						if (ae == null) {
							return;
						}
						ThemeRegistry.current().listRollover().applyTo(_highlight);
						if (ae.description() != null) {
							// The tooltip is anchored at the row's bottom-right corner, scaled
							// into root panel coordinates.
							_toolTip = ToolTipController.displayToolTip(Event.as(event.getNativeEvent()),
									RootPanel.scale(r.element().getAbsoluteRight()),
									RootPanel.scale(r.element().getAbsoluteBottom()), ae.description());
						}
					}
				}
			});
			t.addRowClickHandler(new Table.RowClickHandler() {

				@Override
				public void clicked(Table.Row r, ClickEvent event) {
					// Separator rows and disabled entries ignore clicks.
					ActionEntry ae = (ActionEntry) r.data();
					if (ae == null) {
						return;
					}
					if (!ae.enabled()) {
						return;
					}
					hideToolTip();
					ae.execute(ActionMenu.this);
				}
			});
			vp.add(t);
		}
		_pup.setContent(vp);
		_highlight = null;
	}

	protected ActionMenu() {
	}

	private void hideToolTip() {
		if (_toolTip != null) {
			_toolTip.hide();
			_toolTip = null;
		}
	}

	private void add(Table t, ActionEntry ae) {
		Table.Row r = t.addRow();
		t.setVerticalAlign(Style.VerticalAlign.MIDDLE);
		// The entry is stored on the row so the hover and click handlers can get it back from the
		// row.
		r.setData(ae);
		final SimplePanel icon = new SimplePanel();
		icon.setWidth(14);
		icon.setHeight(14);
		if (ae.icon() != null) {
			BaseWidget bw = ImageWidgetRegistry.create(ae.icon().resize(14, 14));
			bw.setDisplay(Display.BLOCK);
			icon.setContent(bw);
		}
		Table.Cell cell = r.addCell(icon);
		cell.setWidth(16);
		BaseWidget mew = ae.widget();
		if (mew == null) {
			HTML l = new HTML(ae.label());
			l.setCursor(Style.Cursor.DEFAULT);
			// Grey marks a disabled entry only on the default label; a custom widget is greyed
			// later by the listener.
			if (!ae.enabled()) {
				l.setColour(RGB.GREY_BBB);
			}
			mew = l;
		}
		mew.setPaddingRight(5);
		mew.setFontSize(10);
		final BaseWidget cellw = mew;
		r.addCell(mew);
		// Keeps the row in step with the entry: a new icon replaces the old one, and a disabled
		// entry shows a grey label and an icon at 30% opacity.
		ae.addListener(new EntryListener() {

			@Override
			public void changeInAction() {
				arc.gui.image.Image i = ae.icon();
				if (i != null) {
					BaseWidget bw = ImageWidgetRegistry.create(i.resize(14, 14));
					bw.setDisplay(Display.BLOCK);
					icon.setContent(bw);
				}
				if (ae.enabled()) {
					cellw.setColour(RGB.BLACK);
					icon.setOpacity(1);
				} else {
					cellw.setColour(RGB.GREY_BBB);
					icon.setOpacity(0.3);
				}
			}

			@Override
			public void disabled() {
				cellw.setColour(RGB.GREY_BBB);
				icon.setOpacity(0.3);
			}

			@Override
			public void enabled() {
				cellw.setColour(RGB.BLACK);
				icon.setOpacity(1);
			}
		});
	}

	private void addSeparator(Table t) {
		Table.Row r = t.addRow();
		Table.Cell c = r.addCell(new HorizontalLine(1, RGB.GREY_BBB) {
			@Override
			public void setParent(ContainerWidget cw, boolean self) {
				// Intentionally ignored
			}
		});
		// Spans both the icon column and the label column.
		c.setSpan(2);
	}

	public void showAt(NativeEvent e) {
		showAt(RootPanel.scale(e.getClientX()), RootPanel.scale(e.getClientY()));
	}

	public void showAt(Event e) {
		showAt(RootPanel.scale(e.getClientX()), RootPanel.scale(e.getClientY()));
	}

	public void showAt(int x, int y) {
		if (_menu != null) {
			_menu.preShow();
		}
		// Maximum z-index keeps the menu above overlays such as a busy mask.
		_pup.setZIndex(Integer.MAX_VALUE);
		_pup.setPopupPositionAndShow(new com.google.gwt.user.client.ui.PopupPanel.PositionCallback() {

			@Override
			public void setPosition(int offsetWidth, int offsetHeight) {
				int xx = x;
				int yy = y;
				int mw = RootPanel.width();
				// Keeps a 2-pixel margin from the right edge, for example x 900, menu width 200
				// and root width 1000 give 900+200+2 > 1000, so x becomes 1000-200-2 = 798; the
				// bottom edge is handled the same way.
				if (xx + offsetWidth + 2 > mw) {
					xx = mw - offsetWidth - 2;
				}
				int mh = RootPanel.height();
				if (yy + offsetHeight + 2 > mh) {
					yy = mh - offsetHeight - 2;
				}
				_pup.setPopupPosition(xx, yy);
			}
		});
	}

	public void show() {
		// Unlike showAt, this calls preShow without a null check.
		_menu.preShow();
		_pup.show();

	}

	public void hide() {
		_pup.hide();
	}

	protected void hidden() {
		List<Entry> es = _menu.entries();
		for (Entry e : es) {
			if (e instanceof ActionEntry) {
				((ActionEntry) e).hide();
			}
		}
		_menu.postShow();
	}

	public static void showAt(int ex, int ey, final Menu cm) {
		showAt(ex, ey, cm, null);
	}

	/**
	 * Builds the menu asynchronously and refreshes it before showing. The override runs the
	 * base hidden handling, then the hide handler.
	 */
	public static void showAt(final int ex, final int ey, final Menu cm, final MenuHideHandler hh) {
		if (cm == null) {
			return;
		}
		cm.create(new DynamicMenuListener() {

			@Override
			public void created(Menu m) {
				if (m != null && m.hasEntries()) {
					// The menu is refreshed before the popup is built, so entry state is current
					// when shown.
					m.refresh();
					ActionMenu am = new ActionMenu(m) {
						@Override
						public void hidden() {
							super.hidden();
							if (hh != null) {
								hh.hidden();
							}
						}
					};
					ToolTipController.hideToolTip();
					am.showAt(ex, ey);
				}
			}
		});
	}
}
