/*
 * Provides the common base for GWT composite widgets: sizing that mixes fixed, proportional and
 * unspecified dimensions, style reads and writes, wrapped DOM and touch event handlers,
 * drag-and-drop responder lookup, tooltips, context menus and gesture registration. Size requests
 * pass through setWidth/setHeight/resizeTo, which write the wrapped UIObject's CSS and then notify
 * resize listeners only when attached and not already resizing. doLayout derives pixel sizes from
 * the parent container's inner size, and it waits for attachment and visibility before it runs.
 * When a widget is marked as its parent's own content (parentIsSelf), many size, margin, padding
 * and border getters and setters forward to that parent instead. Drag responders form a chain from
 * each widget through its parent containers up to the global DragAndDrop registry, and a lookup
 * walks back down that chain.
 */
package arc.gui.gwt.widget;

import arc.gui.gesture.GestureEvent;
import arc.gui.gesture.GestureHandler;
import arc.gui.gesture.GestureOptions;
import arc.gui.gesture.GestureRecognizer;
import arc.gui.gesture.GestureRegistration;
import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.dimension.Dimension;
import arc.gui.gwt.dimension.DimensionParser;
import arc.gui.gwt.dimension.FixedDimension;
import arc.gui.gwt.dimension.NormalizedDimension;
import arc.gui.gwt.dimension.UnspecifiedDimension;
import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DragHandler;
import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropTarget;
import arc.gui.gwt.dnd.MoveDragSource;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.dnd.TransferableFactory;
import arc.gui.gwt.dnd.WidgetCopyDragSource;
import arc.gui.gwt.dnd.WidgetDropTarget;
import arc.gui.gwt.style.Border;
import arc.gui.gwt.style.BoxShadow;
import arc.gui.gwt.style.FontVariant;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.TextTransform;
import arc.gui.gwt.style.WidgetStyle;
import arc.gui.gwt.style.WordBreak;
import arc.gui.gwt.widget.browser.UserAgentGUI;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.menu.ActionContextMenu;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.style.BoxSizing;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.tip.StaticToolTip;
import arc.gui.gwt.widget.tip.SupportsToolTip;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.gwt.widget.window.Window;
import arc.gui.gwt.widget.window.WindowMoveResizeListener;
import arc.gui.menu.Menu;
import arc.mf.client.util.ListUtil;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.TouchCancelEvent;
import com.google.gwt.event.dom.client.TouchCancelHandler;
import com.google.gwt.event.dom.client.TouchEndEvent;
import com.google.gwt.event.dom.client.TouchEndHandler;
import com.google.gwt.event.dom.client.TouchEvent;
import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.dom.client.TouchMoveHandler;
import com.google.gwt.event.dom.client.TouchStartEvent;
import com.google.gwt.event.dom.client.TouchStartHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses must call one of the initWidget overloads before using any style or size method,
 * because those methods work on the element that GWT creates there. Size state is held twice: the
 * preferred dimensions (_pw, _ph) state intent and are read by layout, while the actual dimensions
 * (_w, _h) record what was last written to CSS.
 */
public class BaseWidget extends Composite implements CanBeResized, Resizeable, HasZIndex, HasStyle, SupportsToolTip {

	/**
	 * Stands for this widget in its parent's responder list, or in the global DragAndDrop registry
	 * for a root or parentless widget. A lookup that reaches this object can then descend into
	 * this widget's own responders.
	 */
	private class InternalDragResponder implements DragResponder {

		@Override
		public BaseWidget widget() {

			return BaseWidget.this;
		}

		@Override
		public DragResponder dragResponderAt(int x, int y, EventTarget et) {

			// Descends one level: the parent's lookup continues into the responders registered
			// directly on this widget.
			return registeredDragResponderAt(x, y, et);
		}

	}

	/**
	 * Immutable pixel pair returned by computeActualDimensions; toString gives a form such as
	 * "120x40" for width 120 and height 40.
	 */
	public static class WidthAndHeight {
		private int _w;
		private int _h;

		public WidthAndHeight(int w, int h) {
			_w = w;
			_h = h;
		}

		public int width() {
			return _w;
		}

		public int height() {
			return _h;
		}

		@Override
		public String toString() {
			return _w + "x" + _h;
		}
	}

	/**
	 * Registered once, when the class loads, and applied to every widget by applyBaseStyle.
	 * Border-box sizing makes a CSS width include padding and border, which matches how innerWidth
	 * and innerHeight subtract those from width() and height().
	 */
	private static Style _baseWidgetStyle  = StyleRegistry.register("base_widget").setBoxSizing(BoxSizing.BORDER_BOX);
	/**
	 * Static, so each applyBaseStyle call overwrites it with the style registered for the class
	 * that is being initialised.
	 */
	private static Style _baseStyle;

	/**
	 * Internal attached flag, separate from GWT's own. setAttached sets it, the isAttached
	 * override reports it, and layout, drag registration and resize notification all test it.
	 */
	private boolean     _attached                  = false;
	/**
	 * Set once window() has run, so the root window lookup happens only once even when it finds no
	 * window.
	 */
	private boolean     _resolvedWin               = false;
	private Window      _win                       = null;
	private ContainerWidget _parent                    = null;
	/**
	 * True when this widget is the inner content of _parent. Size, margin, padding, border and
	 * outline queries and setters then forward to the parent, and doLayout does nothing.
	 */
	private boolean     _parentIsSelf;
	/**
	 * Preferred width and height: null until set or derived. preferredWidth and preferredHeight
	 * parse them from the DOM style on first read and cache the result.
	 */
	private Dimension   _pw                        = null;
	private Dimension   _ph                        = null;
	/**
	 * Actual width and height last applied. A FixedDimension here makes width() and height()
	 * return that pixel value without measuring the DOM.
	 */
	private Dimension   _w                         = null;
	private Dimension   _h                         = null;
	private int         _left                      = 0;
	private int         _top                       = 0;
	/**
	 * Integer.MIN_VALUE means no explicit z-index, so zIndex() falls back to the style's value.
	 */
	private int         _zIndex                    = Integer.MIN_VALUE;
	private boolean     _visible                   = true;
	/**
	 * True while doLayout has hidden the widget because a proportional dimension resolved to zero.
	 * A later nonzero size or a full layout shows it again.
	 */
	private boolean     _zeroSized                 = false;
	/**
	 * Starts true, so the first hide-then-show runs a layout. It is set again when doLayout finds
	 * the widget hidden.
	 */
	private boolean     _layoutWhenVisible         = true;
	/**
	 * Created on the first addDragResponder and set back to null when the last responder is
	 * removed, so null always means no responders.
	 */
	private List<DragResponder>  _dragResponders   = null;
	/**
	 * This widget's own registration with its parent or with the global registry. It is non-null
	 * only while registered.
	 */
	private DragResponder _dr                      = null;
	/**
	 * Resize listener held on the parent. removeFromHierarchy detaches it from the parent and
	 * clears it.
	 */
	private ResizeListener  _prl                   = null;
	private List<ResizeListener> _rls              = null;
	/**
	 * Nesting counter rather than a flag, so nested setResizing(true)/setResizing(false) pairs
	 * work. Any nonzero value suppresses resize notification.
	 */
	private int         _resizing                  = 0;
	private ToolTipController _ttc                 = null;
	/**
	 * -1 means no minimum and Integer.MAX_VALUE means no maximum. With these values the getters
	 * forward to the parent when parentIsSelf is set.
	 */
	private int         _minWidth                  = -1;
	private int         _minHeight                 = -1;
	private int         _maxWidth                  = Integer.MAX_VALUE;
	private int         _maxHeight                 = Integer.MAX_VALUE;
	/**
	 * Cached absolute position, valid only while _mrl is non-null. -1 means tracking was never
	 * requested. 0 in _absLeft marks a tracking request made before attachment, which onLoad
	 * completes.
	 */
	private int         _absLeft                   = -1;
	private int         _absTop                    = -1;
	/**
	 * Window move/resize listener that keeps _absLeft and _absTop current. Its presence switches
	 * absoluteLeft and absoluteTop to the cached values.
	 */
	private WindowMoveResizeListener _mrl          = null;
	private WidgetStyle _style                     = null;
	/**
	 * Styles added by applyStyle, kept sorted. Margin, padding and border getters scan it from the
	 * end, so later entries in sort order take precedence.
	 */
	private List<Style> _appliedStyles;
	private Menu        _cm                        = null;
	private HandlerRegistration _cmr               = null;
	private Object      _appData;
	/**
	 * Set when a layout was asked for before attachment. onAttach runs the layout and doLayout
	 * clears the flag.
	 */
	private boolean     _doLayout;
	private GestureRecognizer _gestureRecognizer;
	private GestureOptions _gestureOptions;

	/**
	 * Global switch read each time addDoubleClickHandler runs. Changing it affects only handlers
	 * added afterwards.
	 */
	private static boolean _convertTouchToDoubleClick = true;

	public BaseWidget() {

		this(null);
	}

	public BaseWidget(ContainerWidget parent) {

		// The parent argument is not stored; _parent stays null until setParent is called.
		_doLayout               = false;
		_gestureRecognizer      = null;
	}

	@Override
	protected void initWidget(Widget w) {

		// The base style can only be applied once GWT has the wrapped widget's element, so the
		// order of these two calls matters.
		super.initWidget(w);
		applyBaseStyle();
	}

	/**
	 * Overload for wrapping another BaseWidget; it performs the same two steps as the Widget
	 * overload.
	 */
	protected void initWidget(BaseWidget w) {

		super.initWidget(w);
		applyBaseStyle();
	}

	public Window window() {

		// The result is cached even when null, so a widget resolved before it joined a window
		// keeps that answer.
		if (!_resolvedWin) {
			_win         = Window.rootWindow(this);
			_resolvedWin = true;
		}

		return _win;
	}

	public ContainerWidget parent() {

		return _parent;
	}

	public ContainerWidget parentNotSelf() {

		// Skips one level when this widget is its parent's own content and returns the
		// grandparent, which is the container that really holds the pair.
		if (_parent == null) {
			return null;
		}

		if (_parentIsSelf) {
			return _parent.parent();
		}

		return _parent;
	}

	protected boolean parentIsSelf() {

		return _parentIsSelf;
	}

	protected static ContainerWidget parent(Widget w) {

		// Returns null for any widget outside this hierarchy, because plain GWT widgets carry no
		// ContainerWidget parent here.
		if (w instanceof BaseWidget) {
			return ((BaseWidget) w).parent();
		}

		return null;
	}

	public Element element() {

		return getElement();
	}

	public void setParent(ContainerWidget parent) {

		setParent(parent, false);
	}

	public void setParent(ContainerWidget parent, boolean self) {

		// Sanity check
		if (_parent == parent) {
			// The same parent leaves the self flag unchanged, even when a different one was
			// passed.
			return;
		}

		// Remove from old parent
		removeFromHierarchy();

		// Add to new parent
		_parent         = parent;
		// Old registrations were removed while _parent still named the old container, because
		// deregistration reads parent() to find where to deregister.
		_parentIsSelf   = self;

		// Registers with the new parent only if this widget has responders and is attached.
		// Otherwise registration waits for setAttached(true).
		registerDragResponder();
	}

	public Object appData() {

		return _appData;
	}

	public void setAppData(Object appData) {
		_appData = appData;
	}

	public boolean preferredWidthSet() {

		// A preference derived by preferredWidth() also counts as set, since that method caches
		// what it parses.
		if (_pw == null) {
			return false;
		}

		return true;
	}
	public Dimension preferredWidth() {

		// Resolution order: an explicit preference, then the actual width, then the parent's
		// preference when this is self content, and last a Dimension parsed from a string made of
		// the inline CSS width followed by the margin and padding sums. Only the parsed result is
		// cached in _pw.
		if (_pw == null) {
			if (_w != null) {
				return _w;
			}

			if (_parentIsSelf) {
				return _parent.preferredWidth();
			}

			_pw = DimensionParser.parse(domStyle().getWidth() + marginLeftAndRight() + paddingLeftAndRight());
		}

		return _pw;
	}

	public void setPreferredWidth(Dimension d) {

		_pw = d;
	}

	public void setPreferredWidth(int w) {

		// A pixel preference; doLayout leaves fixed preferences alone and sizes only proportional
		// ones.
		setPreferredWidth(new FixedDimension(w));
	}

	/**
	 * @param w Sets the preferred width as a proportion of the parent's width.
	 * ie. w = (parentWidth * w).  The value must be between 0 and 1.
	 */
	public void setPreferredWidth(double w) {

		assert(w > 0 && w <= 1);

		// Records intent only. Nothing reaches the DOM until doLayout, or setWidth(double), acts
		// on the NormalizedDimension.
		setPreferredWidth(new NormalizedDimension(w));
	}

	public boolean preferredHeightSet() {

		if (_ph == null) {
			return false;
		}

		return true;
	}
	public Dimension preferredHeight() {

		// Same resolution order as preferredWidth, using the inline CSS height with the top and
		// bottom margin and padding sums.
		if (_ph == null) {
			if (_h != null) {
				return _h;
			}

			if (_parentIsSelf) {
				return _parent.preferredHeight();
			}

			_ph = DimensionParser.parse(domStyle().getHeight() + marginTopAndBottom() + paddingTopAndBottom());
		}

		return _ph;
	}

	public void setPreferredHeight(Dimension d) {

		_ph = d;
	}

	public void setPreferredHeight(int h) {

		setPreferredHeight(new FixedDimension(h));
	}

	/**
	 * @param h Sets the preferred height as a proportion of the parent's height.
	 * ie. h = (parentHeight * h).  The value must be between 0 and 1.
	 */
	public void setPreferredHeight(double h) {

		assert(h >= 0 && h <= 1);

		// Records intent only, as with setPreferredWidth(double).
		setPreferredHeight(new NormalizedDimension(h));
	}

	public boolean widthHasBeenSet() {

        // Looks at the actual width, not the preference. An UnspecifiedDimension counts as not
        // set, while a null forwards to the parent for self content.
        if (_w == null) {
        	if (_parentIsSelf) {
        		return _parent.widthHasBeenSet();
        	}

           return false;
        }

        if(_w instanceof UnspecifiedDimension) {
        	// The width hasn't been set explicitly
        	return false;
        }

        return true;
    }

