package arc.gui.gwt.widget.tip;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.popup.PopupPanel;

import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

/**
 * Responsible for controlling the life-cycle of a tool tip.
 */
public class ToolTipController implements MouseOverHandler, MouseOutHandler {

	/**
	 * The x-offset from the mouse position to place a tool tip.
	 */
	public static final int OFFSET_X = 5;
	
	/**
	 * The y-offset from the mouse position to place a tool tip.
	 */
	public static final int OFFSET_Y = 5;
	
	/**
	 * The default delay before showing the tool tip (milliseconds).
	 * This doesn't apply if the ALT key is pressed.
	 */
	private static final int DEFAULT_SHOW_DELAY = 1000;
	
	/**
	 * The default delay in milliseconds before hiding the tool tip.
	 */
	private static final int DEFAULT_HIDE_DELAY = 5000;
	
	/**
	 * The panel that displays the tool tip.
	 */
	private static class ToolTipPanel extends SimplePanel {
	}
	
	/**
	 * A tool tip that has been requested for display.
	 */
	public interface VisibleTip {
		
		/**
		 * Return true if the tool tip is currently showing.
		 * This would be false if a delay has been set and the showing of the control hasn't
		 * been triggered yet.
		 * @return True if showing.
		 */
		public boolean showing();
		
		/**
		 * Hide the tool tip.
		 */
		public void hide();
	}
	
	/**
	 * The default delays.
	 */
	private static int _defaultShowDelay = DEFAULT_SHOW_DELAY;
	private static int _defaultHideDelay = DEFAULT_HIDE_DELAY;

	/**
	 * The time when the tool tip was last hidden.
	 */
	private static long _timeOfLastHide = 0l;
	
	/**
	 * Only one tool tip may be displayed at a time, this is the one showing.
	 */
	private static ToolTipController _showing = null;

	/*
	 * Register the style of the tool tip panel.
	 */
	static {
		// Registered once when the class loads, so every tool tip panel shares this styling.
		StyleRegistry.register(ToolTipPanel.class)
			.setFontFamily("sans-serif")
			.setFontSize(11)
			.setBackgroundColour(RGB.GREY_111.withAlpha(0.9))
			.setForegroundColour(RGB.WHITE)
			.setPadding(10)
			.setBorderRadius(10);
	}
	
	/**
	 * Get the default time in milliseconds to show a tool tip.
	 * @return The time.
	 */
	public static int defaultShowDelay() {
		return _defaultShowDelay;
	}
	
	/**
	 * Set the default time in milliseconds to show a tool tip.
	 * @param delay The delay time.
	 */
	public void setDefaultShowDelay(int delay) {
		// This setter is an instance method but writes a static field, so it changes the default
		// for every controller.
		_defaultShowDelay = delay;
	}
	
	/**
	 * Return the current default hide delay (milliseconds).
	 * @return The current default hide delay.
	 */
	public static int defaultHideDelay() {
		return _defaultHideDelay;
	}
	
	/**
	 * Set the default hide delay (milliseconds).
	 * @param delay The delay, zero to never automatically hide the tip.
	 */
	public static void setDefaultHideDelay(int delay) {
		_defaultHideDelay = delay;
	}

	/**
	 * The tip to display.
	 */
	private ToolTip _tip;
	
	/**
	 * The current content display widget, when it is showing.
	 */
	private VisibleTip _c;
	
	/**
	 * The 'show' delay: the time in milliseconds to wait before showing the tool tip.
	 */
	private int _showDelay;
	
	/**
	 * The 'hide' delay: the time in milliseconds to wait before hiding the tool tip.
	 */
	private int _hideDelay;
	
	/**
	 * Create a new tool tip.
	 * @param tip The tool tip.
	 * @param showDelay The show delay, zero for no delay.
	 * @param hideDelay The hide delay, zero for no auto-hide.
	 */
	public ToolTipController(ToolTip tip,int showDelay,int hideDelay) {
		_tip = tip;
		_c = null;
		_showDelay = showDelay;
		_hideDelay = hideDelay;
	}
	
	/**
	 * Set the tool tip template.
	 * @param tip The tip.
	 */
	public void setTip(ToolTip tip) {
		_tip = tip;
	}
	
