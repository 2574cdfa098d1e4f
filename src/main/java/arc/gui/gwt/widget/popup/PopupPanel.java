/*
 * A floating container that holds a single BaseWidget and is placed into a container widget, the
 * root container by default. Position, size and style set before the popup is shown are only
 * recorded in fields; construct builds the content panel at first show or position request and
 * replays them. show raises the popup through the shared PopupController. For modal or auto-hide
 * popups it also joins the controller stack and previews native events, cancelling outside events
 * and hiding on an outside press when auto-hide is on. hide is final: it detaches the popup,
 * leaves the stack, marks it disposed and runs the close handlers.
 */
package arc.gui.gwt.widget.popup;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.style.BoxShadow;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanBeMoved;
import arc.gui.gwt.widget.CanBeResized;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HasZIndex;
import arc.gui.gwt.widget.RootWidget;
import arc.gui.gwt.widget.Transform;
import arc.gui.gwt.widget.effects.DropShadow;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.window.Window;
import arc.mf.client.util.ListUtil;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class PopupPanel extends ContainerWidget implements CanBeMoved, CanBeResized, RootWidget, HasZIndex, PopupOrderListener {

	static {
		// Default look: inline-block, no padding and a transparent background, so only the content
		// shows.
		StyleRegistry.register(PopupPanel.class)
			.setDisplay(Display.INLINE_BLOCK)
			.setPadding(0)
			.setBackgroundColour(RGBA.TRANSPARENT);
	}
	
	/**
	 * Handle shared with PopupController; the popup's z-index is read from and written to it.
	 */
	private PopupHandle _ph;
	private ContainerWidget _containerWidget;
	private Window _win;
	private int _shadow;
	/**
	 * _w is the caller's widget; _pw is what is actually added to the content panel, either that
	 * same widget or a DropShadow around it when _shadow is non-zero.
	 */
	private BaseWidget _w;
	private BaseWidget _pw;
	/**
	 * The widget added to the container: this panel, or a full-size CenteringPanel holding it when
	 * centered. It is null before showInParent and after hide.
	 */
	private BaseWidget _popupWidget;
	private ContainerWidget _glassPanel;
	private SimplePanel _contentPanel;
	private boolean _modal;
	private boolean _glass;
	private double _glassOpacity;
	private Colour _glassColour;
	private boolean _center;
	private boolean _autoHide;
	private boolean _showing;
	
	/**
	 * Position and size fields use -1 for "unset"; showInParent and the getters treat -1
	 * specially.
	 */
	private int _x;
	private int _y;
	private int _right;
	private int _bottom;
	private int _width;
	private int _height;
	private int _minWidth;
	private int _maxWidth;
	
	private Colour _backgroundColour;
	private Colour _borderColour;
	private int _borderWidth;
	private int _borderRadius;
	private BoxShadow _boxShadow;
	private List<Transform> _transforms;
	
	private Widget _partner;
	
	/**
	 * Set by hide; show throws once it is true.
	 */
	private boolean _disposed;
	
	private HandlerRegistration _preview;
	
	private List<PopupCloseHandler> _chs;

	public PopupPanel() {
		this(null, null, false);
	}

	public PopupPanel(ContainerWidget pw, Window win) {
		this(pw, win, false);
	}

	public PopupPanel(ContainerWidget pw, Window win, boolean dropShadow) {
		this(pw, win, dropShadow(dropShadow));
	}

	/**
	 * The int is the shadow size in pixels given to DropShadow and subtracted by height(). The
	 * handle starts at z-index 0 with no element until construct attaches one.
	 */
	public PopupPanel(ContainerWidget cw, Window win, int dropShadow) {
		if(cw==null) {
			cw = RootPanel.container();
		}
		
		_containerWidget = cw;
		_glassPanel = null;
		_glass = false;
		_glassOpacity = 0.6;
		_glassColour = RGB.BLACK;
		_contentPanel = null;
		_popupWidget = null;
		
		_modal = false;
		_center = false;
		_autoHide = false;
		_shadow = dropShadow;
		_win = win;
		_w = null;
		_pw = null;
		
		_x = -1;
		_y = -1;
		_right = -1;
		_bottom = -1;
		_width = -1;
		_height = -1;
		_minWidth = -1;
		_maxWidth = -1;
		
		_backgroundColour = null;
		_borderColour = null;
		_borderWidth = -1;
		_borderRadius = -1;
		_boxShadow = null;
		
		_preview = null;
		_chs = null;
		
		_partner = null;
		
		_disposed = false;
		_ph = PopupHandle.create(0);
	}
	
	public PopupHandle handle() {
		return _ph;
	}
	
	/**
	 * Unset (-1) reports as 0.
	 */
	public int x() {
		return _x<0?0:_x;
	}
	
	public int y() {
		return _y<0?0:_y;
	}
	
	public void setPartner(Widget p) {
		_partner = p;
	}	
	
	/**
	 * The content panel exists only after construct, so setters use this to decide whether to
	 * apply a value now or just record it.
	 */
	private boolean constructed() {
		if(_contentPanel==null) {
			return false;
		}
		return true;
	}
	
	/**
	 * The glass takes its z-index from the controller before showInParent takes one for the popup,
	 * so the popup ends up above the glass.
	 */
	private void constructGlass() {
		if(_glassPanel!=null) {
			return;
		}
		if(!_glass) {
			return;
		}
		_glassPanel = new GlassPanel(_glassColour, _glassOpacity);
		_glassPanel.setZIndex(PopupController.controller().nextZIndex());
		_containerWidget.add(_glassPanel);
	}
	
	/**
	 * Runs once. initWidget must come before positioning and before the handle receives the
	 * element, because element() is only available after it.
	 */
	private void construct() {
		if(_contentPanel!=null) {
			return;
		}
		_contentPanel = new SimplePanel();
		initWidget(_contentPanel);
		if(!_center) {
			setPosition(Style.Position.ABSOLUTE);
		}
		constructGlass();
		if(_pw!=null) {
			_contentPanel.add(_pw);
		}
		_ph.setElement(element());
		showInParent();
	}
	
	/**
	 * Runs once, because _popupWidget is non-null afterwards until hide.
	 */
	private void showInParent() {
		if(_popupWidget!=null) {
			return;
		}
		CenteringPanel cp = null;
		if(_center) {
			cp = new CenteringPanel();
			cp.setPosition(Style.Position.ABSOLUTE);
			cp.setLeft(0);
			cp.setTop(0);
			cp.setWidth100();
			cp.setHeight100();
			_popupWidget = cp;
		} else {
			_popupWidget = this;
		}
		// A z-index already pinned at Integer.MAX_VALUE is left alone rather than replaced by the
		// next counter value.
		if(zIndex()!=Integer.MAX_VALUE) {
			_popupWidget.setZIndex(PopupController.controller().nextZIndex());
		}
		// Left wins over right and top over bottom, with 0 as the fallback. For example, _x -1 and
		// _right 20 anchor the panel 20px from the right edge.
		if(!_center) {
			if(_x != -1) {
				setLeft(_x);
			} else {
				if(_right != -1) {
					setRight(_right);
				} else {
					setLeft(0);
				}
			}
			if(_y != -1) {
				setTop(_y);
			} else {
				if(_bottom != -1) {
					setBottom(_bottom);
				} else {
					setTop(0);
				}
			}
		}
		
		// apply the style settings recorded before construction
		
		if(_minWidth != -1) {
			setMinWidth(_minWidth);
		}
		if(_maxWidth != -1) {
			setMaxWidth(_maxWidth);
		}
		if(_backgroundColour != null) {
			// These calls go to super so that the overriding setters do not record the same values
			// again.
			super.setBackgroundColour(_backgroundColour);
		}
		if(_borderWidth != -1) {
			super.setBorder(_borderWidth, _borderColour);
		}
		if(_borderRadius != -1) {
			super.setBorderRadius(_borderRadius);
		}
		if(_boxShadow != null) {
			super.setBoxShadow(_boxShadow);
		}
		if(_transforms != null) {
			super.transform(_transforms);
		}
		
		// The CenteringPanel is added to the container first and receives this panel afterwards.
		_containerWidget.add(_popupWidget);
		if(cp!=null) {
			cp.add(this);
		}
		
		// Recorded sizes reach the child widgets only now that they are attached.
		applySizeToWidgets();
		_popupWidget.reconfigureLayout();
	}

	/**
	 * Maps the boolean constructor flag to a 5px shadow, or none.
	 */
	private static int dropShadow(boolean shadow) {
		if(shadow) {
			return 5;
		}
		return 0;
	}

	@Override
	public Window window() {
		return _win;
	}

	/**
	 * Coordinates are relative to the container, not the page.
	 */
	@Override
	public int absoluteTop() {
		return super.absoluteTop() - _containerWidget.absoluteTop();
	}

	@Override
	public int absoluteLeft() {
		return super.absoluteLeft() - _containerWidget.absoluteLeft();
	}

	/**
	 * An explicit width wins; otherwise the content widget's width is used, or the panel's own
	 * measured width when it is empty.
	 */
	@Override
	public int width() {
		int w = _width;
		if(w == -1) {
			if(_w != null) {
				w = _w.width();
			} else {
				w = super.width();
			}
		}
		return w;
	}

	/**
	 * Returns false when the width is unchanged, so no layout is done. Before construction the
	 * width is only recorded.
	 */
	@Override
	protected boolean setWidth(int w, boolean doLayout) {
		if(_width==w) {
			return false;
		}
		_width = w;
		if(constructed()) {
			applyWidth(w, doLayout);
		}
		return true;
	}

	/**
	 * The same width goes to the panel, the content panel and then the child widgets.
	 */
	private void applyWidth(int w, boolean doLayout) {
		super.setWidth(w, doLayout);
		BaseWidget.setWidth(_contentPanel, w, doLayout);
		applySizeToWidgets();
	}

	/**
	 * The value is recorded in every case, so showInParent can apply it if the popup is not
	 * constructed yet.
	 */
	@Override
	public void setMinWidth(int w) {
		if(constructed()) {
			super.setMinWidth(w);
		}
		_minWidth = w;
	}

	@Override
	public void setMaxWidth(int w) {
		if(constructed()) {
			super.setMaxWidth(w);
		}
		_maxWidth = w;
	}

	/**
	 * The shadow size is subtracted. For example, content 200 high with a 5px shadow reports 195.
	 */
	@Override
	public int height() {
		int h = _height;
		if(h == -1) {
			if(_w != null) {
				h = _w.height();
			} else {
				h = super.height();
			}
		}
		return h - _shadow;
	}

	@Override
	protected boolean setHeight(int h, boolean doLayout) {
		if(_height==h) {
			return false;
		}
		_height = h;
		if(constructed()) {
			applyHeight(h, doLayout);
		}
		return true;
	}

	private void applyHeight(int h, boolean doLayout) {
		super.setHeight(h, doLayout);
		BaseWidget.setHeight(_contentPanel, h, doLayout);
		applySizeToWidgets();
	}

	public int containerWidth() {
		return _containerWidget.width();
	}

	public int containerHeight() {
		return _containerWidget.height();
	}

	public void setModal(boolean modal) {
		_modal = modal;
	}

	public void setAutoHideEnabled(boolean autoHide) {
		_autoHide = autoHide;
	}

	public void setGlassEnabled(boolean enabled) {
		_glass = enabled;
	}

	public void setGlassOpacity(double opacity) {
		_glassOpacity = opacity;
	}

	public void setGlassColour(Colour colour) {
		_glassColour = colour;
	}

	public Widget widget() {
		return _w;
	}

	/**
	 * Removing first is required, because doAdd throws when a widget is already held.
	 */
	public void setContent(Widget w) {
		removeContent(false);
		doAdd(w, true);
	}

	public void clear() {
		clear(false);
	}
	
	/**
	 * Layout is redone only when something was actually removed and a layout was requested.
	 */
	private void clear(boolean layout) {
		if(removeContent(false) && layout) {
			resized();
		}
	}
	
	/**
	 * Returns true when a widget was held. Before construction there is no content panel to detach
	 * it from, so only the fields are cleared.
	 */
	private boolean removeContent(boolean layout) {
		if(_pw != null) {
			if(constructed()) {
				_contentPanel.remove(_pw, layout);
			}
			_pw = null;
			_w = null;
			return true;
		}
		return false;
	}
	
	@Override
	protected void doAdd(Widget w, boolean layout) {
		if(_w!=null) {
			throw new AssertionError("Popup panels can only contain one widget");
		}
		if(!(w instanceof BaseWidget)) {
			throw new AssertionError("Popup panels only accept classes extending BaseWidget");
		}
		if(_shadow == 0) {
			_pw = (BaseWidget)w;
		} else {
			_pw = new DropShadow(w, _shadow);
		}
		_w = (BaseWidget)w;
		if(constructed()) {
			_contentPanel.add(_pw, layout);
		}
		applySizeToWidgets(width(), height());
	}

	@Override
	public boolean doRemove(Widget w, boolean layout) {
		if(_w == null) {
			return false;
		}
		if(!_w.equals(w)) {
			return false;
		}
		clear(layout);
		return true;
	}

	/**
	 * The callback receives the rendered size, so construction must come first.
	 */
	public void setPopupPositionAndShow(com.google.gwt.user.client.ui.PopupPanel.PositionCallback pc) {
		construct();	// need to construct before we show the popup
		pc.setPosition(width(), height());
		show();
	}

	public void setPopupPosition(com.google.gwt.user.client.ui.PopupPanel.PositionCallback pc) {
		construct();	// need to construct before the size can be measured
		pc.setPosition(width(), height());
	}

	public void clearPossition() {
		clearRight();
		clearBottom();
	}
	
	/**
	 * Negative values are clamped, so (-10, 30) becomes (0, 30). The values are recorded either
	 * way for construction.
	 */
	public void setPopupPosition(int x, int y) {
		if(x<0) {
			x = 0;
		}
		if(y<0) {
			y = 0;
		}
		if(constructed()) {
			super.setLeft(x);
			super.setTop(y);
		}
		_x = x;
		_y = y;
	}

	@Override
	public void setLeft(int left) {
		if(constructed()) {
			super.setLeft(left);
		}
		_x = left;
	}

	/**
	 * Ignored once a left position is known. Otherwise it derives _x as container width - right -
	 * width(); for example 800 - 20 - 200 gives 580. After that _x is set, so later calls do
	 * nothing.
	 */
	@Override
	public void setRight(int right) {
		if(_x==-1) {
			if(constructed()) {
				super.setRight(right);
			}
			_right = right;
			_x = _containerWidget.width()-right - width();
		}
	}

	@Override
	public void setTop(int top) {
		if(constructed()) {
			super.setTop(top);
		}
		_y = top;
	}

	/**
	 * Same rule for bottom, using height(), which already excludes the shadow.
	 */
	@Override
	public void setBottom(int bottom) {
		if(_y==-1) {
			if(constructed()) {
				super.setBottom(bottom);
			}
			_bottom = bottom;
			_y = _containerWidget.height()-bottom - height();
		}
	}
	
	public void setCentered(boolean centered) {
		_center = centered;
	}
	
	/**
	 * Centers immediately. setCentered only takes effect if called before construction, when it
	 * wraps the panel in a CenteringPanel.
	 */
	public void center() {
		CenteringPanel.centerIn(_containerWidget, this);
	}

	/**
	 * Kept in the handle so the controller's changes and this panel agree.
	 */
	@Override
	public int zIndex() {
		return _ph.zIndex();
	}
	
	@Override
	public void setZIndex(int zi) {
		_ph.setZIndex(zi);
	}

	/**
	 * This and the style setters below record the value and apply it only once constructed;
	 * showInParent replays the recorded values.
	 */
	@Override
	public HasStyle setBackgroundColour(Colour colour) {
		_backgroundColour = colour;
		if(constructed()) {
			super.setBackgroundColour(colour);
		}
		return this;
	}

	@Override
	public HasStyle setBorder(int w, Colour colour) {
		_borderWidth = w;
		_borderColour = colour;
		if(constructed()) {
			super.setBorder(w, colour);
		}
		return this;
	}

	@Override
	public HasStyle setBorderRadius(int radius) {
		_borderRadius = radius;
		if(constructed()) {
			super.setBorderRadius(radius);
		}
		return this;
	}

	@Override
	public HasStyle setBoxShadow(int hoffset, int voffset, int blurDistance, int spread, Colour colour) {
		_boxShadow = new BoxShadow(hoffset, voffset, blurDistance, spread, colour);
		if(constructed()) {
			super.setBoxShadow(hoffset, voffset, blurDistance, spread, colour);
		}
		return this;
	}

	@Override
	public void transform(Transform... ts) {
		_transforms = ListUtil.list(ts);
		if(constructed()) {
			super.transform(_transforms);
		}
	}

	@Override
	public HasStyle removeBoxShadow() {
		_boxShadow = null;
		if(constructed()) {
			super.removeBoxShadow();
		}
		return this;
	}

	/**
	 * Does nothing when the popup is not showing. bringToFrontAndFocus skips this check because
	 * show calls it before _showing is set.
	 */
	public void bringToFront() {
		if(!isShowing()) {
			return;
		}
		PopupController.controller().bringToFront(handle());
	}
	
	private void bringToFrontAndFocus() {
		PopupController.controller().bringToFront(handle());
	}
	
	public boolean isShowing() {
		return _showing;
	}

	/**
	 * A repeated show while visible only raises the popup. Only modal or auto-hide popups join the
	 * controller stack and preview events.
	 */
	@Override
	public void show() {
		if(_disposed) {
			throw new AssertionError("Once hidden a popup panel cannot be shown again. A new one must be created");
		}
		if(isShowing()) {
			bringToFrontAndFocus();
			return;
		}
		construct();
		if(_autoHide) {
			// Pins auto-hide popups on top. The controller raises only values below its counter,
			// so this one is never replaced.
			_ph.setZIndex(Integer.MAX_VALUE);
		}
		bringToFrontAndFocus();
		setVisible(true);
		_showing = true;
		if(_autoHide || _modal) {
			PopupController.controller().addToStack(handle());
			_preview = Event.addNativePreviewHandler(new Event.NativePreviewHandler() {
				@Override
				public void onPreviewNativeEvent(Event.NativePreviewEvent event) {
					PopupPanel.this.previewNativeEvent(event);
				}
			});
		}
	}

	@Override
	public void hide() {
		hide(false);
	}
	
	/**
	 * Does nothing unless showing. The stack entry is removed only when a preview was registered,
	 * which matches the popups that show added.
	 */
	private void hide(boolean autoClosed) {
		if(!_showing) {
			return;
		}
		setVisible(false);
		_showing = false;
		_disposed = true;	// once closed, it cannot be reopened
		if(_preview != null) {
			_preview.removeHandler();
			_preview = null;
			PopupController.controller().removeFromStack(handle());
		}
		// Removing the popup widget also removes the CenteringPanel in the centered case.
		if(constructed()) {
			_containerWidget.remove(_popupWidget);
			_popupWidget = null;
			if(_glassPanel!=null) {
				_containerWidget.remove(_glassPanel);
				_glassPanel = null;
			}
		}
		notifyOfClose();
	}

	/**
	 * The list is created on first use. A handler added twice is called twice.
	 */
	public void addCloseHander(PopupCloseHandler ch) {
		if(_chs==null) {
			_chs = new ArrayList<PopupCloseHandler>(1);
		}
		_chs.add(ch);
	}
	
	private void notifyOfClose() {
		if(_chs==null) {
			return;
		}
		for(PopupCloseHandler ch : _chs) {
			ch.closed(this);
		}
	}
	
	@Override
	public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
		return super.addDomHandler(handler, MouseMoveEvent.getType());
	}

	@Override
	public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
		return super.addDomHandler(handler, MouseUpEvent.getType());
	}

	/**
	 * Relative to the current left()/top(); moveTo then records the new position.
	 */
	@Override
	public void moveBy(int dx, int dy) {
		moveTo(left()+dx, top()+dy);
	}

	@Override
	public void moveTo(int x, int y) {
		setPopupPosition(x, y);
		clearPossition();
	}

	/**
	 * Returns false only when both dimensions are unchanged.
	 */
	@Override
	protected boolean resizeTo(int w, int h, boolean doLayout) {
		if(_width==w && _height==h) {
			return false;
		}
		_width = w;
		_height = h;
		if(constructed()) {
			applyResize(w,h,doLayout);
		}
		return true;
	}

	private void applyResize(int w, int h, boolean doLayout) {
		super.resizeTo(w, h, doLayout);
		applySizeToWidgets(w, h);
	}
	
	private void applySizeToWidgets() {
		applySizeToWidgets(_width, _height);
	}
	
	/**
	 * A dimension that is not positive, whether unset (-1) or 0, is skipped. When both are
	 * positive, one resize replaces two separate calls.
	 */
	private void applySizeToWidgets(int w, int h) {
		if(w>0 && h>0) {
			applyResizeToWidgets(w, h);
		} else {
			if(w>0) {
				applyWidthToWidgets(w);
			}
			if(h>0) {
				applyHeightToWidgets(h);
			}
		}
	}
	
	/**
	 * The outer widget gets the full size; with a border the inner widget loses it on each side,
	 * so 300 with a 2px border gives 296.
	 */
	private void applyResizeToWidgets(int w, int h) {
		if(_pw != null) {
			_pw.resizeTo(w, h);
		}
		if(_w!=null && _borderWidth!=-1) {
			_w.resizeTo(w - 2*_borderWidth, h - 2*_borderWidth);
		}		
	}

	/**
	 * The width-only path sizes the outer widget through setWidthWithOffsets.
	 */
	private void applyWidthToWidgets(int w) {
		if(_pw != null) {
			setWidthWithOffsets(_pw, w, true);
		}
		if(_w!=null && _borderWidth!=-1) {
		}		
	}

	private void applyHeightToWidgets(int h) {
		if(_pw != null) {
			setHeightWithOffsets(_pw, h, true);
		}
		if(_w!=null && _borderWidth!=-1) {
		}		
	}

	/**
	 * Does nothing while a drag is in progress. Events already cancelled or consumed elsewhere are
	 * still cancelled here for modal or auto-hide popups.
	 */
	private void previewNativeEvent(Event.NativePreviewEvent event) {
		if(DragAndDrop.dragging()) {
			return;
		}
		if(event.isCanceled() || event.isConsumed()) {
			if(_modal || _autoHide) {
				event.cancel();
			}
			return;
		}
		Event nativeEvent = Event.as(event.getNativeEvent());
		// The partner set by setPartner counts as inside, so pressing it does not auto-hide the
		// popup.
		boolean eventTargetsPopupOrPartner = eventTargetsPopup(nativeEvent) || eventTargetsPartner(nativeEvent);
		if(eventTargetsPopupOrPartner) {
			event.consume();
		}
		switch(nativeEvent.getTypeInt()) {
		case Event.ONMOUSEDOWN:
		case Event.ONTOUCHSTART:
			// While an element holds mouse capture, the press is consumed and never treated as an
			// outside press.
			if(DOM.getCaptureElement() != null) {
				event.consume();
				return;
			}
			if(!eventTargetsPopupOrPartner && _autoHide) {
				hide(true);
				event.cancel();
				return;
			}
			break;
		case Event.ONCLICK:
		default:
			// prevent events outside of the popup panel from firing
			// while modal or auto hide is active
			if(_modal || _autoHide) {
				event.cancel();
			}
			break;
		}
	}
	
	/**
	 * Targets that are not elements give false.
	 */
	private boolean eventTargetsPopup(NativeEvent event) {
	    EventTarget target = event.getEventTarget();
	    if (Element.is(target)) {
	      return getElement().isOrHasChild(Element.as(target));
	    }
	    return false;
	}
	
	private boolean eventTargetsPartner(NativeEvent event) {
		if(_partner==null) {
			return false;
		}
		EventTarget target = event.getEventTarget();
		if (Element.is(target)) {
			return _partner.getElement().isOrHasChild(Element.as(target));
		}
		return false;
	}

	@Override
	public void broughtToFront(HasZIndex zi) {
		if(_autoHide || _modal) {
			setZIndex(PopupController.controller().nextZIndex());
		}
	}
	
	@Override
	protected boolean doLayout() {
		return super.doLayout();
	}

	/**
	 * Covers the whole container in the given colour and opacity, beneath the popup.
	 */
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