	/**
	 * @return True if this widget's width has been set to a fixed (pixel)
	 * dimension.
	 */
    public boolean hasFixedWidth() {

        // Tests the actual width (_w), so a preferred pixel width alone does not make this true.
        // doLayout uses this to decide whether to keep the current width.
        if (_w == null) {
        	if (_parentIsSelf) {
        		return _parent.hasFixedWidth();
        	}

            return false;
        }

        if(_w instanceof FixedDimension) {
            return true;
        }

        return false;
    }

    /**
     * This returns true if and only if the preferred width is set and
     * is expressed in percentage.
     *
     * @return True if this widget's preferred width is measured in a percentage
     * value.
     */
    public boolean hasProportionalWidth() {

    	// Forwards to the parent only when there is no preference at all. A preference of another
    	// kind answers false here.
    	if (_pw == null) {
        	if (_parentIsSelf) {
        		return _parent.hasProportionalWidth();
        	}

            return false;
        }

        if (_pw instanceof NormalizedDimension) {
            return true;
        }

        return false;
    }

    /**
	 * @return True if this widget's preferred width is set and is an
	 * unspecified dimension.
	 */
    public boolean hasUnspecifiedWidth() {

    	// True only for an explicit UnspecifiedDimension preference. doLayout reads this on the
    	// parent to decide whether the parent's width can be used.
    	if (_pw == null) {
        	if (_parentIsSelf) {
        		return _parent.hasUnspecifiedWidth();
        	}

            return false;
        }

        if (_pw instanceof UnspecifiedDimension) {
            return true;
        }

        return false;
    }

    public void setSize(int w, int h) {

    	// Both dimensions are applied through resizeTo, so an unchanged pair produces no layout or
    	// notification.
    	resizeTo(w, h);
    }

    @Override
	public int width() {

    	// transform with an unbounded reference returns the stored pixel value. Proportional and
    	// unset widths fall through to the parent or to a DOM measurement.
    	if (_w instanceof FixedDimension) {
    		return (int) _w.transform(Integer.MAX_VALUE);
    	}
    	else if (_parentIsSelf) {
			return _parent.width();
		}

        // Measured from the rendered element, which gives 0 when the element is not rendered.
        int w = getElement().getOffsetWidth();
        return w;
    }

    public int widthWithMargins() {

        int w;

        // Example: a fixed width of 200 with margins of 4 and 6 gives 210. Widths that are not
        // fixed use the measured offset width plus the same margins.
        if (_w instanceof FixedDimension) {
            w = (int) _w.transform(Integer.MAX_VALUE);
    		w += marginLeft() + marginRight();
        }
        else {
        	if (_parentIsSelf) {
        		return _parent.widthWithMargins();
        	}

        	w = getElement().getOffsetWidth() + marginLeft() + marginRight();
        }

        return w;
    }

    public boolean setWidth(int px) {

    	return setWidth(px, true);
    }

    protected boolean setWidth(int px, boolean doLayout) {

    	// Only a fixed width can be compared. Proportional or unspecified widths always take the
    	// write path below.
    	if (_w instanceof FixedDimension) {
    		FixedDimension fw = (FixedDimension) _w;
    		int w = fw.value();

    		// Returns false so resizeTo and callers can tell that nothing changed and skip layout.
    		if (fw.value() == px) {
    			return false;
    		}

    		// Should we set ourselves visible now that we have a non-zero size?
    		if (w == 0) {
    			// Leaving a zero width restores the visibility the caller last asked for through
    			// setVisible.
    			super.setVisible(_visible);
    		}
    	}

    	_w = new FixedDimension(px);

        // A negative width throws AssertionError before it reaches the DOM. _w has already been
        // replaced at that point.
        if (px < 0) {
            throw new AssertionError("Width is less than 0px: " + px);
        }

        // Written through ui(), so a subclass can direct the CSS size to a different UIObject than
        // this one.
        ui().setWidth(px + "px");

        // A zero width hides the element through GWT directly, so _visible still holds the
        // caller's requested state for when the size grows again.
        if (px == 0) {
        	super.setVisible(false);
        }
        else if (_zeroSized && (hasUnspecifiedHeight() || height() != 0)) {
        	// A widget hidden by doLayout for being zero-sized reappears once the width is nonzero
        	// and the height is either unspecified or nonzero.
        	super.setVisible(_visible);
        	_zeroSized = false;
        }

        // Callers that change several sizes pass false and fire a single resized() afterwards.
        if (doLayout) {
        	resized();
        }

        return true;
    }

    public static boolean setWidth(Widget widget, int w, boolean doLayout) {

    	// Plain GWT widgets cannot report whether anything changed, so that path always returns
    	// true after writing the pixel width.
    	if (widget instanceof BaseWidget) {
    	    BaseWidget bw = (BaseWidget) widget;

    	    return bw.setWidth(w, doLayout);
    	}

    	setWidth(widget, w);
    	return true;
    }

    protected static boolean setWidth(BaseWidget bw, int w, boolean doLayout) {

	    return bw.setWidth(w, doLayout);
	}

    public static boolean setWidthWithOffsets(BaseWidget bw, int w, boolean doLayout) {

    	// Subtracts margins first: for w 300 with margins 10 and 10, the widget's width becomes
    	// 280.
    	return bw.setWidth(bw.outerWidth(w), doLayout);
    }

    public void setWidth(double pc) {

    	// Values outside 0..1 are dropped silently rather than raising an error.
    	if (pc < 0.0 || pc > 1.0) {
    		// Just ignore it
    		return;
    	}

    	setWidth(pc, true);
    }

    public void setWidth(double pc, boolean setVariables) {

    	// With setVariables false only the CSS changes, leaving _pw and _w as they were.
    	// doLayout's write uses the default path instead.
    	if (setVariables) {
    		_pw = new NormalizedDimension(pc);
    		_w  = _pw;
    	}

    	// The percentage is truncated to a whole number, so 0.333 becomes "33%".
    	ui().setWidth(new Double(pc * 100.0).intValue() + "%");
    }

    public void setWidth100() {

        // Uses the shared NormalizedDimension.ONE instance, which willFitToParent compares by
        // identity.
        _pw = NormalizedDimension.ONE;
        _w  = _pw;

        ui().setWidth("100%");
    }

    public boolean isWidth100() {

    	if (_pw == null) {
        	if (_parentIsSelf) {
        		return _parent.isWidth100();
        	}

            return false;
        }

        if (_pw instanceof NormalizedDimension) {
            NormalizedDimension nd = (NormalizedDimension) _pw;

            // transform(1.0) returns the factor itself, so this tests for a factor of exactly 1.
            if (nd.transform(1.0) == 1.0) {
                return true;
            }
        }

        return false;
    }

    public int minWidth() {

    	// -1 means unset, and only then, for self content, is the parent's minimum used.
    	if (_minWidth == -1 && _parentIsSelf) {
    		// See if the parent has a min width
    		return _parent.minWidth();
    	}

    	return _minWidth;
    }

    public void setMinWidth(int w) {

    	_minWidth = w;
    	// Also written as CSS min-width. computeActualDimensions raises measured widths to this
    	// floor.
    	domStyle().setProperty("minWidth", w, Unit.PX);
    }

    public boolean maxWidthHasBeenSet() {

    	// Integer.MAX_VALUE is the unset marker, so setMaxWidth(Integer.MAX_VALUE) makes the
    	// maximum read as unset here.
    	if (_maxWidth == Integer.MAX_VALUE) {
        	if (_parentIsSelf) {
        		return _parent.maxWidthHasBeenSet();
        	}

            return false;
    	}

    	return true;
    }

    public int maxWidth() {

    	if (_maxWidth == Integer.MAX_VALUE && _parentIsSelf) {
    		// See if the parent has a max width
    		return _parent.maxWidth();
    	}

    	return _maxWidth;
    }

    public void setMaxWidth(int w) {

    	_maxWidth = w;
    	// The value is stored and written as CSS max-width in pixels.
    	domStyle().setProperty("maxWidth", w, Unit.PX);
    }

    public int minHeight() {

    	// Same unset rule and parent fallback as minWidth.
    	if (_minHeight == -1 && _parentIsSelf) {
    		// See if the parent has a min height
    		return _parent.minHeight();
    	}

    	return _minHeight;
    }

    public void setMinHeight(int h) {

    	_minHeight = h;
    	// Written as CSS min-height. computeActualDimensions raises measured heights to this
    	// floor.
    	domStyle().setProperty("minHeight", h, Unit.PX);
    }

    public boolean maxHeightHasBeenSet() {

    	// Same marker rule as maxWidthHasBeenSet.
    	if (_maxHeight == Integer.MAX_VALUE) {
        	if (_parentIsSelf) {
        		return _parent.maxHeightHasBeenSet();
        	}

            return false;
    	}

    	return true;
    }

    public int maxHeight() {

    	if (_maxHeight == Integer.MAX_VALUE && _parentIsSelf) {
    		// See if the parent has a max height
    		return _parent.maxHeight();
    	}

    	return _maxHeight;
    }

    public void setMaxHeight(int h) {

    	_maxHeight = h;
    	// The value is stored and written as CSS max-height in pixels.
    	domStyle().setProperty("maxHeight", h, Unit.PX);
    }

    protected boolean widthHasBeenSetTo(int w) {

        // Only an exact fixed match counts. resizeTo uses this together with heightHasBeenSetTo to
        // skip a resize that changes nothing.
        if (_w instanceof FixedDimension && ((FixedDimension) _w).value() == w) {
        	return true;
        }

        if (_parentIsSelf) {
        	return _parent.widthHasBeenSetTo(w);
		}

        return false;
	}

    public boolean heightHasBeenSet() {

        // Mirrors widthHasBeenSet for the actual height.
        if (_h == null) {
        	if (_parentIsSelf) {
        		return _parent.heightHasBeenSet();
        	}

           return false;
        }

        if(_h instanceof UnspecifiedDimension) {
        	// The height hasn't been set explicitly
        	return false;
        }

        return true;
    }

    /**
     * @return True if this widget's height has been set to a fixed (pixel)
     * dimension.
     */
    public boolean hasFixedHeight() {

        // Tests the actual height; doLayout keeps a fixed height rather than taking the parent's.
        if (_h == null) {
        	if (_parentIsSelf) {
        		return _parent.hasFixedHeight();
        	}

            return false;
        }

        if(_h instanceof FixedDimension) {
            return true;
        }

        return false;
    }

    /**
     * This returns true if and only if the preferred height is set and
     * is a fixed (pixel) dimension.
     *
     * @return True if this widget's preferred height is measured in pixels.
     */
    public boolean hasFixedPreferredHeight() {

    	// Checks the preferred height, not the actual one, so a setHeight(int) alone leaves this
    	// false.
    	if (_ph == null) {
    		if (_parentIsSelf) {
    			return _parent.hasFixedPreferredHeight();
    		}

    		return false;
    	}

        if (_ph instanceof FixedDimension) {
            return true;
        }

        return false;
    }

    /**
     * This returns true if and only if the preferred height is set and
     * is expressed in percentage.
     *
     * @return True if this widget's preferred height is measured in a percentage
     * value.
     */
    public boolean hasProportionalHeight() {

    	// Forwards to the parent only when there is no preference of any kind.
    	if (_ph == null) {
        	if (_parentIsSelf) {
        		return _parent.hasProportionalHeight();
        	}

            return false;
        }

        if (_ph instanceof NormalizedDimension) {
            return true;
        }

        return false;
    }

    public boolean hasUnspecifiedHeight() {

    	// doLayout reads this on the parent, and setWidth reads it to decide whether a zero-sized
    	// widget may reappear.
    	if (_ph == null) {
        	if (_parentIsSelf) {
        		return _parent.hasUnspecifiedHeight();
        	}

            return false;
        }

        if (_ph instanceof UnspecifiedDimension) {
            return true;
        }

        return false;
    }

    @Override
	public int height() {

    	// A fixed height is returned directly. Other kinds measure the element's offset height
    	// unless this is self content.
    	if (_h instanceof FixedDimension) {
    		return (int) _h.transform(Integer.MAX_VALUE);
    	}
    	else if (_parentIsSelf) {
			return _parent.height();
		}

        int h = getElement().getOffsetHeight();
        return h;
    }

    public int heightWithMargins() {

        int h;

        // Example: a fixed height of 40 with margins of 2 and 3 gives 45.
        if (_h instanceof FixedDimension) {
            h = (int) _h.transform(Integer.MAX_VALUE);
    		h += marginTop() + marginBottom();
        }
        else {
        	if (_parentIsSelf) {
        		return _parent.heightWithMargins();
        	}

        	h = getElement().getOffsetHeight() + marginTop() + marginBottom();
        }

        return h;
    }

    public boolean setHeight(int px) {

    	return setHeight(px, true);
    }

    protected boolean setHeight(int px, boolean doLayout) {

    	// Same no-op detection and zero-size recovery as setWidth(int, boolean), applied to the
    	// height.
    	if (_h instanceof FixedDimension) {
    		FixedDimension fh = (FixedDimension) _h;
    		int h = fh.value();

    		if (h == px) {
    			return false;
    		}

    		// Should we set ourselves visible now that we have a non-zero size?
    		if (h == 0) {
    			super.setVisible(_visible);
    		}
    	}

    	_h = new FixedDimension(px);

        // A negative height throws AssertionError after _h has been replaced.
        if (px < 0) {
            throw new AssertionError("Height is less than 0px: " + px);
        }

        ui().setHeight(px + "px");

        // A zero height hides through GWT only, so _visible remembers the requested state.
        if (px == 0) {
        	super.setVisible(false);
        }
        else if (_zeroSized && (hasUnspecifiedWidth() || width() != 0)) {
        	// Shows again once the width is unspecified or nonzero, clearing the zero-sized mark.
        	super.setVisible(_visible);
        	_zeroSized = false;
        }

        if (doLayout) {
        	resized();
        }

        return true;
    }