	/**
	 * Set the tool tip and hide delay.
	 * @param tip The tool tip.
	 * @param hideDelay The hide delay.
	 */
	public void setTip(ToolTip tip,int hideDelay) {
		_tip = tip;
		_hideDelay = hideDelay;
	}
	
	/**
	 * Set the tool tip template to null and hide the tool tip.
	 */
	public void discard() {
		_tip = null;
		hide();
	}

	/**
	 * Hide the tip.
	 */
	public void hide() {
		// Only a shown tip is hidden and reported, so calling this twice is harmless and does not
		// clear another controller's registration.
		if(_c != null) {
			_c.hide();
			_c = null;
			hidden();
		}
	}

	/**
	 * Return a show delay based on the given event, it will be zero if the ALT key is pressed,
	 * otherwise {@link #defaultShowDelay()}.
	 * @param event The event.
	 * @return The show delay.
	 */
	public static int showDelay(Event event) {
		return event.getAltKey() ? 0 : defaultShowDelay();
	}
	
	/**
	 * Return a show delay based on the given event, it will be zero if the ALT key is pressed,
	 * otherwise the given show delay.
	 * @param event The event.
	 * @param showDelay The show delay.
	 * @return The show delay.
	 */
	public static int showDelay(Event event,int showDelay) {
		return event.getAltKey() ? 0 : showDelay;
	}
	
	/**
	 * Return zero if we are showing a tool tip straight after hiding one, a grace period.
	 * @param showDelay The initial show delay.
	 * @return The delay.
	 */
	private static int showDelay(int showDelay) {
		// Zero or negative delays are returned unchanged.
		if(showDelay > 0) {
			// Grace period: if the last tip was hidden less than showDelay ago, the next tip shows
			// at once. With a delay of 1000 and a hide 300 ms ago, the delay becomes 0.
			if(System.currentTimeMillis() - _timeOfLastHide < showDelay) { 
				showDelay = 0;
			}
		}
		return showDelay;
	}
	
	@Override
	public void onMouseOver(MouseOverEvent event) {
		// While this controller already has a tip requested or showing, further mouse-over events
		// are ignored until mouse-out hides it.
		if(_c != null) {
			// only display one
			return;
		}
		if(_tip != null) {
			Widget w = (Widget)event.getSource();
			// The tip is anchored at the widget's bottom-right corner; the absolute position is
			// scaled to the viewport, the offset sizes are added as they are.
			int x = RootPanel.scale(w.getAbsoluteLeft()) + w.getOffsetWidth();
			int y = RootPanel.scale(w.getAbsoluteTop()) + w.getOffsetHeight();
			// Holding ALT makes the delay zero. The controller path does not apply the grace
			// period of showDelay(int).
			_c = displayToolTip(x,y,_tip,null,showDelay(Event.as(event.getNativeEvent()),_showDelay),_hideDelay);
			// Registering as showing hides whatever tip another controller had up, keeping only
			// one on screen.
			showing(this);
		}
	}
	
	@Override
	public void onMouseOut(MouseOutEvent event) {
		hide();
	}
	
	/**
	 * Create a tool tip for the given base widget.
	 * @param bw The base widget.
	 * @param tip The tip to display.
	 * @return The controller.
	 */
	public static ToolTipController createToolTip(BaseWidget bw,ToolTip tip) {
		return createToolTip(bw,tip,defaultShowDelay(),defaultHideDelay());
	}
	
	/**
	 * Create a tool tip for the given base widget.
	 * @param bw The base widget.
	 * @param tip The tip to display.
	 * @param showDelay The show delay.
	 * @param hideDelay The hide delay.
	 * @return The controller.
	 */
	public static ToolTipController createToolTip(BaseWidget bw,ToolTip tip,int showDelay,int hideDelay) {
		ToolTipController ttc = new ToolTipController(tip,showDelay,hideDelay);
		// The same controller handles both events, so leaving the widget hides the tip it started.
		bw.addMouseOverHandler(ttc);
		bw.addMouseOutHandler(ttc);
		return ttc;
	}
	
	/**
	 * Display the given tool tip for this direct javascript event.
	 * @param event The event.
	 * @param tip The tip.
	 */
	public static VisibleTip displayToolTip(Event event,String tip) {
		return displayToolTip(event,tip,defaultShowDelay());
	}
	
