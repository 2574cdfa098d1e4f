/*
 * Shows a modal busy indicator over a container by adding two overlays: a translucent glass panel
 * that covers it, and a centring panel that holds the status widget. setBusyStatus only stores the
 * widget and cancel handler while the mask is hidden. showNow builds the overlays and then
 * re-applies the stored status, so status and show may be called in either order. show with a
 * delay marks the mask as showing at once but adds the overlays later from a timer, and hide
 * cancels that timer. Each hide drops both overlays, so the next show builds fresh ones.
 */
package arc.gui.gwt.widget.mask;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanHaveOverlay;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.message.IconAndMessage;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.image.StandardImages;
import arc.mf.client.future.AnyFutureResult;
import arc.mf.client.future.Future;
import arc.mf.client.util.Execute;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

public class BusyMask {

	private static class DefaultPanel extends SimplePanel {
		// Nothing
	}

	static {
		// Default frame for a plain status widget: a rounded black box at 70% opacity, laid out
		// inline so it sizes to its content.
		StyleRegistry.register(DefaultPanel.class).setDisplay(Display.INLINE_BLOCK).setBorderRadius(10)
				.setBackgroundColour(RGB.BLACK.withAlpha(0.7)).setPadding(10);
	}

	/**
	 * Container that receives and later loses the two overlay widgets.
	 */
	private CanHaveOverlay _cw;
	private boolean _glass;
	/**
	 * Glass overlay; null whenever it is not attached, which lets removeGlass tell whether there
	 * is anything to remove.
	 */
	private SimplePanel _gw;
	private CenteringPanel _cp;
	/**
	 * Set as soon as show is called, even while a delayed show is still pending.
	 */
	private boolean _showing;
	private Widget _w;
	private BusyMaskCancelHandler _ch;
	/**
	 * Pending delayed show; null when no timer is outstanding.
	 */
	private Timer _later;

	public BusyMask() {
		this((CanHaveOverlay) RootPanel.container());
	}

	public BusyMask(CanHaveOverlay cw) {
		_cw = cw;
		_glass = true;
		_gw = null;
		_showing = false;
	}

	public void setGlassEnabled(boolean glass) {
		_glass = glass;
	}

	public void setBusyStatus(String s, BusyMaskCancelHandler ch) {
		IconAndMessage im = new IconAndMessage(16);
		im.setMessageHTML(StandardImages.BUSY, s);
		im.setFontColour(RGB.WHITE);
		setBusyStatus(im, ch);
	}

	/**
	 * Widgets are built only when the centring panel exists; otherwise the values are kept for
	 * showNow.
	 */
	public void setBusyStatus(Widget w, BusyMaskCancelHandler ch) {
		_w = w;
		_ch = ch;
		if (_cp != null) {
			BaseWidget bw = null;
			if (w instanceof BaseWidget) {
				BaseWidget ww = (BaseWidget) w;
				// A BaseWidget that fits to its parent is used as is; any other widget is wrapped
				// in the black DefaultPanel frame.
				if (ww.willFitToParent()) {
					bw = ww;
				}
			}
			if (bw == null) {
				DefaultPanel sp = new DefaultPanel();
				bw = sp;
				// With no handler the frame holds only the widget; with one, a Cancel button bar
				// is stacked below it.
				if (ch == null) {
					sp.setContent(w);
				} else {
					VerticalPanel vp = new VerticalPanel();
					vp.setBackgroundColour(RGBA.TRANSPARENT);
					vp.add(w);
					vp.setSpacing(10);
					ButtonBar bb = new ButtonBar(ButtonBar.Alignment.CENTER);
					bb.setBackgroundColour(RGBA.TRANSPARENT);
					Button cb = new Button("Cancel");
					cb.addClickHandler(new ClickHandler() {

						@Override
						public void onClick(ClickEvent event) {
							// Disabling the button first stops a second click from calling cancel
							// again.
							cb.disable();
							ch.cancel();
						}
					});
					bb.add(cb);
					vp.add(bb);
					sp.add(vp);
				}
			}
			_cp.setContent(bw);
		}
	}

	public boolean showing() {
		return _showing;
	}

	public void show() {
		show(0);
	}

	/**
	 * A second call while showing, including while a delayed show is pending, does nothing.
	 */
	public void show(int delay) {
		if (showing()) {
			return;
		}
		if (_later != null) {
			_later.cancel();
			_later = null;
		}
		if (delay == 0) {
			showNow();
		} else {
			_later = Execute.later(delay, new Runnable() {

				@Override
				public void run() {
					_later = null;
					// If hide ran before the timer fired, showing() is false and no overlays are
					// added.
					if (showing()) {
						showNow();
					}
				}
			});
		}
		// Setting this even for a delayed show lets hide cancel the pending timer. For example,
		// show(500) then hide() after 200 ms cancels the timer, and the remove methods find null
		// panels and return.
		_showing = true;
	}

	private void showNow() {
		addGlass();
		addCenteringPanel();
		// The status may have been set while the panel did not exist yet, so it is applied now.
		if (_w != null) {
			setBusyStatus(_w, _ch);
		}
	}

	public void hide() {
		if (!showing()) {
			return;
		}
		if (_later != null) {
			_later.cancel();
			_later = null;
		}
		removeCenteringPanel();
		removeGlass();
		_showing = false;
	}

	private void addGlass() {
		// With glass disabled only the centring panel is shown, and removeGlass finds null and
		// does nothing.
		if (!_glass) {
			return;
		}
		if (_gw == null) {
			_gw = new SimplePanel();
			_gw.setPosition(Style.Position.ABSOLUTE);
			_gw.setLeft(0);
			_gw.setTop(0);
			_gw.setWidth100();
			_gw.setHeight100();
			_gw.setBackgroundColour(RGB.BLACK);
			_gw.setOpacity(0.4);
			// Maximum z-index keeps the glass above the container's other content.
			_gw.setZIndex(Integer.MAX_VALUE);
		}
		_cw.addOverlay(_gw);
	}

	private void removeGlass() {
		if (_gw == null) {
			return;
		}
		_cw.removeOverlay(_gw);
		_gw = null;
	}

	private void addCenteringPanel() {
		if (_cp == null) {
			_cp = new CenteringPanel() {
				@Override
				public void doLayoutChildren() {
					super.doLayoutChildren();
				}
			};
			_cp.setPosition(Style.Position.ABSOLUTE);
			_cp.setLeft(0);
			_cp.setTop(0);
			_cp.setWidth100();
			_cp.setHeight100();
			_cp.setZIndex(Integer.MAX_VALUE);
		}
		_cw.addOverlay(_cp);
	}

	private void removeCenteringPanel() {
		if (_cp == null) {
			return;
		}
		// Dropping the panel means a setBusyStatus call made while hidden only stores its
		// arguments.
		_cw.removeOverlay(_cp);
		_cp = null;
	}

	/**
	 * Shows a glass-backed mask with a plain message and no Cancel button, and hides it when the
	 * future completes by any outcome. The same future is returned so calls can be chained.
	 */
	public static <T> Future<T> setBusyUntil(CanHaveOverlay cw, Future<T> f, String msg) {
		final BusyMask bm = new BusyMask(cw);
		bm.setBusyStatus(msg, null);
		bm.setGlassEnabled(true);
		bm.show();
		f.then(new AnyFutureResult<T>() {
			@Override
			protected void any() {
				bm.hide();
			}
		});
		return f;
	}
}
