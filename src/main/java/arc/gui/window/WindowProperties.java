package arc.gui.window;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;

public class WindowProperties {

	/**
	 * Hints indicating where a window should try to position itself.
	 *
	 */
	public enum PositionHint {
		/** Window is placed over another window */
		OVER,
		/** Window is placed to the left of another window */
		LEFT,
		/** Window is placed to the right of another window */
		RIGHT
	}

	/**
	 * A preference order for placement: right, then left, then over.
	 */
	public static PositionHint POSITION_RLO[] = { PositionHint.RIGHT,
			PositionHint.LEFT, PositionHint.OVER };

	/** The text to display in the title. Will be omitted if null */
	private String _title;
	/** The horizontal position, greater than or equal to 0 */
	private int _left;
	/** The vertical position, greater than or equal to 0 */
	private int _top;
	/** The horizontal position, greater than or equal to 0 */
	private int _right;
	/** The vertical position, greater than or equal to 0 */
	private int _bottom;
	/** The width in pixels, greater than or equal to 0 */
	private int _width;
	/** The height in pixels, greater than or equal to 0 */
	private int _height;

	/**
	 * The width as a fraction (0..1) of the parent widget's width, or -1 if N/A
	 */
	private double _nwidth;
	/**
	 * The height as a fraction (0..1) of the parent widget's height, or -1 if
	 * N/A
	 */
	private double _nheight;

	/** True if the window can be resized */
	private boolean _resizeable;
	/** True if the window can be dragged to different positions */
	private boolean _canBeMoved;
	/** True if the window can be closed by a user gesture */
	private boolean _canBeClosed;
	/** True if the window can be maximised by a user gesture */
	private Boolean _canBeMaximised;
	/**
	 * Content to display. Object. For different window/card/tile types,
	 * different content types may be supported. The default window type will
	 * support String, Widget and GUIPanel. By default, Strings are converted to
	 * HTML;
	 */
	private Object _content;
	/** True if the window is modal */
	private boolean _modal;
	/** The owner window, if any */
	private Window _ownerWindow;

	/** If the window will have an owner, position relative to it */
	private PositionHint _positionHint[];
	/** The window to use for relative positioning */
	private Window _positionWindow;

	private boolean _shadow;
	private boolean _centered;
	private boolean _centerInPage;
	private boolean _showHeader;
	private boolean _showFooter;
	private Colour _colour, _headerLight, _headerDark;
	private boolean _maximized = false;

	private double _glassOpacity;
	private Colour _glassColour;
	private double _scale = 1.0;

	/**
	 * A value of -1 for left, top, right and bottom means use the default position. A value of -1
	 * for nwidth and nheight means the size is given in pixels.
	 */
	public WindowProperties() {
		_title = null;
		_resizeable = true;
		_canBeMoved = true;
		_canBeClosed = true;
		// Null means canBeMaximised() follows canBeResized() until setCanBeMaximised is called.
		_canBeMaximised = null; // i.e. derive it from canBeResized()
		_left = -1;
		_top = -1;
		_bottom = -1;
		_right = -1;
		_width = 100;
		_height = 100;
		_nwidth = -1;
		_nheight = -1;
		_content = null;
		_modal = false;
		_ownerWindow = null;
		_positionHint = null;
		_shadow = true;
		_centered = false;
		_centerInPage = false;
		_showHeader = true;
		_showFooter = false;
		_colour = RGB.WHITE;
		_glassOpacity = 0.6;
		_glassColour = RGB.BLACK;
	}

	public String title() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	/**
	 * Return the left position of the window in pixels, or -1 to place in
	 * default position. If both left & right are set, the left value takes
	 * precendence.
	 */
	public int left() {
		return _left;
	}

	/**
	 * Return the top position of the window in pixels, or -1 to place in
	 * default position. If both top & bottom are set, the top value takes
	 * precendence.
	 */
	public int top() {
		return _top;
	}

	/**
	 * Return the bottom position of the window in pixels, or -1 to place in
	 * default position. If both top & bottom are set, the top value takes
	 * precendence.
	 */
	public int bottom() {
		return _bottom;
	}

	/**
	 * Return the right position of the window, or -1 to place in default
	 * position. If both left & right are set, the left value takes precendence.
	 */
	public int right() {
		return _right;
	}

	public void setPosition(int x, int y) {
		_left = x;
		_top = y;
	}

	public void setTop(int top) {
		_top = top;
	}

	public void setBottom(int bottom) {
		_bottom = bottom;
	}

	public void setLeft(int left) {
		_left = left;
	}

	public void setRight(int right) {
		_right = right;
	}

	public int width() {
		return _width;
	}

	public int height() {
		return _height;
	}

	public double normalizedWidth() {
		return _nwidth;
	}

	public double normalizedHeight() {
		return _nheight;
	}

	/**
	 * A width of -1 is the marker set by setSize(double, double), meaning use a fraction of pw.
	 * For example, pw of 800 wide and 0.5 gives 400. The product is truncated toward zero.
	 */
	public int width(ContainerWidget pw) {
		if (_width == -1) {
			return (int) (pw.width() * _nwidth);
		}
		return _width;
	}

