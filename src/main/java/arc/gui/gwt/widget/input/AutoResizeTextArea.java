/*
 * Wraps a GWT text area so that its height follows its content and, when an outer scroll panel is
 * set, scrolls that panel to keep the caret in view. Key, paste and width changes call
 * autoSetHeight or autoSetHeightNow, which collapse the box and read its scroll height. While the
 * widget is detached, the work is deferred through the _autoHeight flag and done in onAttach. A
 * non-null _kph marks that auto-height is on, and setValue, setMinAutoHeight, setWidth and
 * resizeTo all test it. Caret tracking reads the caret offset and the panel bounds into fields
 * before either scrolling rule uses them.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.InteractsWithOuterScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.style.BoxSizing;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.TextBoxBase;

/**
 * A HTML TextArea widget that i) automatically adjusts its height, i.e. grows its height when it has soft-wrapped
 * lines, ii) centres its caret when a vertical scrollpanel is on the outside.
 * Height adjustments are deferred with a short timer.
 */
public class AutoResizeTextArea extends TextWidget<com.google.gwt.user.client.ui.TextArea> implements InteractsWithOuterScrollPanel{	
	
	static {
		Style s = StyleRegistry.register(AutoResizeTextArea.class).setPadding(2).setBoxSizing(BoxSizing.CONTENT_BOX).setBorder(1, RGB.GREY_CCC);
		s.defineVariant("readonly").setBorder(1, com.google.gwt.dom.client.Style.BorderStyle.DOTTED, RGB.GREY_CCC);
	}
	private static int INITIAL_MIN_HEIGHT=20;
	private Timer _t;
	private ScrollPanel _outerScrollPanel;
	private int _caretOffsetTop;
	private int _spUpperBound;
	private int _spLowerBound;
	private HandlerRegistration _kph;
	private HandlerRegistration _kdh;
	private HandlerRegistration _kuh;
	private PasteHandler _ph;
	private TextAreaResizeListener _rl;
	private int _minAutoHeight=INITIAL_MIN_HEIGHT;
	private int _maxAutoHeight;
	/** 
	 * Height adjustment pending until attached to the DOM.
	 */
	private boolean _autoHeight = false;

	public AutoResizeTextArea() {
		super(new com.google.gwt.user.client.ui.TextArea());
		TextBoxBase ta = textBox();
		// Paste must be sunk here, or onBrowserEvent would never see it and pasted text would not
		// trigger a resize.
		this.sinkEvents(Event.ONPASTE);
		initWidget(ta);

		// Remove the GWT class so it doesn't interfere with our inheritance
		Style.revokeClassName( ta.getElement(), "gwt-TextArea");
				
		com.google.gwt.dom.client.Style tas = ta.getElement().getStyle();
		tas.setProperty("outline", "0 none");
		tas.setProperty("resize", "none");		
		tas.setOverflowY(com.google.gwt.dom.client.Style.Overflow.HIDDEN);
		tas.setMargin(0.0, com.google.gwt.dom.client.Style.Unit.PT);					
		enableAutoHeight();
	}

	@Override
	public void onBrowserEvent(Event event) {
		int evtType = event.getTypeInt();
		switch (evtType) {
			case Event.ONPASTE:
				// The paste handler runs before super dispatch; when _ph is null the case falls
				// through to default and only super handles the event.
				if(_ph!=null){
					_ph.paste(event);
					break;
				}
			default:
				break;
		}
		super.onBrowserEvent(event);
	}
	
	public void setClassName(String className){
		this.element().setClassName(className);
	}

	protected void applyReadOnlyStyle(){
		this.applyStyleVariant("readonly");
	}
	
	protected void removeReadOnlyStyle(){
		this.revokeStyleVariant("readonly");
	}
	
	public void setValue(String value){
		super.setValue(value);
		if(_kph!=null){
			this.autoSetHeight(false);
		}
	}
	
	public void enableAutoHeight(){
		this.enableAutoHeight(INITIAL_MIN_HEIGHT, Integer.MAX_VALUE, null);
	}
	
	public void enableAutoHeight(TextAreaResizeListener l){
		this.enableAutoHeight(INITIAL_MIN_HEIGHT, Integer.MAX_VALUE, l);
	}
	
	public void enableAutoHeight(int minHeight, TextAreaResizeListener l){
		this.enableAutoHeight(minHeight,Integer.MAX_VALUE,l);
	}
	

