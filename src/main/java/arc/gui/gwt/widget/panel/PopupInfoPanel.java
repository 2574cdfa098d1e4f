/*
 * Shows a widget inside an auto-hiding popup over a black glass at 30% alpha, placed at a given
 * point and pulled back inside the root panel if it would overflow. showFor reads the anchor
 * widget's absolute top-left corner and hands it to showAt with a close handler that does nothing.
 * showAt hides any tooltip, builds the popup and wraps the content in a styled InfoPanel. It
 * places the popup from a callback that receives the popup's measured size.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.popup.PopupCloseHandler;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.tip.ToolTipController;

import com.google.gwt.dom.client.Style;

public class PopupInfoPanel {

	/**
	 * Passes -1 for both sizes, which showAt reads as "leave this dimension unset".
	 */
	public static void showFor(BaseWidget w, BaseWidget pw) {

		showFor(w, pw, -1, -1);
	}

	public static void showFor(BaseWidget w, BaseWidget pw, int width,
			int height) {

		int x = w.absoluteLeft();
		int y = w.absoluteTop();

		PopupInfoPanel.showAt(x, y, width, height, pw,
				new PopupCloseHandler() {

					public void closed(PopupPanel panel) {
					}
				});
	}

	public static PopupPanel showAt(final int x, final int y, int width,
			int height, BaseWidget pw, PopupCloseHandler ch) {

		ToolTipController.hideToolTip();

		final PopupPanel pup = new PopupPanel();
		// Only -1 is treated as unset; any other value, including 0, is applied.
		if (width != -1) {
			pup.setWidth(width);
		}
		if (height != -1) {
			pup.setHeight(height);
		}

		InfoPanel ip = new InfoPanel(pw);
		pup.setContent(ip);

		pup.setAutoHideEnabled(true);
		pup.setGlassEnabled(true);
		pup.setGlassColour(RGB.BLACK.withAlpha(0.3));
		// A null handler is allowed and simply not registered.
		if (ch != null) {
			pup.addCloseHander(ch);
		}

		// If the popup would extend beyond the screen, it is sited on the
		// maximum allowed coordinate instead.
		pup.setPopupPositionAndShow(new com.google.gwt.user.client.ui.PopupPanel.PositionCallback() {
			
			@Override
            public void setPosition(int offsetWidth, int offsetHeight) {
				// x and y are the requested corner; xx and yy may be moved left or up so the popup
				// stays on screen.
				int xx = x;
				int yy = y;
				
				// Width
				int mw = RootPanel.width();
				// A 2px margin is kept from the right edge: with mw 800, x 700 and offsetWidth
				// 150, 852 > 800, so xx becomes 800 - 150 - 2 = 648.
				if ((xx + offsetWidth + 2) > mw) {
					xx = mw - offsetWidth - 2;
				}
				
				// Height 
				int mh = RootPanel.height();
				if ((yy + offsetHeight + 2) > mh) {
					yy = mh - offsetHeight - 2;
				}
				
				// Set the popup to the new position
	            pup.setPopupPosition(xx, yy);
	            // The highest z-index puts the popup above any widget with a lower one.
	            pup.setZIndex(Integer.MAX_VALUE);
            }		
		});
		
		return pup;
	}

	/**
	 * White, rounded, padded box with a drop shadow, styled in the static block below.
	 */
	private static class InfoPanel extends AbsolutePanel {

		public InfoPanel(BaseWidget bw) {

			add(bw);
			// A 15px resize handle is added only for content that fits to its parent, and this
			// panel is the one it resizes.
			if (bw.willFitToParent()) {
				add(new ResizeHandle(this, 15));
			}

		}

	}

	static {
		StyleRegistry.register(InfoPanel.class)
				.setDisplay(Display.BLOCK)
				.setBackgroundColour(RGB.WHITE)
				.setBorderRadius(3)
				.setPadding(5)
				.setBoxShadow(5, 5, 5, 5, RGB.BLACK.withAlpha(0.3));

	}

	private static class GlassPanel extends SimplePanel {

		public GlassPanel(Colour colour, double opacity) {

			setPosition(Style.Position.ABSOLUTE);
			setLeft(0);
			setTop(0);
			setWidth100();
			setHeight100();
			setOpacity(opacity);
			setBackgroundColour(colour);

		}
	}
}