	/**
	 * Same as width(pw): -1 selects the fractional height. For example, pw of 600 high and 0.25
	 * gives 150.
	 */
	public int height(ContainerWidget pw) {
		if (_height == -1) {
			return (int) (pw.height() * _nheight);
		}
		return _height;
	}

	/**
	 * Sets pixel sizes but leaves the fractions unchanged. They are ignored while the sizes are
	 * not -1.
	 */
	public void setSize(int width, int height) {
		_width = width;
		_height = height;
	}

	/**
	 * Writes -1 to the pixel sizes so that width(pw) and height(pw) use these fractions.
	 */
	public void setSize(double width, double height) {
		_width = -1;
		_height = -1;
		_nwidth = width;
		_nheight = height;
	}

	public boolean canBeResized() {
		return _resizeable;
	}

	public void setCanBeResized(boolean canBeResized) {
		_resizeable = canBeResized;
	}

	public boolean canBeMoved() {
		return _canBeMoved;
	}

	public void setCanBeMoved(boolean canBeMoved) {
		_canBeMoved = canBeMoved;
	}

	public boolean canBeClosed() {
		return _canBeClosed;
	}

	public void setCanBeClosed(boolean canBeClosed) {
		_canBeClosed = canBeClosed;
	}

	/**
	 * Once set explicitly, the value stays fixed even if resizability changes later.
	 */
	public boolean canBeMaximised() {
		if (_canBeMaximised == null) {
			return canBeResized();
		} else {
			return _canBeMaximised;
		}
	}

	public void setCanBeMaximised(boolean canBeMaximised) {
		_canBeMaximised = canBeMaximised;
	}

	public boolean maximised() {
		return _maximized;
	}

	public void setMaximised(boolean maximised) {
		_maximized = maximised;
	}

	public boolean shadow() {
		return _shadow;
	}

	public void setShadow(boolean s) {
		_shadow = s;
	}

	public boolean centered() {
		return _centered;
	}

	public void setCentered(boolean centered) {
		_centered = centered;
	}

	public boolean centerInPage() {
		return _centerInPage;
	}

	public void setCenterInPage(boolean centerInPage) {
		_centerInPage = centerInPage;
	}

	public Object content() {
		return _content;
	}

	public void setContent(Object content) {
		_content = content;
	}

	public boolean modal() {
		return _modal;
	}

	public void setModal(boolean modal) {
		_modal = modal;
	}

	public double glassOpacity() {
		return _glassOpacity;
	}

	public void setGlassOpacity(double opacity) {
		_glassOpacity = opacity;
	}

	public Colour glassColour() {
		return _glassColour;
	}

	public void setGlassColour(Colour colour) {
		_glassColour = colour;
	}

	public Colour headerColourLight() {
		return _headerLight;
	}

	public void setHeaderColourLight(Colour colour) {
		_headerLight = colour;
	}

	public Colour headerColourDark() {
		return _headerDark;
	}

	public void setHeaderColourDark(Colour colour) {
		_headerDark = colour;
	}

	public boolean showHeader() {
		return _showHeader;
	}

	public void setShowHeader(boolean show) {
		_showHeader = show;
	}

	public boolean showFooter() {
		return _showFooter;
	}

	public void setShowFooter(boolean show) {
		_showFooter = show;
	}

	public Colour backgroundColour() {
		return _colour;
	}

	public void setBackgroundColour(Colour colour) {
		_colour = colour;
	}

	/**
	 * The window which owns this window. If set, it will be modal to the owner.
	 */
	public Window ownerWindow() {
		return _ownerWindow;
	}

	/**
	 * If non null, this window will be used for position hints instead of the
	 * owner window.
	 */
	public Window positionWindow() {
		return _positionWindow;
	}

	/**
	 * Hints to control window placement.
	 */
	public PositionHint[] positionHint() {
		// Returns the stored array itself, so changes to it affect these properties.
		return _positionHint;
	}

	/**
	 * Sets the owner window. The owner window must be modal. The window should
	 * be placed over the onwer window when shown.
	 */
	public void setOwnerWindow(Window w) {
		setOwnerWindow(w, new PositionHint[] { PositionHint.OVER });
	}

	/**
	 * Sets the position window to the owner window as well. A later setPositionRelativeToWindow
	 * call changes only the placement, not the owner.
	 */
	public void setOwnerWindow(Window w, PositionHint[] ph) {
		_ownerWindow = w;
		_positionWindow = w;
		_positionHint = ph;
	}

	/**
	 * Sets the position window. The owner window must be non-modal and exist.
	 * The window should be placed relative to the position window, according
	 * to the given hints, when shown.
	 */
	public void setPositionRelativeToWindow(Window w, PositionHint[] ph) {
		// Leaves the owner window unchanged.
		_positionWindow = w;
		_positionHint = ph;
	}

	public void setPositionOverWindow(Window w) {
		_positionWindow = w;
		_positionHint = new PositionHint[] { PositionHint.OVER };
	}

	/**
	 * Scale to apply to the GUI.
	 */
	public double scale() {
		return _scale;
	}

	public void setScale(double scale) {
		_scale = scale;
	}
}