	public void enableAutoHeight(int minHeight, int maxHeight, TextAreaResizeListener rl){
		_minAutoHeight=minHeight;
		_maxAutoHeight=maxHeight;
		_rl=rl;
		// With no upper bound the content always fits, so the overflow stays hidden; with a bound,
		// AUTO lets the text scroll once the height is capped.
		if(maxHeight==Integer.MAX_VALUE){
			this.setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN);
		} else {
			this.setOverflow(com.google.gwt.dom.client.Style.Overflow.AUTO);
		}
		_ph = new PasteHandler(){
			@Override
			public void paste(Event e){
				autoSetHeight(true);
			}
		};
		// A repeat call still updates the bounds, listener and paste handler above, but returns
		// here so the key handlers are not registered twice.
		if(_kph!=null){
			return;
		}
		_kph = addKeyPressHandler(new KeyPressHandler(){
			public void onKeyPress(KeyPressEvent ke){
				switch(ke.getNativeEvent().getKeyCode()){
				case KeyCodes.KEY_BACKSPACE:
				case KeyCodes.KEY_CTRL:
				// Windows / meta keys
				case 91:
				case 93:
					break;
				default:
					autoSetHeight(true);
				}
			}
		},false);
				
		_kuh =addKeyUpHandler(new KeyUpHandler(){
			@Override
			public void onKeyUp(KeyUpEvent ke) {
				switch(ke.getNativeEvent().getKeyCode()){
				case KeyCodes.KEY_BACKSPACE:
				case KeyCodes.KEY_TAB:
				case KeyCodes.KEY_CTRL:
				// Windows / meta keys
				case 91:
				case 93:
					autoSetHeight(true);
					break;
				default:
					break;
				}
			}
		},false);
		
		_kdh = addKeyDownHandler(new KeyDownHandler(){
			@Override
			public void onKeyDown(KeyDownEvent ke) {
				switch(ke.getNativeEvent().getKeyCode()){
				case KeyCodes.KEY_TAB:
				case KeyCodes.KEY_SHIFT:
				case KeyCodes.KEY_ALT:
				case KeyCodes.KEY_ESCAPE:
				case KeyCodes.KEY_PAGEUP:
				case KeyCodes.KEY_PAGEDOWN:
				case KeyCodes.KEY_END:
				case KeyCodes.KEY_HOME:
					break;
				default:
					adjustScrollbarPositionAgainstCaretVertically();
					break;
				}
			}
		},false);
		
		addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				adjustScrollbarPositionAgainstCaretVertically();
			}
		},false);
	}
	
	//Scrollbar has relative position, while the caret's position is absolute on the page.
	protected void adjustScrollbarPositionAgainstCaretVertically(){
		if(_outerScrollPanel==null){return;}

		// Both scrolling rules read _caretOffsetTop and the panel bounds, so these must be
		// refreshed first; the centring step runs only when the edge band did not apply.
		calsulateCaretPosition();
		boolean withinBound = keepCaretInBoundVertically();
		if(!withinBound){
			centreCaretVertically();
		}
	}

	private void calsulateCaretPosition(){
		if(_outerScrollPanel==null){return;}		
		// The second element of the caret offset is taken as its top offset inside the text area.
		_caretOffsetTop = getCaretOffset()[1];
		//retrieve bounds of scroll panel;
		_spUpperBound = _outerScrollPanel.absoluteTop();
		_spLowerBound = _outerScrollPanel.absoluteTop()+_outerScrollPanel.height();
	}
	
	/**
	 * keep the caret between the top and the bottom area of the outer scrollpanel
	 * @return true if the scroll panel was scrolled
	 */
	private boolean keepCaretInBoundVertically(){
		if(_outerScrollPanel==null){return false;}
		// For example, with panel bounds 100 and 500 and the estimated 20 px line, a caret at 110
		// lies in the band 80 to 120 and gives scrollDownByPixel(10); a caret at 470 lies in 460
		// to 520 and gives scrollUpByPixel(10).
		final int caretAbsoluteTop=absoluteTop()+_caretOffsetTop;
		int lineheight = 20;//an estimated line height
		if(caretAbsoluteTop<_spUpperBound+lineheight && caretAbsoluteTop>_spUpperBound-lineheight){
			_outerScrollPanel.scrollDownByPixel(_spUpperBound+lineheight-caretAbsoluteTop);
			return true;
		}
		if(caretAbsoluteTop>_spLowerBound-2*lineheight && caretAbsoluteTop<_spLowerBound+lineheight){
			_outerScrollPanel.scrollUpByPixel(caretAbsoluteTop-(_spLowerBound-2*lineheight));
			return true;
		}
		return false;
	}

	/**
	 * move the caret to the middle of the outer scrollPanel if it is out of bounds
	 * @return true if the scroll panel was scrolled
	 */
	private boolean centreCaretVertically(){
		if(_outerScrollPanel==null){return false;}
		final int caretAbsoluteTop=absoluteTop()+_caretOffsetTop;
		// For example, with bounds 100 and 500, a caret at 50 gives scrollDownByPixel(100 - 50 +
		// 200) = 250, which puts it at mid-panel.
		if(caretAbsoluteTop< _spUpperBound){
			_outerScrollPanel.scrollDownByPixel(_spUpperBound-caretAbsoluteTop+(_spLowerBound-_spUpperBound)/2);
			return true;
		} else if (caretAbsoluteTop> _spLowerBound){
			_outerScrollPanel.scrollUpByPixel(caretAbsoluteTop-_spLowerBound + (_spLowerBound-_spUpperBound)/2);
			return true;
		}
		return false;
	}
	
	public void setMinAutoHeight(int min) {
		this._minAutoHeight=min;
		if(_kph!=null){
			autoSetHeightNow();
		}
	}

	public void disableAutoSize(){
		if(_kph==null){
			return;
		}
		_ph=null;
		// The click handler is not kept in a field, so it stays registered; with _outerScrollPanel
		// null it does nothing.
		_kph.removeHandler();;
		_kph=null;
		_kuh.removeHandler();;
		_kuh=null;
		_kdh.removeHandler();;
		_kdh=null;
	}

	public void setOuterScrollPanel(ScrollPanel sp){
		_outerScrollPanel=sp;
	}

	private void autoSetHeight(final boolean resetScrollbarPosition){
		if(!isAttached()){
			_autoHeight=true;
			return;
		}
		// While a timer is pending, further calls are dropped, so a burst of key presses gives one
		// resize; the first call's resetScrollbarPosition value is the one used.
		if (_t!=null){
			return;
		}
		_t = new Timer(){
			@Override
			public void run() {
				autoSetHeightNow();
				if(resetScrollbarPosition){
					adjustScrollbarPositionAgainstCaretVertically();
				}
				// The timer clears itself only after it has run, which reopens autoSetHeight for
				// the next change.
				_t=null;
			}
		};
		_t.schedule(20);
	}
	
	
	private void autoSetHeightNow(){
		if(!isAttached()){
			_autoHeight=true;			
			return;
		}
		_autoHeight=false;
		int ph = height();
		// Collapsing the box to 1 px makes scrollHeight measure the content rather than the
		// current box, so the height can shrink as well as grow.
		setHeight(1, false);
		// For example, a scroll height of 58 with 2 px padding on top and bottom gives 58 + 2 + 2
		// + 4 = 66, which is then clamped to the min and max bounds.
		int height = scrollHeight()+paddingTop()+paddingBottom()+4;
		
		if(height>_maxAutoHeight){
			height=_maxAutoHeight;
		}
		if(height < _minAutoHeight){
			height=_minAutoHeight;
		}
		setHeight(height, false);
		// Listeners are told only when the final height differs from the one before the collapse.
		if(ph!=height) {
			resized();
			if(_rl!=null){
				_rl.resized(this);
			}
		}
	}


	@Override
	protected boolean setWidth(int w, boolean doLayout) {
		// With auto-height on, the width is applied without layout, and the height is always
		// recomputed from content.
		if(_kph==null){
			return super.setWidth(w,doLayout);
		}
		 if(super.setWidth(w, false)){
			 autoSetHeightNow();
			 return true;
		 }
		 return false;
	}

	@Override
	protected boolean resizeTo(int w, int h, boolean doLayout) {
		if(_kph==null){
			return super.resizeTo(w, h, doLayout);
		}
		// The requested h is not used here; only the width is set, and the height comes from
		// autoSetHeightNow.
		if(super.setWidth(w, false)){
			autoSetHeightNow();
			return true;
		}
		return false;
	}

	@Override
	protected int outerWidth(int w) {
		// The style is registered as CONTENT_BOX, so padding and border lie outside the set width;
		// with the registered 2 px padding and 1 px border, 6 px is taken off.
		return super.outerWidth(w)-paddingLeft()-paddingRight()-borderLeftWidth()-borderRightWidth();
	}

	@Override
	protected void onAttach(){
		super.onAttach();
		// Catches a resize that was requested while the widget was detached.
		if(_autoHeight){
			autoSetHeightNow();
		}
	}

	@Override
	protected void onDetach(){
		super.onDetach();
		// A pending timer is cancelled on detach so it does not measure a detached element.
		if(_t!=null){
			_t.cancel();
			_t = null;
		}
	}

	/**
	 * Add a handler to detect changes. The handler is only fired when the user finishes editing the box or hits
	 * enter. It is not fired on every key stroke.
	 */

	public HandlerRegistration addChangeHandler(final ChangeHandler handler, final boolean stop) {        
		return super.addDomHandler(new ChangeHandler(){

			@Override
			public void onChange(ChangeEvent event) {
				handler.onChange(event);
				// When stop is true, the event is kept from reaching outer handlers and its
				// default action, and this runs after the given handler has seen it.
				if(stop) {
					event.stopPropagation();
					event.preventDefault();
				}
			}

		},ChangeEvent.getType());            
	}

	public static interface PasteHandler {
		public void paste(Event e);
	}

}