    public static boolean setHeight(Widget widget, int h, boolean doLayout) {

        if (widget instanceof BaseWidget) {
            BaseWidget bw = (BaseWidget) widget;

            return bw.setHeight(h, doLayout);
        }

        // Writes pixels through the static Widget helper and reports a change unconditionally.
        setHeight(widget, h);
        return true;
    }

    public static boolean setHeightWithOffsets(Widget widget, int h, boolean doLayout) {

        if (widget instanceof BaseWidget) {
            BaseWidget bw = (BaseWidget) widget;

            // For a BaseWidget this subtracts padding and border: h 100 with padding 5 and 5 and
            // borders 1 and 1 sets 88.
            return bw.setHeight(bw.innerHeight(h), doLayout);
        }

        setHeight(widget, h);
        return true;
    }

    protected static boolean setHeight(BaseWidget bw, int h, boolean doLayout) {

    	return bw.setHeight(h, doLayout);
    }

    protected static boolean setHeightWithOffsets(BaseWidget bw, int h, boolean doLayout) {

    	// Subtracts margins only: h 100 with margins 6 and 4 sets 90.
    	return bw.setHeight(bw.outerHeight(h), doLayout);
    }

    /**
     * @param pc percentage from 0 to 1
     */
    public void setHeight(double pc) {

    	// Out-of-range fractions are ignored without error.
    	if (pc < 0.0 || pc > 1.0) {
    		return;
    	}

    	setHeight(pc, true);
    }

    /**
     * @param pc percentage from 0 to 1
     */
    public void setHeight(double pc, boolean setVariables) {

    	if (setVariables) {
    		_ph = new NormalizedDimension(pc);
    		_h  = _ph;
    	}

    	// Truncated as for width: 0.755 becomes "75%".
    	ui().setHeight(new Double(pc * 100.0).intValue() + "%");
    }

    public void setHeight100() {

        // Uses the shared ONE instance, matching setWidth100.
        _ph = NormalizedDimension.ONE;
        _h  = _ph;

        ui().setHeight("100%");
    }

    public boolean isHeight100() {

    	if (_ph == null) {
        	if (_parentIsSelf) {
        		return _parent.isHeight100();
        	}

            return false;
        }

        if (_ph instanceof NormalizedDimension) {
            NormalizedDimension nd = (NormalizedDimension) _ph;

            // True only for a factor of exactly 1.
            if (nd.transform(1.0) == 1.0) {
                return true;
            }
        }

        return false;
    }

    protected boolean heightHasBeenSetTo(int h) {

        // Used by resizeTo to recognise that a height is already applied.
        if (_h instanceof FixedDimension && ((FixedDimension) _h).value() == h) {
        	return true;
        }

        if (_parentIsSelf) {
        	return _parent.heightHasBeenSetTo(h);
		}

        return false;
    }

    /**
     * @return True if both the preferred width and height of this widget
     * are 100% of its parent.
     */
    public boolean willFitToParent() {

    	// Compares by identity with NormalizedDimension.ONE, so only setWidth100/setHeight100 (or
    	// fitToParent) make this true. setWidth(1.0) creates a new instance, which does not match.
    	if (_pw == NormalizedDimension.ONE && _ph == NormalizedDimension.ONE) {
    		return true;
    	}

    	return false;
    }

    public int scrollWidth() {

        // The full content width including any overflow, unlike width(), which gives the rendered
        // box.
        int width = element().getScrollWidth();
        return width;
    }

    public int scrollHeight() {

        int height = element().getScrollHeight();
        return height;
    }

    /**
     * Convenience method that fits the widget to its parent.
     */
    public void fitToParent() {

        // Records both preferences as ONE and writes 100% to both CSS dimensions.
        setWidth100();
        setHeight100();
    }

/**
     * Allows users of the class to identify when the size of the widget
     * is going to change.
     */
    @Override
	public void beginResize() {
    }

    /**
     * Resizes the widget by the given amounts.
     *
     * @param dw - The change in width
     * @param dh - The change in height
     */
    @Override
	public void resizeBy(int dw, int dh) {

        // Relative to the current size: width 200 with dw -20 and height 100 with dh 0 calls
        // resizeTo(180, 100).
        int nw = width() + dw;
        int nh = height() + dh;

        resizeTo(nw, nh);
    }

    /**
     * Informs the widget that the resize activity has finished.
     */
    @Override
	public void endResize() {
    	// beginResize does nothing, so this is the single notification point for an interactive
    	// resize.
    	resized();
    }

    /**
     * Called to resize the widget
     *
     * @param w - The new width
     * @param h - The new height
     */
    @Override
	public boolean resizeTo(int w, int h) {

    	return resizeTo(w, h, true);
    }

    protected boolean resizeTo(int w, int h, boolean doLayout) {

        // Skips all work, including notification, when both dimensions already hold exactly these
        // fixed values.
        if (widthHasBeenSetTo(w) && heightHasBeenSetTo(h)) {
            // We already know about these dims
            return false;
        }

        boolean resized = false;

        // Holding the counter makes readyToResize refuse any resized() reached while both
        // dimensions change.
        setResizing(true);

        if (setWidth(w, false)) {
        	resized = true;
        }

        if (setHeight(h, false)) {
        	resized = true;
        }

        setResizing(false);

    	// Fires once after the counter drops, and only if at least one dimension changed. The
    	// method still returns true when neither did.
    	if (doLayout && resized) {
    		resized();
    	}

    	return true;
    }

    protected static boolean resizeTo(BaseWidget bw, int w, int h, boolean doLayout) {

    	return bw.resizeTo(w, h, doLayout);
    }

    protected static boolean resizeToWithOffsets(BaseWidget bw, int w, int h, boolean doLayout) {

    	// Subtracts padding and border from each: w 200 with padding 4+4 and border 1+1 becomes
    	// 190.
    	return bw.resizeTo(bw.innerWidth(w), bw.innerHeight(h), doLayout);
    }

    protected static boolean doLayout(BaseWidget bw) {

    	// Lets subclasses run another widget's layout through the public entry point.
    	return bw.reconfigureLayout();
    }

    protected boolean resizing() {

    	// Any positive count, including nested calls, means a resize is in progress.
    	if (_resizing == 0) {
            return false;
        }

        return true;
    }

    protected void setResizing(boolean r) {

    	// Calls must be paired. doLayout uses finally so an exception cannot leave the count
    	// raised and block notifications for good.
    	if (r) {
    		++_resizing;
    	}
        else {
        	--_resizing;
        }
    }

    @Override
	public void addResizeListener(ResizeListener rl) {

        if (_rls == null) {
        	// Created on first use. The same listener added twice is notified twice, and remove
        	// takes out one copy.
        	_rls = new ArrayList<ResizeListener>(1);
        }

        _rls.add(rl);
    }

    @Override
	public void removeResizeListener(ResizeListener rl) {

    	if (_rls == null) {
    		return;
    	}

        _rls.remove(rl);
    }

    protected boolean readyToResize() {

    	// Notifications before attachment are dropped rather than queued.
    	if (!_attached) {
        	// Resize notifications are only sent once attached
        	return false;
        }

        // Are we already resizing?
        if (resizing()) {
            return false;
        }

        return true;
    }

    protected void resized() {

    	if (!readyToResize()) {
    		return;
    	}

    	// Listeners are told only when attached and not inside resizeTo or doLayout.
    	notifyOfResize();
    }

    public static void resized(BaseWidget bw) {

    	bw.resized();
    }

    protected void notifyOfResize() {

    	// The size is read once, through overridable hooks, and every listener receives the same
    	// pair.
    	if (_rls == null) {
    		return;
    	}

    	int w = resizedWidth();
    	int h = resizedHeight();

    	for (ResizeListener rl : _rls) {
    		rl.resized(w, h);
    	}
    }

    /**
     * Hook for subclasses that report a size other than width(); the default is the current width.
     */
    protected int resizedWidth() {

    	return width();
    }

    protected int resizedHeight() {

    	return height();
    }

    public boolean intersects(int x, int y) {

    	// Hidden widgets never match. The bounds are inclusive, so with left 100 and width 50, x
    	// from 100 to 150 matches.
    	if (!isVisible()) {
    		return false;
    	}

    	if (x < absoluteLeft()) {
    		return false;
    	}

    	if (x > absoluteRight()) {
    		return false;
    	}

    	if (y < absoluteTop()) {
    		return false;
    	}

    	if (y > absoluteBottom()) {
    		return false;
    	}

    	return true;
    }

    public boolean hasStyle() {

    	if (_style == null) {
    		return false;
    	}

    	return true;
    }

    public WidgetStyle style() {

    	// Created lazily, so getters that only read test _style or hasStyle() to avoid creating
    	// one.
    	if (_style == null) {
    		_style = new WidgetStyle(this);
    	}

    	return _style;
    }

    public Style styleDefn() {

    	// Read view of the WidgetStyle, as opposed to styleForUpdate's writable view.
    	return style().styleForRead();
    }

    public Style styleForUpdate() {

    	return style().styleForWrite();
    }

    public WidgetStyle setStyle(Style s) {

    	// The first call creates the WidgetStyle around the given base. Later calls revoke the old
    	// base from this widget before replacing it, so its properties don't linger.
    	if (_style == null) {
    		_style = new WidgetStyle(this, s);
    	}
    	else {
        	Style bs = _style.baseStyle();

        	if (bs != null) {
        		// Revoke the style
        		bs.revokeFrom(this);
        	}

    		_style.setBaseStyle(s);
    	}

    	// A null style only clears the base; nothing new is applied.
    	if (s != null) {
    		s.applyTo(this);
    	}

    	return _style;
    }

    public Style styleVariant(String name) {

    	// Throws when no WidgetStyle exists yet, even if a style is registered for the class.
    	if (_style == null) {
    		throw new AssertionError("Style has no variant named: " + name);
    	}

    	Style s = _style.baseStyle();

    	// Falls back to the style registered for the runtime class when no base style was set.
    	if (s == null) {
    		s = StyleRegistry.styleFor(getClass());
    	}

    	if (s == null) {
    		throw new AssertionError("Style has no variant named: " + name);
    	}

    	Style vs = s.variant(name);

    	if (vs == null) {
    		throw new AssertionError("Style has no variant named: " + name);
    	}

    	return vs;
    }

    /**
     * Does the same as styleVariant(name) and then calls applyStyle(Style s) with
     * the named variant.
     *
     * @param name The name of the style variant to apply
     */
    public BaseWidget applyStyleVariant(String name) {

    	Style vs = styleVariant(name);
    	return applyStyle(vs);
    }

    public BaseWidget applyStyle(Style s) {

    	// Applied to the element, not the WidgetStyle. The list kept by added() is what lets
    	// margin, padding and border getters see its values.
    	s.applyTo(element());
    	added(s);

    	return this;
    }

    public BaseWidget revokeStyleVariant(String name) {

    	Style vs = styleVariant(name);
    	return revokeStyle(vs);
    }

    public BaseWidget revokeStyle(Style s) {

    	// Removing a style that was never applied changes the element but triggers no parent
    	// notification.
    	s.revokeFrom(element());
    	removed(s);

    	return this;
    }

    private void added(Style s) {

    	// Each application adds an entry, so applying the same style twice needs two revokes
    	// before it leaves the list.
    	if (_appliedStyles == null) {
    		_appliedStyles = new ArrayList<Style>();
    	}

    	_appliedStyles.add(s);

    	// Re-sorted after every add, using the Style type's natural order, so precedence in the
    	// getters follows that order and not the order of application.
    	if (_appliedStyles.size() > 1) {
    		// Need to sort
    		Collections.sort(_appliedStyles);
    	}

    	appliedOrRevoked(s);

    }

    private void removed(Style s) {

    	if (_appliedStyles == null) {
    		return;
    	}

    	if (_appliedStyles.remove(s)) {
    		appliedOrRevoked(s);
    	}
    }

    private void appliedOrRevoked(Style s) {

    	// If it specifies any of the box dimensions then inform
		// the immediate parent that the size of the widget has
		// probably changed
		if (s.specifiesAnyBoxDimension()) {
			// Only the immediate parent is told, and only for styles that touch box dimensions,
			// since those may change this widget's size within it.
			ContainerWidget pp = parent();

			if (pp != null) {
				pp.resized();
			}
		}
    }

    public Style styleForChild(String name) {

    	if (style() == null) {
    		throw new AssertionError("Widget has no style");
    	}

    	// Resolves the base or class-registered style, then its named child. A missing style or
    	// child raises AssertionError.
    	Style s = _style.baseStyle();

    	if (s == null) {
    		s = StyleRegistry.styleFor(getClass());
    	}

    	if (s == null) {
    		throw new AssertionError("Style has no child named: " + name);
    	}

    	Style vs = s.child(name);

    	if (vs == null) {
    		throw new AssertionError("Style has no child named: " + name);
    	}

    	return vs;
    }

    protected com.google.gwt.dom.client.Style domStyle() {

    	// The element's inline style, which bypasses the WidgetStyle and the applied-style list.
    	return getElement().getStyle();
    }

    @Override
	public HasStyle setMargin(int m) {

    	// For self content the margin belongs on the parent, since the parent's box is the one
    	// that surrounds both.
    	if (_parentIsSelf) {
			_parent.setMargin(m);
		}
    	else {
    		style().setMargin(m);
    	}

    	return this;
    }