	/**
	 * Display the given tool tip for this direct javascript event.
	 * @param event The event.
	 * @param tip The tip.
	 * @param showDelay The show delay.
	 */
	public static VisibleTip displayToolTip(Event event,String tip,int showDelay) {
		// Client coordinates are scaled here because the position overloads expect viewport-scaled
		// values.
		return displayToolTip(RootPanel.scale(event.getClientX()),RootPanel.scale(event.getClientY()),new StaticToolTip(tip),null,showDelay(showDelay),defaultHideDelay());
	}
	
	/**
	 * Display the given tool tip for this direct javascript event.
	 * @param event The event.
	 * @param x The x position of the tip, already scaled to the viewport.
	 * @param y The y position of the tip.
	 * @param tip The tip.
	 */
	public static VisibleTip displayToolTip(Event event,int x,int y,String tip) {
		return displayToolTip(event,x,y,new StaticToolTip(tip),null);
	}

	/**
	 * Display the given tool tip for this direct javascript event.
	 * @param event The event.
	 * @param x The x position of the tip, already scaled to the viewport.
	 * @param y The y position of the tip.
	 * @param tip The tip.
	 * @param ctx The context, optionally null.
	 */
	public static <T> VisibleTip displayToolTip(Event event,int x,int y,ToolTip<T> tip,T ctx) {
		// ALT gives zero delay; the grace period is then applied by the overload called next.
		int showDelay = showDelay(event);
		return displayToolTip(x,y,tip,ctx,showDelay);
	}
	
	/**
	 * Display the given tool tip.
	 * @param x The x position of the tip, already scaled to the viewport.
	 * @param y The y position of the tip.
	 * @param tip The tip.
	 * @param ctx The context, optionally null.
	 * @param showDelay The show delay.
	 */
	public static <T> VisibleTip displayToolTip(int x,int y,ToolTip<T> tip,T ctx,int showDelay) {
		return displayToolTip(x,y,tip,ctx,showDelay(showDelay),defaultHideDelay());
	}
	
	/**
	 * Display the given tool tip.
	 * @param x The x position of the tip, already scaled to the viewport.
	 * @param y The y position of the tip.
	 * @param tip The tip.
	 * @param ctx The context, optionally null.
	 * @param showDelay The show delay.
	 * @param hideDelay The hide delay.
	 */
	public static <T> VisibleTip displayToolTip(int x,int y,ToolTip<T> tip,T ctx,int showDelay,int hideDelay) {
		// The tip is placed OFFSET_X and OFFSET_Y pixels right of and below the given point, e.g.
		// (100,40) becomes (105,45).
		Content c = new Content(x + OFFSET_X,y + OFFSET_Y,showDelay,hideDelay,tip,ctx);
		c.display();
		return c;		
	}

	/**
	 * Hide any tool tip that is currently showing.
	 * This is intended for internal use to help coordination, it probably doesn't
	 * need to be used much by client code.
	 */
	public static void hideToolTip() {
		if(_showing == null) {
			return;
		}
		_showing.hide();
		// Cleared even though hide() also clears it, since hide() does nothing when no tip is up.
		_showing = null;
	}
	
	/**
	 * Allow a tool tip controller to notify the static context when it is showing. 
	 * @param ttc The controller.
	 */
	private static void showing(ToolTipController ttc) {
		// Re-registering the current controller must not hide its own tip.
		if(ttc == _showing) {
			return;
		}
		if(_showing != null) {
			// discard the old one because there is only allowed to be one
			_showing.hide();
		}
		_showing = ttc;
	}
	
	/**
	 * Notify that the content has been hidden.
	 */
	private static void hidden() {
		_showing = null;
	}
	
	/**
	 * The content being displayed.
	 */
	private static class Content<T> implements VisibleTip {
		
		/**
		 * The tip to display.
		 */
		private ToolTip<T> _tip;
		
		/**
		 * The context, optionally null, provided when the tip was requested.
		 */
		private T _ctx;
		
		/**
		 * The left position to place the tip.
		 */
		private int _x;
		
		/**
		 * The top position to place the tip.
		 */
		private int _y;
		
		/**
		 * The delay, in milliseconds, before showing the tip.
		 */
		private int _showDelay;
		