    /**
     * @return The top margin of the widget in px
     */
    @Override
	public int marginTop() {

    	// Precedence: applied styles from last to first, then the WidgetStyle, then the parent for
    	// self content, else 0. Applied styles are consulted only once a WidgetStyle exists.
    	// Integer.MIN_VALUE means not set.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.marginTop();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		// Example: applied [A unset, B 8] with WidgetStyle top 4 returns 8, because B is
    		// scanned first.
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int m = as.marginTopIfSet();

    			if (m != Integer.MIN_VALUE) {
    				return m;
    			}
    		}
    	}

    	int m = _style.marginTopIfSet();

    	if (m != Integer.MIN_VALUE) {
    		return m;
    	}

    	if (_parentIsSelf) {
    		return _parent.marginTop();
    	}

    	return 0;
    }

    @Override
	public HasStyle setMarginTop(int m) {

    	// Forwarded for self content; otherwise written through the WidgetStyle.
    	if (_parentIsSelf) {
			_parent.setMarginTop(m);
		}
    	else {
    		style().setMarginTop(m);
    	}

    	return this;
    }

    /**
     * @return The bottom margin of the widget in px
     */
    @Override
	public int marginBottom() {

    	// Same precedence as marginTop, for the bottom margin.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.marginBottom();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int m = as.marginBottomIfSet();

    			if (m != Integer.MIN_VALUE) {
    				return m;
    			}
    		}
    	}

    	int m = _style.marginBottomIfSet();

    	if (m != Integer.MIN_VALUE) {
    		return m;
    	}

    	if (_parentIsSelf) {
    		return _parent.marginBottom();
    	}

    	return 0;
    }

    @Override
	public HasStyle setMarginBottom(int m) {

    	if (_parentIsSelf) {
			_parent.setMarginBottom(m);
		}
    	else {
    		style().setMarginBottom(m);
    	}

    	return this;
    }

    /**
     * @return The left margin of the widget in px
     */
    @Override
	public int marginLeft() {

    	// Same precedence as marginTop, for the left margin.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.marginLeft();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int m = as.marginLeftIfSet();

    			if (m != Integer.MIN_VALUE) {
    				return m;
    			}
    		}
    	}

    	int m = _style.marginLeftIfSet();

    	if (m != Integer.MIN_VALUE) {
    		return m;
    	}

    	if (_parentIsSelf) {
    		return _parent.marginLeft();
    	}

    	return 0;
    }

    @Override
	public HasStyle setMarginLeft(int m) {

    	if (_parentIsSelf) {
			_parent.setMarginLeft(m);
		}
    	else {
    		style().setMarginLeft(m);
    	}

    	return this;
    }

    /**
     * @return The right margin of the widget in px
     */
    @Override
	public int marginRight() {

    	// Same precedence as marginTop, for the right margin.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.marginRight();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int m = as.marginRightIfSet();

    			if (m != Integer.MIN_VALUE) {
    				return m;
    			}
    		}
    	}

    	int m = _style.marginRightIfSet();

    	if (m != Integer.MIN_VALUE) {
    		return m;
    	}

    	if (_parentIsSelf) {
    		return _parent.marginRight();
    	}

    	return 0;
    }

    @Override
	public HasStyle setMarginRight(int m) {

    	if (_parentIsSelf) {
			_parent.setMarginRight(m);
		}
    	else {
    		style().setMarginRight(m);
    	}

    	return this;
    }

    public int marginLeftAndRight() {

    	// Summed for preferredWidth's parsing and widthWithMargins, which use the same precedence
    	// for each side.
    	return marginLeft() + marginRight();
    }

    public int marginTopAndBottom() {

    	return marginTop() + marginBottom();
    }

    @Override
	public HasStyle setPadding(int p) {

    	// Padding set on self content goes to the parent, like margins.
    	if (_parentIsSelf) {
			_parent.setPadding(p);
		}
    	else {
    		style().setPadding(p);
    	}

    	return this;
    }

    /**
     * @return The top padding in px
     */
    @Override
	public int paddingTop() {

    	// Same precedence chain as marginTop: applied styles, then the WidgetStyle, then the
    	// parent, then 0.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.paddingTop();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int p = as.paddingTopIfSet();

    			if (p != Integer.MIN_VALUE) {
    				return p;
    			}
    		}
    	}

    	int p = _style.paddingTopIfSet();

    	if (p != Integer.MIN_VALUE) {
    		return p;
    	}

    	if (_parentIsSelf) {
    		return _parent.paddingTop();
    	}

    	return 0;
    }

    @Override
	public HasStyle setPaddingTop(int p) {

    	if (_parentIsSelf) {
			_parent.setPaddingTop(p);
		}
    	else {
    		style().setPaddingTop(p);
    	}

    	return this;
    }

    /**
     * @return The bottom padding in px
     */
    @Override
	public int paddingBottom() {

    	// Same precedence chain as paddingTop, for the bottom side.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.paddingBottom();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int p = as.paddingBottomIfSet();

    			if (p != Integer.MIN_VALUE) {
    				return p;
    			}
    		}
    	}

    	int p = _style.paddingBottomIfSet();

    	if (p != Integer.MIN_VALUE) {
    		return p;
    	}

    	if (_parentIsSelf) {
    		return _parent.paddingBottom();
    	}

    	return 0;
    }

    @Override
	public HasStyle setPaddingBottom(int p) {

    	if (_parentIsSelf) {
			_parent.setPaddingBottom(p);
		}
    	else {
    		style().setPaddingBottom(p);
    	}

    	return this;
    }

    public int paddingTopAndBottom() {

    	// Summed for preferredHeight's parsing; innerHeight subtracts each side separately.
    	return paddingTop() + paddingBottom();
    }

    /**
     * @return The left padding in px
     */
    @Override
	public int paddingLeft() {

    	// Same precedence chain as paddingTop, for the left side.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.paddingLeft();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int p = as.paddingLeftIfSet();

    			if (p != Integer.MIN_VALUE) {
    				return p;
    			}
    		}
    	}

    	int p = _style.paddingLeftIfSet();

    	if (p != Integer.MIN_VALUE) {
    		return p;
    	}

    	if (_parentIsSelf) {
    		return _parent.paddingLeft();
    	}

    	return 0;
    }

    @Override
	public HasStyle setPaddingLeft(int p) {

    	if (_parentIsSelf) {
			_parent.setPaddingLeft(p);
		}
    	else {
    		style().setPaddingLeft(p);
    	}

    	return this;
    }

    /**
     * @return The right padding in px
     */
    @Override
	public int paddingRight() {

    	// Scans applied styles last to first for a set right padding, as the other sides do, then
    	// consults the WidgetStyle.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.paddingRight();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int p = as.paddingRightIfSet();

    			if (p != Integer.MIN_VALUE) {
    				return p;
    			}
    		}
    	}

    	int p = _style.paddingRight();

    	if (p != Integer.MIN_VALUE) {
    		return p;
    	}

    	if (_parentIsSelf) {
    		return _parent.paddingRight();
    	}

    	return 0;
    }

    @Override
	public HasStyle setPaddingRight(int p) {

    	if (_parentIsSelf) {
			_parent.setPaddingRight(p);
		}
    	else {
    		style().setPaddingRight(p);
    	}

    	return this;
    }

    public int paddingLeftAndRight() {

    	return paddingLeft() + paddingRight();
    }

    public void setColour(Colour colour) {

        // Alias for the foreground (text) colour; setMouseOverOutColour uses it.
        setForegroundColour(colour);
    }

    @Override
	public HasStyle setForegroundColour(Colour colour) {

    	// Colours are never forwarded to the parent, even for self content.
    	style().setForegroundColour(colour);
        return this;
    }

    @Override
	public HasStyle setBackgroundColour(Colour colour) {

    	style().setBackgroundColour(colour);
        return this;
    }

    @Override
	public HasStyle setBackgroundImage(Image i) {

    	style().setBackgroundImage(i);
    	return this;
    }

    @Override
	public HasStyle setBorder(int w, Colour colour) {

    	// Borders on self content are drawn on the parent.
    	if (_parentIsSelf) {
			_parent.setBorder(w, colour);
		}
    	else {
    		style().setBorder(w, colour);
    	}

    	return this;
    }

    @Override
	public HasStyle setBorder(int w, com.google.gwt.dom.client.Style.BorderStyle bs, Colour colour) {

    	if (_parentIsSelf) {
			_parent.setBorder(w, bs, colour);
		}
    	else {
    		style().setBorder(w, bs, colour);
    	}

    	return this;
    }

    @Override
	public HasStyle removeBorder() {

    	if (_parentIsSelf) {
			_parent.removeBorder();
		}
    	else {
    		style().removeBorder();
    	}

    	return this;
    }

    @Override
	public int borderLeftWidth() {

    	// Same precedence chain as the margins; innerWidth subtracts the result.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.borderLeftWidth();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int bw   = as.borderLeftWidthIfSet();

    			if (bw != Integer.MIN_VALUE) {
    				return bw;
    			}
    		}
    	}

    	int b = _style.borderLeftWidthIfSet();

    	if (b != Integer.MIN_VALUE) {
    		return b;
    	}

    	if (_parentIsSelf) {
    		return _parent.borderLeftWidth();
    	}

    	return 0;
    }

    @Override
	public HasStyle setBorderLeft(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour) {

    	if (_parentIsSelf) {
			_parent.setBorderLeft(w, s, colour);
		}
    	else {
    		style().setBorderLeft(w, s, colour);
    	}

    	return this;
    }

    @Override
	public int borderRightWidth() {

    	// Scans applied styles last to first, then the WidgetStyle, for a set right border width.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.borderRightWidth();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int bw   = as.borderRightWidthIfSet();

    			if (bw != Integer.MIN_VALUE) {
    				return bw;
    			}
    		}
    	}

    	int b = _style.borderRightWidthIfSet();

    	if (b != Integer.MIN_VALUE) {
    		return b;
    	}

    	return 0;
    }

    @Override
	public HasStyle setBorderRight(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour) {

    	if (_parentIsSelf) {
			_parent.setBorderRight(w, s, colour);
		}
    	else {
    		style().setBorderRight(w, s, colour);
    	}

    	return this;
    }

    @Override
	public int borderTopWidth() {

    	// Same precedence chain as borderLeftWidth; innerHeight subtracts the result.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.borderTopWidth();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int bw   = as.borderTopWidthIfSet();

    			if (bw != Integer.MIN_VALUE) {
    				return bw;
    			}
    		}
    	}

    	int b = _style.borderTopWidthIfSet();

    	if (b != Integer.MIN_VALUE) {
    		return b;
    	}

    	if (_parentIsSelf) {
    		return _parent.borderTopWidth();
    	}

    	return 0;
    }

    @Override
	public HasStyle setBorderTop(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour) {

    	if (_parentIsSelf) {
			_parent.setBorderTop(w, s, colour);
		}
    	else {
    		style().setBorderTop(w, s, colour);
    	}

    	return this;
    }

    @Override
	public HasStyle removeBorderTop() {

    	if (_parentIsSelf) {
			_parent.removeBorderTop();
		}
    	else {
    		style().removeBorderTop();
    	}

    	return this;
    }

    @Override
	public HasStyle removeBorderLeft() {

    	if (_parentIsSelf) {
			_parent.removeBorderLeft();
		}
    	else {
    		style().removeBorderLeft();
    	}

    	return this;
    }

    @Override
	public HasStyle removeBorderRight() {

    	if (_parentIsSelf) {
			_parent.removeBorderRight();
		}
    	else {
    		style().removeBorderRight();
    	}

    	return this;
    }

    @Override
	public int borderBottomWidth() {

    	// Same precedence chain as borderTopWidth, for the bottom edge.
    	if (_style == null) {
    		if (_parentIsSelf) {
    			return _parent.borderBottomWidth();
    		}

    		return 0;
    	}

    	if (_appliedStyles != null) {
    		for (int i = _appliedStyles.size()-1; i >= 0; i--) {
    			Style as = _appliedStyles.get(i);
    			int bw   = as.borderBottomWidthIfSet();

    			if (bw != Integer.MIN_VALUE) {
    				return bw;
    			}
    		}
    	}

    	int b = _style.borderBottomWidthIfSet();

    	if (b != Integer.MIN_VALUE) {
    		return b;
    	}

    	if (_parentIsSelf) {
    		return _parent.borderBottomWidth();
    	}

    	return 0;
    }

    @Override
	public HasStyle setBorderBottom(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour) {

    	if (_parentIsSelf) {
			_parent.setBorderBottom(w, s, colour);
		}
    	else {
    		style().setBorderBottom(w, s, colour);
    	}

    	return this;
    }

    @Override
	public HasStyle removeBorderBottom() {

    	if (_parentIsSelf) {
			_parent.removeBorderBottom();
		}
    	else {
    		style().removeBorderBottom();
    	}

    	return this;
    }

    @Override
	public HasStyle setBorderColour(Colour colour) {

    	style().setBorderColour(colour);
    	return this;
    }

    @Override
	public int borderRadiusTopLeft() {

    	 // Radii come only from the WidgetStyle; applied styles and the parent are not consulted,
    	 // and no style gives 0.
    	 if (_style == null) {
             return 0;
         }

         return _style.borderRadiusTopLeft();
    }

    @Override
	public int borderRadiusTopRight() {

    	if (_style == null) {
            return 0;
        }

        return _style.borderRadiusTopRight();

    }

    @Override
	public int borderRadiusBottomLeft() {

    	if (_style == null) {
            return 0;
        }

        return _style.borderRadiusBottomLeft();

    }

    @Override
	public int borderRadiusBottomRight() {

    	if (_style == null) {
            return 0;
        }

        return _style.borderRadiusBottomRight();

    }

    @Override
	public HasStyle setBorderRadius(int radius) {

    	style().setBorderRadius(radius);
    	return this;
    }

    @Override
	public HasStyle setBorderRadiusTopLeft(int radius) {

    	style().setBorderRadiusTopLeft(radius);
    	return this;
    }

    @Override
	public HasStyle setBorderRadiusTopRight(int radius) {

    	style().setBorderRadiusTopRight(radius);
    	return this;
    }

    @Override
	public HasStyle setBorderRadiusBottomLeft(int radius) {

    	style().setBorderRadiusBottomLeft(radius);
    	return this;
    }

    @Override
	public HasStyle setBorderRadiusBottomRight(int radius) {

    	style().setBorderRadiusBottomRight(radius);
    	return this;
    }

    @Override
	public HasStyle setBoxShadow(int hoffset, int voffset, int blurDistance, int spread, Colour colour) {

    	style().setBoxShadow(hoffset, voffset, blurDistance, spread, colour);
    	return this;
    }

    @Override
	public HasStyle setBoxShadow(BoxShadow bs) {

    	style().setBoxShadow(bs);
    	return this;
    }

    @Override
	public HasStyle removeBoxShadow() {

    	style().removeBoxShadow();
        return this;
    }

    public void transform(Transform ... ts) {

    	// The varargs are turned into a list and applied with no translation offset.
    	transform(0, 0, ListUtil.list(ts));
    }

    public void transform(List<Transform> ts) {

    	transform(0, 0, ts);
    }

    public void transform(int tx, int ty, List<Transform> ts) {

    	// Writes the transform into the inline style through the user-agent helper, translating by
    	// tx, ty first.
    	UserAgentGUI.agent().transform(domStyle(), tx, ty, ts);
    }

    @Override
	public HasStyle setOpacity(double opacity) {

    	style().setOpacity(opacity);
        return this;
    }

    public void setPosition(com.google.gwt.dom.client.Style.Position p) {

    	// Goes straight to the inline style, not through the WidgetStyle.
    	domStyle().setPosition(p);
    }

    @Override
	public HasStyle setOverflow(com.google.gwt.dom.client.Style.Overflow overflow) {

        style().setOverflow(overflow);
        return this;
    }

    @Override
	public String fontFamily() {

    	// Returns null rather than creating a WidgetStyle just to read it.
    	if (_style == null) {
    		return null;
    	}

    	return _style.fontFamily();
    }

    @Override
	public HasStyle setFontFamily(String family) {

    	style().setFontFamily(family);
        return this;
    }

    @Override
	public HasStyle setFontSize(int size) {

    	style().setFontSize(size);
        return this;
    }

    @Override
	public HasStyle setFontStyle(com.google.gwt.dom.client.Style.FontStyle style) {

    	style().setFontStyle(style);
        return this;
    }

    @Override
	public HasStyle setFontWeight(com.google.gwt.dom.client.Style.FontWeight weight) {

    	style().setFontWeight(weight);
        return this;
    }

    @Override
	public HasStyle setFontVariant(FontVariant variant) {

    	style().setFontVariant(variant);
    	return this;
	}

	@Override
	public HasStyle setTextTransform(TextTransform transform) {

    	style().setTextTransform(transform);
    	return this;
	}

	@Override
	public HasStyle setLineHeight(int lineHeight) {

		style().setLineHeight(lineHeight);
		return this;
	}

	@Override
	public int lineHeight() {

		// Unlike most getters this calls style(), which creates the WidgetStyle if none exists.
		return style().lineHeight();
	}

    public int absoluteLeft() {

    	// Without tracking, reads the DOM on every call and scales it through RootPanel. With
    	// tracking, returns the cached value.
    	if (_mrl == null) {
            return RootPanel.scale(getElement().getAbsoluteLeft());
        }

        return _absLeft;
    }

    public int left() {

        return _left;
    }

    public void setLeft(int left) {

        // left() returns this stored value without reading the DOM. clearLeft removes the CSS but
        // leaves it.
        _left = left;

        domStyle().setLeft(left, Unit.PX);
    }

    public void clearLeft() {

    	domStyle().setProperty("left", null);
    }

    public int right() {

        // Relative right edge from the stored left and the current width: left 10 and width 90
        // give 100.
        int r = left() + width();
        return r;
    }

    public int absoluteRight() {

        Element e = getElement();
        // Adds the element's offset width to the absolute left.
        return absoluteLeft() + e.getOffsetWidth();
    }

    public void setRight(int right) {

        // Written to the inline style only; nothing is stored for a getter.
        domStyle().setRight(right, Unit.PX);
    }

    public void clearRight() {

    	domStyle().setProperty("right", null);
    }

    public int absoluteTop() {

		// Same cached-or-measured rule as absoluteLeft.
		if (_mrl == null) {
			return RootPanel.scale(getElement().getAbsoluteTop());
		}

		return _absTop;
    }

    public int top() {

    	return _top;
    }

    public void setTop(int top) {

    	// top() returns this stored value; clearTop removes only the CSS.
    	_top = top;

    	domStyle().setTop(top, Unit.PX);
    }

    public void clearTop() {

    	domStyle().setProperty("top", null);
    }

    public int bottom() {

        // Relative bottom edge: top 20 and height 30 give 50.
        int b = top() + height();
        return b;
    }

    public int absoluteBottom() {

        Element e = getElement();
        // Scales the DOM absolute top through RootPanel, then adds the element's offset height.
        return RootPanel.scale(getAbsoluteTop()) + e.getOffsetHeight();
    }

    public void setBottom(int bottom) {

        domStyle().setBottom(bottom, Unit.PX);
    }

    public void clearBottom() {

    	domStyle().setProperty("bottom", null);
    }

    protected void trackAbsolutePosition() {

        if (_mrl == null) {
            // Before attachment, a 0 is left as a marker. onLoad sees it and calls this again once
            // the element is in the document.
            if (!isAttached()) {
                _absLeft = 0;
                return;
            }

            _absLeft = RootPanel.scale(getAbsoluteLeft());
            _absTop  = RootPanel.scale(getAbsoluteTop());

            // Every move or resize of the root window recomputes both coordinates, so absolute
            // queries stay correct without DOM reads. onUnload removes the listener.
            _mrl = new WindowMoveResizeListener() {

                @Override
				public void movedOrResized(Window w) {

                    _absLeft = RootPanel.scale(getAbsoluteLeft());
                    _absTop  = RootPanel.scale(getAbsoluteTop());
                }

            };

            window().addMoveResizeListener(_mrl);
        }
    }

    @Override
	public HasStyle setCursor(com.google.gwt.dom.client.Style.Cursor c) {

    	style().setCursor(c);
        return this;
    }

    @Override
	public int zIndex() {

        // Root widgets report their window's z-index when they have a window.
        if(this instanceof RootWidget) {
            // Root widgets report the z-index of their window
            Window w = window();

            if (w != null) {
                return w.zIndex();
            }
        }

        // No explicit value falls back to the style's, creating a WidgetStyle if needed.
        // registeredDragResponderAt compares these values.
        if (_zIndex == Integer.MIN_VALUE) {
        	return style().zIndex();
        }

        return _zIndex;
    }

    @Override
	public void setZIndex(int zi) {

    	// Stored and written to the inline style, bypassing the WidgetStyle.
    	_zIndex = zi;
    	domStyle().setZIndex(zi);
    }

    @Override
	public HasStyle setWordWrap(boolean wrap) {

    	style().setWordWrap(wrap);
        return this;
    }

    @Override
	public HasStyle setWordBreak(WordBreak wordBreak) {

    	style().setWordBreak(wordBreak);
        return this;
    }

    @Override
	public HasStyle setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace whiteSpace) {

    	style().setWhiteSpace(whiteSpace);
        return this;
    }

    @Override
	public HasStyle setOutline(int w, com.google.gwt.dom.client.Style.OutlineStyle style, Colour colour) {

    	// Outlines on self content go on the parent, like borders.
    	if (_parentIsSelf) {
			_parent.setOutline(w, style, colour);
		}
    	else {
    		style().setOutline(w, style, colour);
    	}

    	return this;
    }

    public HandlerRegistration addClickHandler(ClickHandler h) {

    	// The one-argument form stops propagation and cancels the default action.
    	return addClickHandler(h, true);
    }

    public HandlerRegistration addClickHandler(final ClickHandler h, final boolean stop) {

    	// The caller's handler runs first. Stopping afterwards keeps enclosing widgets from seeing
    	// the click. The returned registration removes the wrapper.
    	return super.addDomHandler(new ClickHandler() {

    		@Override
			public void onClick(ClickEvent event) {

    			h.onClick(event);

    			if (stop) {
    				event.stopPropagation();
    				event.preventDefault();
    			}
    		}
    	}, ClickEvent.getType());
    }

    public HandlerRegistration addDoubleClickHandler(final DoubleClickHandler h) {

    	return addDoubleClickHandler(h, true);
    }

    public HandlerRegistration addDoubleClickHandler(final DoubleClickHandler h, final boolean stop) {

    	// On touch devices, with conversion enabled, a double tap is turned into a synthetic
    	// native dblclick so the same handler serves both. The returned registration removes only
    	// the DOM handler, not this gesture handler.
    	if (_convertTouchToDoubleClick && touchSupported()) {
    		addDoubleTapHandler(new GestureHandler() {

				@Override
				public void onGesture(GestureEvent gEvent) {

					EventTarget evt = gEvent.nativeEvent().getEventTarget();

					// Gestures without a target, or whose target is not an element, produce no
					// dblclick.
					if (evt == null) {
						return;
					}

					com.google.gwt.dom.client.Element el = Element.as(evt);

					if (el == null) {
						return;
					}

	                int x = (int) gEvent.centerX();
	                int y = (int) gEvent.centerY();

	                // Detail 1 with no modifier keys. The gesture centre serves as both screen and
	                // client coordinates, and the event is dispatched on the touched element so it
	                // bubbles up from there.
	                NativeEvent dEvent = Document.get().createDblClickEvent(1, x, y, x, y, false, false, false, false);
	                el.dispatchEvent(dEvent);
				}
    		}, _gestureOptions);
    	}

    	return super.addDomHandler(new DoubleClickHandler() {

    		@Override
			public void onDoubleClick(DoubleClickEvent event) {

    			h.onDoubleClick(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, DoubleClickEvent.getType());
    }

    public static boolean touchSupported() {

    	// Asks GWT whether the browser supports touch events; gesture registration throws when it
    	// does not.
    	return TouchEvent.isSupported();
    }

    public static void setConvertDoubleTouchToDoubleClick(boolean convert) {

    	// Read when addDoubleClickHandler runs, so existing double-tap conversions stay in place.
    	_convertTouchToDoubleClick = convert;
    }

    public HandlerRegistration addTouchStartHandler(final TouchStartHandler h) {

    	return addTouchStartHandler(h, true);
    }

    public HandlerRegistration addTouchStartHandler(final TouchStartHandler h, final boolean stop) {

    	// Touch events are added through addHandler, not addDomHandler, so the element must be
    	// told explicitly to sink them.
    	sinkEvents(Event.TOUCHEVENTS);

    	return super.addHandler(new TouchStartHandler() {

    		@Override
			public void onTouchStart(TouchStartEvent event) {

    			h.onTouchStart(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, TouchStartEvent.getType());
    }

    public HandlerRegistration addTouchEndHandler(final TouchEndHandler h) {

    	return addTouchEndHandler(h, true);
    }

    public HandlerRegistration addTouchEndHandler(final TouchEndHandler h, final boolean stop) {

    	// Same sink and stop rules as addTouchStartHandler.
    	sinkEvents(Event.TOUCHEVENTS);

    	return super.addHandler(new TouchEndHandler() {

    		@Override
			public void onTouchEnd(TouchEndEvent event) {

    			h.onTouchEnd(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, TouchEndEvent.getType());
    }

    public HandlerRegistration addTouchCancelHandler(final TouchCancelHandler h) {

    	return addTouchCancelHandler(h, true);
    }

    public HandlerRegistration addTouchCancelHandler(final TouchCancelHandler h, final boolean stop) {

    	// Same sink and stop rules as addTouchStartHandler.
    	sinkEvents(Event.TOUCHEVENTS);

    	return super.addHandler(new TouchCancelHandler() {

    		@Override
			public void onTouchCancel(TouchCancelEvent event) {

    			h.onTouchCancel(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, TouchCancelEvent.getType());
    }

    public HandlerRegistration addTouchMoveHandler(TouchMoveHandler h) {

    	return addTouchMoveHandler(h, true);
    }

    public HandlerRegistration addTouchMoveHandler(final TouchMoveHandler h, final boolean stop) {

    	// Same sink and stop rules as addTouchStartHandler. Stopping by default also cancels the
    	// browser's default handling of the move.
    	sinkEvents(Event.TOUCHEVENTS);

    	return super.addHandler(new TouchMoveHandler() {

    		@Override
			public void onTouchMove(TouchMoveEvent event) {

    			h.onTouchMove(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, TouchMoveEvent.getType());
    }

    public HandlerRegistration addMouseDownHandler(MouseDownHandler h) {

		// Defaults to stopping and cancelling the default action. enableDragMove passes false here
		// so other mouse-down handlers keep working.
		return addMouseDownHandler(h, true);
	}

    public HandlerRegistration addMouseDownHandler(final MouseDownHandler h, final boolean stop) {

    	return super.addDomHandler(new MouseDownHandler() {

    		@Override
			public void onMouseDown(MouseDownEvent event) {

    			h.onMouseDown(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, MouseDownEvent.getType());
	}

    public HandlerRegistration addMouseUpHandler(MouseUpHandler h) {

		// Defaults to stop=true, as the other mouse overloads do.
		return addMouseUpHandler(h, true);
	}

    public HandlerRegistration addMouseUpHandler(final MouseUpHandler h, final boolean stop) {

    	return super.addDomHandler(new MouseUpHandler() {

    		@Override
			public void onMouseUp(MouseUpEvent event) {

    			h.onMouseUp(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, MouseUpEvent.getType());
	}

    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler h) {

		// Stops by default, which keeps move events from reaching enclosing widgets.
		return addMouseMoveHandler(h, true);
	}

    public HandlerRegistration addMouseMoveHandler(final MouseMoveHandler h, final boolean stop) {

    	return super.addDomHandler(new MouseMoveHandler() {

    		@Override
			public void onMouseMove(MouseMoveEvent event) {

    			h.onMouseMove(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, MouseMoveEvent.getType());
	}

    public HandlerRegistration addMouseOverHandler(MouseOverHandler h) {

		// Stops by default; setMouseOverOutColour and highlightOnMouseOver rely on this overload.
		return addMouseOverHandler(h, true);
	}

    public HandlerRegistration addMouseOverHandler(final MouseOverHandler h, final boolean stop) {

    	return super.addDomHandler(new MouseOverHandler() {

    		@Override
			public void onMouseOver(MouseOverEvent event) {

    			h.onMouseOver(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, MouseOverEvent.getType());
	}

    public HandlerRegistration addMouseOutHandler(MouseOutHandler h) {

		// Stops by default, like the other mouse overloads.
		return addMouseOutHandler(h, true);
	}

    public HandlerRegistration addMouseOutHandler(final MouseOutHandler h, final boolean stop) {

    	return super.addDomHandler(new MouseOutHandler() {

    		@Override
			public void onMouseOut(MouseOutEvent event) {

    			h.onMouseOut(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, MouseOutEvent.getType());
	}

    public void setMouseOverOutColour(final Colour over, final Colour out) {

        // Registrations are not returned, so these colour handlers stay for the widget's lifetime.
        addMouseOverHandler(new MouseOverHandler() {

            @Override
			public void onMouseOver(MouseOverEvent event) {

               setColour(over);
            }

        });

        addMouseOutHandler(new MouseOutHandler() {

            @Override
			public void onMouseOut(MouseOutEvent event) {

                setColour(out);
            }

        });
    }

    public HandlerRegistration addKeyDownHandler(KeyDownHandler h) {

    	// Stopping by default also cancels the key's default action.
    	return addKeyDownHandler(h, true);
    }

    public HandlerRegistration addKeyDownHandler(final KeyDownHandler h, final boolean stop) {

    	return super.addDomHandler(new KeyDownHandler() {

    		@Override
			public void onKeyDown(KeyDownEvent event) {

    			h.onKeyDown(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, KeyDownEvent.getType());
    }

    public HandlerRegistration addKeyUpHandler(KeyUpHandler h) {

    	// Stops by default, like the key-down overload.
    	return addKeyUpHandler(h, true);
    }

    public HandlerRegistration addKeyUpHandler(final KeyUpHandler h, final boolean stop) {

    	return super.addDomHandler(new KeyUpHandler() {

    		@Override
			public void onKeyUp(KeyUpEvent event) {

    			h.onKeyUp(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, KeyUpEvent.getType());
    }

    public HandlerRegistration addKeyPressHandler(KeyPressHandler h) {

    	// Stops by default, like the other key overloads.
    	return addKeyPressHandler(h, true);
    }

    public HandlerRegistration addKeyPressHandler(final KeyPressHandler h, final boolean stop) {

    	return super.addDomHandler(new KeyPressHandler() {

    		@Override
			public void onKeyPress(KeyPressEvent event) {

    			h.onKeyPress(event);

    			if (stop) {
    				event.stopPropagation();
        			event.preventDefault();
    			}
    		}
    	}, KeyPressEvent.getType());
    }

    public void enableDragMove(final DragHandler dh) {

        // Adapts a DragHandler to a move drag source. Mouse-down is registered without stopping,
        // while move and up use the stopping defaults.
        DragAndDrop.makeDraggable(new MoveDragSource() {

        	@Override
        	public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {

        		return BaseWidget.this.addMouseDownHandler(handler, false);
        	}

			public void fireEvent(GwtEvent<?> event) {

            	BaseWidget.this.fireEvent(event);
			}

        	@Override
        	public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {

        		return BaseWidget.this.addMouseMoveHandler(handler);
        	}

        	@Override
        	public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {

        		return BaseWidget.this.addMouseUpHandler(handler);
        	}

        	@Override
            public Widget widget() {

                return BaseWidget.this;
            }

            @Override
            public com.google.gwt.dom.client.Style.Cursor beginDrag(int x, int y) {

                return dh.beginDrag(x, y);
            }

            @Override
            public void moveTo(int dx, int dy) {

                dh.moveTo(dx, dy);
            }

            @Override
            public void endDrag() {

                dh.endDrag();
            }

            @Override
            public boolean isDragDown(MouseDownEvent event) {

                return dh.isDragDown(event);
            }

			@Override
			public boolean willBeDropped() {

				return dh.willBeDropped();
			}

        });
    }

    public void enableDragCopy(final TransferableFactory tf) {

        // Copy drags build their payload through the factory for each drag event.
        DragAndDrop.makeDraggable(new WidgetCopyDragSource(this) {

            @Override
            public Transferable transferable(Event e) {

                return tf.transferable(e);
            }

        });
    }

    public boolean isDragResponder() {

    	// False both when no list exists and when it is empty.
    	if (_dragResponders == null || _dragResponders.isEmpty()) {
    		// There are no responders currently available
    		return false;
    	}

    	return true;
    }

    public void makeDropTarget(final DropHandler dh) {

        // Wraps the handler in a drop target bound to this widget and adds it as a responder.
        addDropTarget(new WidgetDropTarget(this, dh));
    }

    public void addDropTarget(DropTarget dt) {

    	addDragResponder(dt);
    }

    public void removeDropTarget(DropTarget dt) {

    	removeDragResponder(dt);
    }

    public void addDragResponder(DragResponder dr) {

    	// The first responder triggers registration with the parent or global registry, which
    	// takes effect at once only if attached.
    	if (_dragResponders == null) {
    		_dragResponders = new ArrayList<DragResponder>(2);

    		registerDragResponder();
    	}

    	_dragResponders.add(dr);
    }

    public void removeDragResponder(DragResponder dr) {

    	if (_dragResponders == null) {
    		return;
    	}

    	_dragResponders.remove(dr);

    	// When the last responder goes, this widget deregisters and drops the list, so the next
    	// add registers afresh.
    	if (_dragResponders.isEmpty()) {
    		deregisterDragResponder();
    		_dragResponders = null;
    	}
    }

    public void setToolTip(String tt) {

    	// A null text leaves any existing tooltip in place.
    	if (tt == null) {
    		return;
    	}

        setToolTip(new StaticToolTip(tt));
    }

    public void setToolTip(String tt, int showDelay, int hideDelay) {

    	setToolTip(new StaticToolTip(tt), showDelay, hideDelay);
    }

    public void setToolTip(ToolTip tt) {

        // Uses the controller's default show and hide delays.
        setToolTip(tt, ToolTipController.defaultShowDelay(), ToolTipController.defaultHideDelay());
    }

    @Override
	public void setToolTip(ToolTip tt, int showDelay, int hideDelay) {

        // The first call creates the controller with both delays. Later calls replace the tip and
        // pass only the hide delay, so the original show delay stays.
        if (_ttc == null) {
        	_ttc = ToolTipController.createToolTip(this, tt, showDelay, hideDelay);
        }
        else {
        	_ttc.setTip(tt, hideDelay);
        }
    }

    public void removeToolTip() {

    	// Discards the controller; the next setToolTip creates a new one.
    	if (_ttc != null) {
    		_ttc.discard();
    	}

    	_ttc = null;
    }

    public void hideToolTip() {

    	// Hides a showing tip but keeps the controller.
    	if (_ttc != null) {
    		_ttc.hide();
    	}
    }

    public static void disableAllTextSelections() {

    	NodeList<com.google.gwt.dom.client.Element> bes = Document.get().getElementsByTagName("body");

    	// Applied to every body element found, through the user-agent helper.
    	for (int i = 0; i < bes.getLength(); i++) {
    		UserAgentGUI.agent().setSelectable(bes.getItem(i), Selectable.NONE);
    	}
    }

    public void setSelectable(Selectable s) {

    	// Only this widget's element is affected, not the whole document.
    	UserAgentGUI.agent().setSelectable(element(), s);
    }

    private void registerDragResponder() {

    	// Nothing is registered without responders, before attachment, or twice. setAttached(true)
    	// and addDragResponder retry.
    	if (_dragResponders == null) {
    		// There is nothing to do
    		return;
    	}

    	if (!isAttached()) {
            // The register will occur when it is attached
            return;
        }

        if (_dr != null) {
            // Already registered
            return;
        }

        _dr = new InternalDragResponder();

        ContainerWidget parent = parent();

        // Non-root widgets register on their parent, whose own first responder registers it
        // further up, so a chain reaches the global registry. Root or parentless widgets register
        // globally.
        if (parent != null && !(this instanceof RootWidget)) {
        	parent.addDragResponder(_dr);
        }
        else {
        	DragAndDrop.registerDragResponder(_dr);
        }
    }

    private void deregisterDragResponder() {

        // Uses the current parent, which is why setParent removes registrations before replacing
        // _parent.
        if (_dr != null) {
        	ContainerWidget parent = parent();

        	if (parent == null) {
        		DragAndDrop.deregisterDragResponder(_dr);
        	}
        	else {
        		parent.removeDragResponder(_dr);
        	}

        	_dr = null;
        }
    }

    protected DragResponder registeredDragResponderAt(int x, int y, EventTarget et) {

    	// Returns null when no responder is registered here, so the caller's lookup ends at this
    	// level.
    	if (_dragResponders == null) {
    		return null;
    	}

    	DragResponder       sdr  = null;
    	DragResponder       mdr  = null;
    	BaseWidget			mbw  = null;

        // Picks the responder whose widget contains the point and has the highest z-index. On a
        // tie the first is kept, except when the current pick is this widget's own responder.
        for (DragResponder dr : _dragResponders) {
            BaseWidget bw = dr.widget();

            if (bw.intersects(x, y)) {
                // We're over the widget...see whether this is the right drop target for us
                if (mbw == null) {
                	// First one to select
                    mbw = bw;
                    mdr = dr;
                }
                else if (bw.zIndex() > mbw.zIndex()) {
                	// This one is in front of this one
                    mbw = bw;
                    mdr = dr;
                }
                else if (mbw.equals(this)) {
                	// On a tie with this widget's own responder, the child wins but the own
                	// responder is kept as a fallback. Example: own drop target first, child
                	// container next at equal z; if the child has nothing at the point, the own
                	// target is returned.
                	sdr = mdr;
                	mbw = bw;
                	mdr = dr;
				}
            }
        }

        if (mbw == null) {
            return null;
        }

        DragResponder dr;

        // Peel down until we have the deepest point where the mouse is currently over a drop target
        if (mdr instanceof InternalDragResponder) {
        	// A match on a child's internal responder descends into that child's list; other
        	// responders resolve the position themselves.
        	dr = mbw.registeredDragResponderAt(x, y, et);
        }
        else {
        	dr = mdr.dragResponderAt(x, y, et);
        }

        // The fallback is used only when descending found nothing.
        if (dr == null && sdr != null) {
        	return sdr;
        }

        return dr;
    }

    protected UIObject ui() {

        // Hook where subclasses can return a different UIObject to receive CSS width and height.
        return this;
    }

	@Override
	protected void onAttach() {

		// GWT's attach runs first, then internal attach without an immediate layout, then any
		// layout requested before attachment.
		super.onAttach();

		setAttached(true, false);

		if (_doLayout) {
		    reconfigureLayout();
		}
	}

	@Override
	public boolean isAttached() {

		// Reports the internal flag, which setAttached controls, rather than GWT's own state.
		return _attached;
	}

	public void setAttached(boolean attached, boolean layout) {

        if (attached) {
        	_attached = true;

            // Attaching marks the widget attached, optionally lays it out, and registers drag
            // responders in that order, since both steps check the attached flag.
            if (layout) {
            	reconfigureLayout();
            }

            registerDragResponder();
        }
        else {
            // Detaching hides any tooltip, removes drag and resize registrations, and clears the
            // flag last.
            if (_ttc != null) {
                _ttc.hide();
            }

            removeFromHierarchy();

            _attached = false;
        }
    }

	protected int innerWidth() {

		return innerWidth(width());
	}

	protected int innerWidth(int w) {

		// Subtracts padding and border and clamps at 0: 200 with padding 8+8 and border 1+1 gives
		// 182, and 10 with the same padding gives 0.
		w -= paddingLeft();
		w -= paddingRight();

		w -= borderLeftWidth();
		w -= borderRightWidth();

		if (w < 0) {
			w = 0;
		}

		return w;
	}

	protected static int innerWidth(Widget w) {

		// Plain widgets have no known padding, so their client width is used as is.
		if (w instanceof BaseWidget) {
			return ((BaseWidget) w).innerWidth();
		}

		return width(w);
	}

	protected int outerWidth() {

		return outerWidth(width());
	}

	protected int outerWidth(int w) {

		// Subtracts margins only, clamping at 0: 300 with margins 10+10 gives 280. doLayout uses
		// this before setting proportional widths.
		w -= marginLeft();
		w -= marginRight();

		if (w < 0) {
			w = 0;
		}

		return w;
	}

	protected static int outerWidth(Widget w) {

		// For plain widgets this returns their client width unchanged.
		if (w instanceof BaseWidget) {
			return ((BaseWidget) w).outerWidth();
		}

		return width(w);
	}

	protected static int outerWidth(BaseWidget bw) {

		return bw.outerWidth();
	}

	protected static int outerWidth(BaseWidget bw, int w) {

		return bw.outerWidth(w);
	}

	protected static int innerWidth(BaseWidget bw) {

		return bw.innerWidth();
	}

	protected static int innerWidth(BaseWidget bw, int w) {

		return bw.innerWidth(w);
	}

	protected int innerHeight() {

		return innerHeight(height());
	}

	private int innerHeight(int h) {

		// Subtracts padding and border from the height, clamping at 0: 100 with padding 5+5 and
		// border 1+1 gives 88.
		h -= paddingTop();
		h -= paddingBottom();

		h -= borderTopWidth();
		h -= borderBottomWidth();

		if (h < 0) {
			h = 0;
		}

		return h;
	}

	protected static int innerHeight(Widget w) {

		// Plain widgets fall back to client height.
		if (w instanceof BaseWidget) {
			return ((BaseWidget) w).innerHeight();
		}

		return height(w);
	}

	protected int outerHeight() {

		return outerHeight(height());
	}

	protected int outerHeight(int h) {

		// Subtracts margins only, clamping at 0: 120 with margins 10+10 gives 100.
		h -= marginTop();
		h -= marginBottom();

		if (h < 0) {
			h = 0;
		}

		return h;
	}

	protected static int outerHeight(Widget w) {

		// Plain widgets fall back to client height.
		if (w instanceof BaseWidget) {
			return ((BaseWidget) w).outerHeight();
		}

		return height(w);
	}

	protected static int outerHeight(BaseWidget bw) {

		return bw.outerHeight();
	}

	protected static int outerHeight(BaseWidget bw, int h) {

		return bw.outerHeight(h);
	}

	protected static int innerHeight(BaseWidget bw) {

		return bw.innerHeight();
	}

	protected static int innerHeight(BaseWidget bw, int h) {

		return bw.innerHeight(h);
	}

	@Override
	protected void onDetach() {

		// GWT's onDetach rejects a widget that is not attached, so its own state is checked first.
		// The internal flag is then cleared separately.
		if (super.isAttached()) {
			super.onDetach();
		}

		if (_attached) {
			setAttached(false, false);
		}
	}

	private void removeFromHierarchy() {

		// Drag responders are deregistered first, then the resize listener on the parent is
		// removed and forgotten.
		deregisterDragResponder();

        if (_prl != null) {
            Resizeable pr = parent();
            pr.removeResizeListener(_prl);

            _prl = null;
        }
    }

	@Override
	protected void onLoad() {

		super.onLoad();

		// Completes a trackAbsolutePosition call made before attachment, which left 0 as the
		// marker.
		if (_absLeft == 0) {
            trackAbsolutePosition();
        }
	}

	public void show() {

		// Runs through setVisible, so a deferred layout may run here.
		setVisible(true);
	}

	public void hide() {

		setVisible(false);
	}

    public boolean visible() {

    	return _visible;
    }

	@Override
	public void setVisible(boolean visible) {

		// Unchanged requests return early, so the layout below runs only on a real transition to
		// visible.
		if (_visible == visible) {
			return;
		}

		super.setVisible(visible);

		_visible = visible;

		// Runs a layout that was deferred while hidden, then clears the flag until doLayout defers
		// again.
		if (visible && _layoutWhenVisible) {
			reconfigureLayout();

			_layoutWhenVisible = false;
		}
	}

    public boolean reconfigureLayout() {

    	// Public entry point that subclasses reach through the doLayout hook.
    	return doLayout();
    }

    protected boolean doLayout() {

        // Before attachment the request is remembered and onAttach replays it. The return value
        // tells the caller whether sizes were applied.
        if(!isAttached()) {
            // Wait until the object is attached to the widget hierarchy.
            _doLayout = true;
            return false;
        }

        _doLayout = false;

        // Self content is sized through its parent, and a widget without a parent has nothing to
        // size against; both count as success.
        if (_parentIsSelf) {
        	return true;
        }

        ContainerWidget pp = parent();

        if (pp == null) {
            return true;
        }

        int w = 0;
        int h = 0;

        Dimension pw = preferredWidth();
        Dimension ph = preferredHeight();

        // Check to see what we know about the parent
        if (pp.hasUnspecifiedWidth()) {
            // The parent width is unspecified, so a fixed width is kept. A proportional preference
            // is rewritten as a CSS percentage, and the result is then measured.
            if (hasFixedWidth()) {
                if (pw instanceof NormalizedDimension) {
                    // setWidth(double) replaces _pw and _w with a NormalizedDimension, so after
                    // this the width is no longer fixed.
                    setWidth(((NormalizedDimension) pw).value());
                }

                // Even though the parent's width is * then that's not
                // going to change what we see for the width of the widget
                w = width();
            }
            else if (pp.hasUnspecifiedHeight()) {
                // If the parent has both unspecified height and width then we
                // need to wait until the width and height of this widget has
                // been set prior to doing anything else
                return true;
            }
            else {
                // Use the parent's width
                w = pp.innerWidth();
            }
        }
        else {
            // This method returns a converted width (in px) based on the percentage
            // that is set for the width
            w = _parentIsSelf ? pp.outerWidth() : pp.innerWidth();
        }

        // Height is chosen the same way, except there is no early return when the parent's width
        // is also unspecified.
        if (pp.hasUnspecifiedHeight()) {
            if (hasFixedHeight()) {
                if (ph instanceof NormalizedDimension) {
                    setHeight(((NormalizedDimension) ph).value());
                }

                // Even though the parent's height is * then that's not
                // going to change what we see for the height of the widget
                h = height();
            }
            else {
                // Without a fixed height, the parent's inner height is used even though it is
                // unspecified.
                h = pp.innerHeight();
            }
        }
        else {
            // This method returns a converted height (in px) based on the percentage
            // that is set for the height
            h = _parentIsSelf ? pp.outerHeight() : pp.innerHeight();
        }

        // We have no width or height...no point doing anything
        if (w == 0) {
            // A zero parent size hides a proportionally sized widget and marks it zero-sized,
            // reporting failure. A fixed size is left as it is and counts as success.
            if (pw instanceof NormalizedDimension) {
                super.setVisible(false);

                _zeroSized = true;

                return false;
            }
            else {
                return true;
            }
        }
        else if(h == 0) {
            // Same zero rule for the height, checked only when the width was nonzero.
            if (ph instanceof NormalizedDimension) {
                super.setVisible(false);

                _zeroSized = true;

                return false;
            }
            else {
                return true;
            }
        }

        // Hidden widgets defer layout until setVisible(true), because measuring them now would
        // give unusable sizes.
        if(!visible()) {
            _layoutWhenVisible = true;
            return false;
        }

        // Keep a record of the original position
        if (_mrl != null) {
            _absLeft = absoluteLeft();
            _absTop  = absoluteTop();
        }

        // The counter is raised so the size writes below raise no notifications. finally restores
        // it even if a write throws.
        setResizing(true);

        try {
            // Set the width first
            if (pw instanceof NormalizedDimension) {
            	// Only proportional dimensions are written, with margins subtracted: parent inner
            	// width 400 and margins 5+5 give 390. Both proportional use a single resizeTo.
            	if (ph instanceof NormalizedDimension) {
            		resizeTo(outerWidth(w), outerHeight(h), false);
            	}
            	else {
            		setWidth(outerWidth(w), false);
            	}
            }
            else if (ph instanceof NormalizedDimension) {
            	setHeight(outerHeight(h), false);
            }

            // A widget hidden earlier for zero size returns to its requested visibility.
            if (_zeroSized) {
            	super.setVisible(_visible);
            	_zeroSized = false;
            }
        }
        finally {
        	setResizing(false);
        }

        // Runs only after a full layout, not on any early return.
        postLayout();

        return true;

    }

    protected void postLayout() {

    	// To be overridden
    }

    public static int width(Widget w) {

        if (w instanceof BaseWidget) {
            return ((BaseWidget) w).width();
        }

        // Plain widgets report client width, which excludes border and scrollbar, while
        // widthWithMargins reports offset width.
        return w.getElement().getClientWidth();
    }

    public static int widthWithMargins(Widget w) {

        if (w instanceof BaseWidget) {
            return ((BaseWidget) w).widthWithMargins();
        }

        // For plain widgets the offset width stands in, with no margins added.
        return w.getElement().getOffsetWidth();
    }

    public static int scrollWidth(Widget w) {

        return w.getElement().getScrollWidth();
    }

    /**
     * A BaseWidget gets a fixed width and a layout; other widgets just get an inline pixel width.
     */
    public static void setWidth(Widget w, int width) {

        if (w instanceof BaseWidget) {
            ((BaseWidget) w).setWidth(width);
        }
        else {
            w.getElement().getStyle().setWidth(width, Unit.PX);
        }
    }

    public static void setWidth100(Widget w) {

        if (w instanceof BaseWidget) {
            ((BaseWidget) w).setWidth100();
        }
        else {
            // Other widgets receive a CSS percentage with no stored preference.
            w.getElement().getStyle().setWidth(100.0, Unit.PCT);
        }
    }

    public static int height(Widget w) {

        if (w instanceof BaseWidget) {
            return ((BaseWidget) w).height();
        }

        // Plain widgets report client height.
        return w.getElement().getClientHeight();
    }

    public static int heightWithMargins(Widget w) {

        if (w instanceof BaseWidget) {
            return ((BaseWidget) w).heightWithMargins();
        }

        // Offset height stands in for plain widgets.
        return w.getElement().getOffsetHeight();
    }

    public static int scrollHeight(Widget w) {

        return w.getElement().getScrollHeight();
    }

    public static void setHeight(Widget w, int height) {

        if (w instanceof BaseWidget) {
            ((BaseWidget) w).setHeight(height);
        }
        else {
            // For plain widgets the pixel height is written straight to the inline style.
            w.getElement().getStyle().setHeight(height, Unit.PX);
        }
    }

    public static void setHeight100(Widget w) {

        if (w instanceof BaseWidget) {
            ((BaseWidget) w).setHeight100();
        }
        else {
            // Other widgets receive 100% as CSS only.
            w.getElement().getStyle().setHeight(100.0, Unit.PCT);
        }
    }

    public static void setMaxHeight(Widget w, int height) {

    	if (w instanceof BaseWidget) {
    		BaseWidget bw = (BaseWidget) w;
            bw.setMaxHeight(height);
        }
        else {
            // Other widgets receive max-height as a pixel string.
            w.getElement().getStyle().setProperty("maxHeight", height + "px");
        }
    }

    public static void setPosition(Widget w, com.google.gwt.dom.client.Style.Position p) {

        if(w instanceof BaseWidget) {
            ((BaseWidget) w).setPosition(p);
            return;
        }

        // Other widgets get the position written straight to the inline style.
        w.getElement().getStyle().setPosition(p);
    }

    public static void setLeft(Widget w, int left) {

        if(w instanceof BaseWidget) {
            ((BaseWidget) w).setLeft(left);
            return;
        }

        // Other widgets get left in pixels on the inline style.
        w.getElement().getStyle().setLeft(left, Unit.PX);
    }

    public static void setTop(Widget w, int top) {

        if(w instanceof BaseWidget) {
            ((BaseWidget) w).setTop(top);
            return;
        }

        // Other widgets get top in pixels on the inline style.
        w.getElement().getStyle().setTop(top, Unit.PX);
    }

    public void setContextMenu(Menu m) {

    	_cm = m;

    	// The DOM handler is registered once, and later calls only swap the menu it reads. After
    	// setContextMenu(null), right clicks still suppress the browser's menu but show nothing.
    	if (_cmr == null) {
    		_cmr = super.addDomHandler(new ContextMenuHandler() {

                @Override
                public void onContextMenu(ContextMenuEvent event) {
                    if (_cm != null) {
                        ActionContextMenu.showAt(event, _cm);
                    }

                    event.preventDefault();
                    event.stopPropagation();
                }

            }, ContextMenuEvent.getType());
    	}
    }

    public void highlightOnMouseOver(final Style s) {

    	addMouseOverHandler(new MouseOverHandler() {

    		@Override
			public void onMouseOver(MouseOverEvent event) {

    			// Applies through Style.applyTo(BaseWidget), not applyStyle, so the highlight does
    			// not enter the applied-style list that size getters read.
    			s.applyTo(BaseWidget.this);
    		}

    	});

    	addMouseOutHandler(new MouseOutHandler() {

    		@Override
			public void onMouseOut(MouseOutEvent event) {

    			s.revokeFrom(BaseWidget.this);
    		}

    	});
    }

    public void focus() {

    	// Acts on the element directly; an element that cannot take focus needs setTabIndex first.
    	element().focus();
    }

    public void blur() {

    	element().blur();
    }

	@Override
	protected void onUnload() {

		// Stops position tracking, so absolute queries read the DOM again until tracking is
		// requested anew.
		if (_mrl != null) {
            Window w = window();
            w.removeMoveResizeListener(_mrl);

            _mrl = null;
        }

		super.onUnload();
	}

	public WidthAndHeight computeActualDimensions() {

		// The no-argument form supplies no parent size, so proportional dimensions are always
		// measured.
		return computeActualDimensions(-1, -1, false);
	}

	public WidthAndHeight computeActualDimensions(int pw, int ph, boolean recompute) {

	    // Measuring needs a detached element. An attached widget gives null when recompute is set,
	    // and otherwise raises AssertionError.
	    if (isAttached()) {
	       if (recompute) {
	           return null;
	       }

	       throw new AssertionError("Cannot determine actual dimensions for a widget that is attached");
	    }

	    int ww = -1;
        int wh = -1;
        
        // Fixed width and height are returned directly unless recompute asks for a measurement.
        if (hasFixedWidth() && hasFixedHeight() && !recompute) {
            ww = width();
            wh = height();
        }
        else {
            boolean widthSet = false;
            boolean heightSet = false;
            
            // A proportional dimension resolves against the given parent size: pw 600 with a
            // preference of 0.5 gives 300.
            if (pw != -1) {
                if (hasProportionalWidth()) {
                    ww = (int) preferredWidth().transform(pw);
                    widthSet = true;
                }
            }
            
            if (ph != -1) {
                if (hasProportionalHeight()) {
                    wh = (int) preferredHeight().transform(ph);
                    heightSet = true;
                }
            }

            if (!widthSet || !heightSet) {
                int left = left();
                int top  = top();

                try {
                    // Moved horizontally past the root panel's width, so the temporary body child
                    // is not seen while it is measured.
                    setLeft(RootPanel.width() + borderLeftWidth() + marginLeft());

                    Element e    = getElement();
                    com.google.gwt.dom.client.Style s = e.getStyle();
                    String overflow = s.getOverflow();

                    // Non-visible overflow is forced to visible during measurement and restored
                    // later. Null means there is nothing to restore.
                    if (overflow != null) {
                        if (!overflow.isEmpty() && !overflow.equals("visible")) {
                            s.setProperty("overflow", "visible");
                        }
                        else {
                            overflow = null;
                        }
                    }

                    try {
                        Document.get().getBody().appendChild(e);

                        if (!widthSet) {
                            ww = e.getOffsetWidth();

                            // Make sure we take into account the minWidth
                            if (ww < minWidth()) {
                                // Raised to the minimum width. An unset minimum of -1 never raises
                                // a measured width.
                                ww = minWidth();
                            }
                        }
                        if (!heightSet) {
                            wh = e.getOffsetHeight();

                            if (wh < minHeight()) {
                                wh = minHeight();
                            }
                        }

                        // Need to remove the widget
                        e.removeFromParent();
                    }
                    finally {
                        // The original overflow is restored even if measuring throws.
                        if (overflow != null) {
                            s.setProperty("overflow", overflow);
                        }
                    }
                }
                finally {
                    // Left and top are restored from the stored values, which writes both to the
                    // inline style.
                    setLeft(left);
                    setTop(top);
                }
            }
        }

	    return new WidthAndHeight(ww, wh);
	}
	
	public static WidthAndHeight computeActualDimensions(Widget w, int pw, int ph) {
	
		return computeActualDimensions(w, pw, ph, false);
	}

	public static WidthAndHeight computeActualDimensions(Widget w, int pw, int ph, boolean recompute) {

	    if (w instanceof BaseWidget) {
	    	return ((BaseWidget) w).computeActualDimensions(pw, ph, recompute);
	    }

	    // Plain widgets are measured by appending them to the body; the parent size arguments are
	    // ignored.
	    Document.get().getBody().appendChild(w.getElement());

	    int ww = w.getOffsetWidth();
	    int wh = w.getOffsetHeight();

	    Document.get().getBody().removeChild(w.getElement());

	    return new WidthAndHeight(ww, wh);
	}

	@Override
	public Colour foregroundColour() {

		// Returns null, rather than creating a style, when none exists.
		if (_style == null) {
			return null;
		}

		return _style.foregroundColour();
	}

	@Override
	public Colour backgroundColour() {

		if (_style == null) {
			return null;
		}

		return _style.backgroundColour();
	}

	public Colour backgroundColourOfSelfOrParent() {

		Colour bc = backgroundColour();

		// Transparent counts as unset, so the walk continues up through parents until a real
		// colour is found or none remain (null).
		if (bc != null && !bc.equals(RGBA.TRANSPARENT)) {
			return bc;
		}

		ContainerWidget pw = parent();

		if (pw != null) {
			return pw.backgroundColourOfSelfOrParent();
		}

		return null;
	}

	@Override
	public int fontSize() {

		// 0 means no style exists, not a zero font size.
		if (_style == null) {
			return 0;
		}

		return _style.fontSize();
	}

	@Override
	public com.google.gwt.dom.client.Style.FontStyle fontStyle() {

		// Null when no WidgetStyle exists yet.
		if (_style == null) {
			return null;
		}

		return _style.fontStyle();
	}

	@Override
	public com.google.gwt.dom.client.Style.FontWeight fontWeight() {

		// Null when no WidgetStyle exists yet.
		if (_style == null) {
			return null;
		}

		return _style.fontWeight();
	}

	@Override
	public Border borderTop() {

		// Border objects come only from the WidgetStyle; without one, null.
		if (_style == null) {
			return null;
		}

		return _style.borderTop();
	}
	@Override
	public Border borderBottom() {

		// Null without a WidgetStyle.
		if (_style == null) {
			return null;
		}

		return _style.borderBottom();
	}

	@Override
	public Border borderLeft() {

		// Null without a WidgetStyle.
		if (_style == null) {
			return null;
		}

		return _style.borderLeft();
	}

	@Override
	public Border borderRight() {
		// Null without a WidgetStyle.
		if (_style == null) {
			return null;
		}

		return _style.borderRight();
	}

	@Override
	public double opacity() {

		// Fully opaque by default when no style exists.
		if (_style == null) {
			return 1.0;
		}

		return _style.opacity();
	}

	@Override
	public Image backgroundImage() {

		// Null without a WidgetStyle.
		if (_style == null) {
			return null;
		}

		return _style.backgroundImage();
	}

	@Override
	public BoxSizing boxSizing() {

		// Null without a WidgetStyle, even though the base style sets border-box sizing on the
		// element.
		if (_style == null) {
			return null;
		}

		return _style.boxSizing();
	}

	@Override
	public HasStyle setBoxSizing(BoxSizing s) {

		style().setBoxSizing(s);
		return this;
	}

	@Override
	public HasStyle setTextShadow(int x, int y, int blurRadius, Colour colour) {

		style().setTextShadow(x, y, blurRadius, colour);
		return this;
	}

	public HasStyle setDisplay(com.google.gwt.dom.client.Style.Display display) {

	    Display d = Display.BLOCK;

	    // Maps the four GWT values that have counterparts. Every other GWT display value keeps the
	    // BLOCK default.
	    switch(display) {
            case NONE:
                d = Display.NONE;
                break;
            case INLINE:
                d = Display.INLINE;
                break;
            case BLOCK:
                d = Display.BLOCK;
                break;
            case INLINE_BLOCK:
                d = Display.INLINE_BLOCK;
        }

	    style().setDisplay(d);
	    return this;
	}

	@Override
    public HasStyle setDisplay(Display display) {

        style().setDisplay(display);
        return this;
    }

	public static void setDisplay(Widget w, Display d) {

	    if (w instanceof BaseWidget) {
	        ((BaseWidget) w).setDisplay(d);
	        return;
	    }

	    // Fallback
	    com.google.gwt.dom.client.Style.Display dd;

	    // Reverse mapping for plain widgets; unmatched values fall back to BLOCK.
	    switch (d) {
            case  NONE:
                dd = com.google.gwt.dom.client.Style.Display.NONE;
                break;

            case  BLOCK:
                dd = com.google.gwt.dom.client.Style.Display.BLOCK;
                break;

            case  INLINE:
                dd = com.google.gwt.dom.client.Style.Display.INLINE;
                break;

            case  INLINE_BLOCK:
                dd = com.google.gwt.dom.client.Style.Display.INLINE_BLOCK;
                break;

            default:
                dd = com.google.gwt.dom.client.Style.Display.BLOCK;
	    }

	    w.getElement().getStyle().setDisplay(dd);
    }

	public static void setVerticalAlign(Widget w, com.google.gwt.dom.client.Style.VerticalAlign va) {

        if (w instanceof BaseWidget) {
            ((BaseWidget) w).setVerticalAlign(va);
            return;
        }

        // Other widgets get vertical-align written straight to the inline style.
        w.getElement().getStyle().setVerticalAlign(va);
    }

	@Override
    public HasStyle setFloat(com.google.gwt.dom.client.Style.Float f) {

        style().setFloat(f);
        return this;
    }

	@Override
    public HasStyle setTextAlign(com.google.gwt.dom.client.Style.TextAlign align) {

        style().setTextAlign(align);
        return this;
    }

	@Override
    public HasStyle setVerticalAlign(com.google.gwt.dom.client.Style.VerticalAlign align) {

        style().setVerticalAlign(align);
        return this;
    }

	protected void applyBaseStyle() {

		// Apply the base widget style
		_baseWidgetStyle.applyTo(this);

		_baseStyle = StyleRegistry.styleFor(getClass(), true);

		if (_baseStyle != null) {
			setStyle(_baseStyle);
		}
	}

	public void setTabIndex(int tabIndex) {

		element().setTabIndex(tabIndex);
	}

	public boolean touchGestureEnabled() {

		// True once any gesture handler or enableTouchGestureSupport has created the recognizer.
		if (_gestureRecognizer == null) {
			return false;
		}

		return true;
	}

	/**
	 * Enable support for gesture-based interaction (eg. tap, pinch, pan, double-tap, rotate, etc.).
	 */
	public void enableTouchGestureSupport() {

		// Reuses the current global options, which are null until options are supplied.
		enableTouchGestureSupport(_gestureOptions);
	}

	/**
     * Enable support for gesture-based interaction (eg. tap, pinch, pan, double-tap, rotate, etc.).  This allows
     * you to set global options for all gesture-based listeners (unless those listeners have
     * chosen to overwrite the options).
     */
	public void enableTouchGestureSupport(GestureOptions globalOptions) {

		// Throws on devices without touch support, so every gesture add method below throws there
		// too.
		if (!touchSupported()) {
			throw new RuntimeException("The device doesn't support human touch interaction");
		}

		// The recognizer is created once with the first options. Later calls replace only the
		// default options that the one-argument add methods pass.
		if (_gestureRecognizer == null) {
			_gestureRecognizer = GestureRecognizer.forWidget(this, globalOptions);
		}

		_gestureOptions = globalOptions;
	}

	public GestureRegistration addHoldHandler(GestureHandler handler) {

		// Uses the widget-wide options; the two-argument form lets one handler override them.
		return addHoldHandler(handler, _gestureOptions);
	}

	public GestureRegistration addHoldHandler(GestureHandler handler, GestureOptions options) {

		// Each add method first makes sure the recognizer exists, so registration needs no
		// separate setup call.
		enableTouchGestureSupport();

		return _gestureRecognizer.addHoldHandler(handler, options);
	}

	public GestureRegistration addTapHandler(GestureHandler handler) {

		// Single tap with the widget-wide options.
		return addTapHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTapHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addTapHandler(handler, options);
	}

	public GestureRegistration addDoubleTapHandler(GestureHandler handler) {

		// addDoubleClickHandler uses this to synthesise dblclick events on touch devices.
		return addDoubleTapHandler(handler, _gestureOptions);
	}

	public GestureRegistration addDoubleTapHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDoubleTapHandler(handler, options);
	}

	public GestureRegistration addSwipeHandler(GestureHandler handler) {

		// Any-direction swipe; the directional variants follow.
		return addSwipeHandler(handler, _gestureOptions);
	}

	public GestureRegistration addSwipeHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		// Every two-argument add method follows this pattern and returns the recognizer's
		// registration for later removal.
		return _gestureRecognizer.addSwipeHandler(handler, options);
	}

	public GestureRegistration addSwipeUpHandler(GestureHandler handler) {

		// Upward swipe with the widget-wide options.
		return addSwipeUpHandler(handler, _gestureOptions);
	}

	public GestureRegistration addSwipeUpHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addSwipeUpHandler(handler, options);
	}

	public GestureRegistration addSwipeDownHandler(GestureHandler handler) {

		// Downward swipe with the widget-wide options.
		return addSwipeDownHandler(handler, _gestureOptions);
	}

	public GestureRegistration addSwipeDownHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addSwipeDownHandler(handler, options);
	}

	public GestureRegistration addSwipeLeftHandler(GestureHandler handler) {

		// Leftward swipe with the widget-wide options.
		return addSwipeLeftHandler(handler, _gestureOptions);
	}

	public GestureRegistration addSwipeLeftHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addSwipeLeftHandler(handler, options);
	}

	public GestureRegistration addSwipeRightHandler(GestureHandler handler) {

		// Rightward swipe with the widget-wide options.
		return addSwipeRightHandler(handler, _gestureOptions);
	}

	public GestureRegistration addSwipeRightHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addSwipeRightHandler(handler, options);
	}

	public GestureRegistration addTouchDragHandler(GestureHandler handler) {

		// The Touch prefix keeps these separate from the mouse-based enableDragMove. They map to
		// the recognizer's drag methods.
		return addTouchDragHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchDragHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDragHandler(handler, options);
	}

	public GestureRegistration addTouchDragUpHandler(GestureHandler handler) {

		// Upward touch drag with the widget-wide options.
		return addTouchDragUpHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchDragUpHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDragUpHandler(handler, options);
	}

	public GestureRegistration addTouchDragStartHandler(GestureHandler handler) {

		// Start of a touch drag.
		return addTouchDragStartHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchDragStartHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDragStartHandler(handler, options);
	}

	public GestureRegistration addTouchDragEndHandler(GestureHandler handler) {

		// End of a touch drag.
		return addTouchDragEndHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchDragEndHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDragEndHandler(handler, options);
	}

	public GestureRegistration addTouchDragDownHandler(GestureHandler handler) {

		// Downward touch drag with the widget-wide options.
		return addTouchDragDownHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchDragDownHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDragDownHandler(handler, options);
	}

	public GestureRegistration addTouchDragLeftHandler(GestureHandler handler) {

		// Leftward touch drag with the widget-wide options.
		return addTouchDragLeftHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchDragLeftHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDragLeftHandler(handler, options);
	}

	public GestureRegistration addTouchDragRightHandler(GestureHandler handler) {

		// Rightward touch drag with the widget-wide options.
		return addTouchDragRightHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchDragRightHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addDragRightHandler(handler, options);
	}

	public GestureRegistration addTransformHandler(GestureHandler handler) {

		// Multi-touch transform; start and end variants follow.
		return addTransformHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTransformHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addTransformHandler(handler, options);
	}

	public GestureRegistration addTransformStartHandler(GestureHandler handler) {

		// Start of a transform gesture.
		return addTransformStartHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTransformStartHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addTransformStartHandler(handler, options);
	}

	public GestureRegistration addTransformEndHandler(GestureHandler handler) {

		// End of a transform gesture.
		return addTransformEndHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTransformEndHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addTransformEndHandler(handler, options);
	}

	public GestureRegistration addRotateHandler(GestureHandler handler) {

		// Rotation gesture with the widget-wide options.
		return addRotateHandler(handler, _gestureOptions);
	}

	public GestureRegistration addRotateHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addRotateHandler(handler, options);
	}

	public GestureRegistration addPinchHandler(GestureHandler handler) {

		// Any pinch; the in and out variants follow.
		return addPinchHandler(handler, _gestureOptions);
	}

	public GestureRegistration addPinchHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addPinchHandler(handler, options);
	}

	public GestureRegistration addPinchInHandler(GestureHandler handler) {

		// Inward pinch with the widget-wide options.
		return addPinchInHandler(handler, _gestureOptions);
	}

	public GestureRegistration addPinchInHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addPinchInHandler(handler, options);
	}

	public GestureRegistration addPinchOutHandler(GestureHandler handler) {

		// Outward pinch with the widget-wide options.
		return addPinchOutHandler(handler, _gestureOptions);
	}

	public GestureRegistration addPinchOutHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addPinchOutHandler(handler, options);
	}

	public GestureRegistration addTouchHandler(GestureHandler handler) {

		// Raw touch-down gesture with the widget-wide options.
		return addTouchHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addTouchHandler(handler, options);
	}

	public GestureRegistration addTouchReleaseHandler(GestureHandler handler) {

		// Release gesture, mapped to the recognizer's release handler.
		return addTouchReleaseHandler(handler, _gestureOptions);
	}

	public GestureRegistration addTouchReleaseHandler(GestureHandler handler, GestureOptions options) {

		enableTouchGestureSupport();

		return _gestureRecognizer.addReleaseHandler(handler, options);
	}
}