		/**
		 * The delay, in milliseconds, before hiding the tip.
		 */
		private int _hideDelay;
		
		/**
		 * The panel used to display the tip, when it has been generated.
		 */
		private PopupPanel _pp;
		
		/**
		 * Set to true when the tip has been hidden.
		 */
		private boolean _hidden;
		
		/**
		 * Set to true when the tool tip is showing.
		 */
		private boolean _showing;
		
		/**
		 * Create the content.
		 * @param x The x position for the tip.
		 * @param y The y position.
		 * @param showDelay The show delay.
		 * @param hideDelay The hide delay, zero for no auto-hide.
		 * @param tip The tip.
		 * @param ctx Optional context.
		 */
		public Content(int x,int y,int showDelay,int hideDelay,ToolTip<T> tip,T ctx) {
			_tip = tip;
			_ctx = ctx;
			_showDelay = showDelay;
			_hideDelay = hideDelay;
			_pp = null;
			_x = x;
			_y = y;
			_hidden = false;
			_showing = false;
		}
		
		/**
		 * Return true if the tip is showing.
		 * @return True if showing.
		 */
		@Override
		public boolean showing() {
			return _showing;
		}
		
		/**
		 * Display the content either immediately or after a delay.
		 */
		public void display() {
			if(_showDelay == 0) {
				showNow();
			} else {
				Timer t = new Timer() {
					@Override
					public void run() {
						showNow();
					}
				};
				t.schedule(_showDelay);
			}
		}
		
		@Override
		public void hide() {
			hide(true);
		}
		
		/**
		 * Hide the content.
		 * @param updateTime If true, the hide time is updated.
		 */
		private void hide(boolean updateTime) {
			// Set before the showing check so a tip still waiting on its show timer is cancelled
			// when the timer fires.
			_hidden = true; // hide anything that is scheduled also
			if(_showing) {
				_showing = false;
				_pp.hide();
				if(updateTime) {
					// Only user hides start the grace period; auto-hide passes false so a
					// timed-out tip does not make the next one appear instantly.
					_timeOfLastHide = System.currentTimeMillis();
				}
			}
		}
		
		/**
		 * Show the popup (if it hasn't since been hidden).
		 */
		private void showNow() {
			// A hide requested during the show delay or while content was being generated wins
			// over the pending show.
			if(_hidden) {
				return;
			}
			if(_pp == null) {
				// Content may be produced asynchronously; the handler builds the popup once and
				// calls showNow again, which then takes the positioning path.
				_tip.generate(_ctx,new ToolTipHandler() {
					@Override
					public void setTip(Widget tip) {
						ToolTipPanel rcp = new ToolTipPanel();
						rcp.setContent(tip);
						_pp = new PopupPanel();
						_pp.setContent(rcp);
						// The highest z-index keeps the tip above every other popup.
						_pp.setZIndex(Integer.MAX_VALUE);
						if(tip instanceof BaseWidget) {
							BaseWidget bw = (BaseWidget)tip;
							if(bw.maxWidthHasBeenSet()) {
								// The popup gets 16 pixels more than the content's max width to
								// leave room for the panel padding.
								_pp.setMaxWidth(bw.maxWidth() + 16); // a little extra room
							}
						}
						showNow();
					}
				});
				return;
			}
			_pp.setPopupPositionAndShow(new com.google.gwt.user.client.ui.PopupPanel.PositionCallback() {
				@Override
				public void setPosition(int offsetWidth,int offsetHeight) {
					// the offsets might be different one time to the next
					int ww = RootPanel.width();
					int wh = RootPanel.height();
					// don't display off the screen
					if(_x + offsetWidth >= ww) {
						_x = ww - offsetWidth;
					}
					if(_y + offsetHeight >= wh) {
						_y = wh - offsetHeight;
					}
					// Marked showing only here, once the popup is actually being positioned, so
					// hide() before this point does not touch the popup.
					_showing = true;
					_pp.setPopupPosition(_x,_y);
				}		
			});
			// zero (or less) means no auto-hide
			if(_hideDelay > 0) {
				Timer t = new Timer() {
					@Override
					public void run() {
						hide(false);
					}
				};
				t.schedule(_hideDelay);
			}
		}
	}
}
