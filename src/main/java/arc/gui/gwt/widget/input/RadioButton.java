/*
 * Circular toggle drawn as an Outer ring that holds an Inner dot, optionally set in a row beside a
 * label widget. A click on an enabled button sets the state to true. setToggleState stores the
 * Boolean, fires CHANGE to the registered listeners and shows or hides the dot through the
 * "clicked" style variant, which raises the Inner opacity from 0 to 1. Disabling applies a
 * "disabled" variant to both circles and makes clicks do nothing.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.Typography;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.Div;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.panel.RowPanel;
import arc.gui.gwt.widget.style.Display;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;
import arc.mf.client.util.ObjectUtil;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

public class RadioButton<T>
extends BaseWidget
implements BooleanToggle<T>
{
	private final static int BORDER_WIDTH	= 1;
	
	public final static Colour DEFAULT_COLOUR	= RGB.GREY_222;
	public final static Colour DISABLED_COLOUR	= RGB.GREY_DDD;
	
	public static class Outer extends CenteringPanel {
		/**
		 * For size 12 the radius is 12/2+1 = 7. That is at least half the side, so the square
		 * renders as a circle.
		 */
		public void setSize(int size) {
			resizeTo(size, size);
			setBorderRadius(size / 2 + 1);
		}
	}
	public static class Inner extends Div {
		/**
		 * A radius of half the side gives a circle: size 8 gives radius 4.
		 */
		public void setSize(int size) {
			resizeTo(size,size);
			setBorderRadius(size/2);
		}
	}
	
	private Outer _outer;
	private Inner _inner;
	private Widget _label;
	private T _value;
	/**
	 * Boxed so the state can be null; it stays null until the first setToggleState call.
	 */
	private Boolean _state;
	private boolean _enabled		= true;
	
	private EventEmitter<BooleanToggle<T>> _events;
	
	static {
		Style s = StyleRegistry.register(RadioButton.class);
		StyleRegistry.register(Outer.class)
			.extend(CenteringPanel.classStyle())
			.setLineHeight(0)
			.setBorder(BORDER_WIDTH, DEFAULT_COLOUR)
			.setBackgroundColour(RGB.WHITE)
			.defineVariant("disabled")
				.setOpacity(0.5)
				.setBorder(BORDER_WIDTH, DEFAULT_COLOUR.lighter(0.5))
				.setBackgroundColour(DISABLED_COLOUR)
				;
		// The Inner style is tied to the RadioButton style. Its base opacity of 0 hides the dot
		// until the "clicked" variant sets opacity to 1.
		s.relate(StyleRegistry.register(Inner.class)
			.setDisplay(Display.BLOCK)
			.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,DEFAULT_COLOUR.lighter(0.75),DEFAULT_COLOUR))
			.setOpacity(0.0)
			.defineVariant("disabled")
				.setBackgroundColour(DISABLED_COLOUR)
				.parent()
			.defineVariant("clicked")
				.setOpacity(1.0)
				.parent()
				)
				;
	}
	
	public RadioButton() {
		this((Widget)null);
	}
	public RadioButton(String label) {
		this(label,null);
	}
	public RadioButton(String label,T value) {
		this(label,value,null);
	}
	public RadioButton(String label,T value,String toolTip) {
		this(new Typography(label),value,toolTip);
	}
	public RadioButton(Widget label) {
		this(label, null, null);
	}
	/**
	 * An 8-pixel dot sits inside a 12-pixel ring. With a non-null label the root widget becomes a
	 * middle-aligned RowPanel with 4-pixel spacing; otherwise the ring itself is the root.
	 */
	public RadioButton(Widget label,T value,String toolTip) {
		_value = value;
		_events = new EventEmitter<BooleanToggle<T>>();
		_inner = new Inner();
		_inner.setSize(8);
		_outer = new Outer();
		_outer.setSize(12);
		_outer.add(_inner);

		BaseWidget w = _outer;
		if(label!=null) {
			_label = label;
			RowPanel rp = new RowPanel();
			rp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			rp.add(_outer);
			rp.setSpacing(4);
			rp.add(_label);
			w = rp;
		}
		initWidget(w);		

		// Clicks only ever set true, so clicking a selected button never deselects it.
		addClickHandler(
			new ClickHandler() {
				public void onClick(ClickEvent event) {
					if(_enabled)
						setToggleState(true);
				}
			}
		);
		
		if(toolTip!=null)
			setToolTip(toolTip);
	}
	
	@Override
	public T value() {
		return _value;
	}
	
	@Override
	protected boolean doLayout() {
		// The ring is laid out only when the base layout reports that it ran.
		if(super.doLayout()) {
			doLayout(_outer);
			return true;
		}
		return false;
	}
	
	@Override
	public Widget widget() {
		return this;
	}
 
	@Override
	public Boolean toggleState() {
		return _state;
	}
	
	@Override
	public RadioButton<T> setToggleState(Boolean state) {
		// When the new state equals the current one, nothing is fired or restyled.
		if(ObjectUtil.equals(_state, state))
			return this;
		_state = state;
		// _state is already updated when listeners run, so toggleState() called inside a listener
		// sees the new value. The dot's style changes only after all listeners have returned.
		_events.trigger(BooleanToggle.Event.CHANGE, this);		
		if(_state!=null && _state)
			_inner.applyStyleVariant("clicked");
		else
			_inner.revokeStyleVariant("clicked");
		return this;
	}
	public void select() {
		setState(true);
	}
	
	@Override
	public Boolean toggle() {
		// A null state counts as unchecked, so toggling an unset button selects it.
		if(_state!=null && _state)
			setToggleState(false);
		else
			setToggleState(true);
		return _state;
	}
	@Override
	public void addToggleListener(EventListener<BooleanToggle<T>> l) {
		_events.on(BooleanToggle.Event.CHANGE,l);
	}
	
	@Override
	public void removeToggleListener(EventListener<BooleanToggle<T>> l) {
		_events.off(BooleanToggle.Event.CHANGE,l);
	}
	
	public RadioButton<T> setState(boolean state) {
		setToggleState(state);
		return this;
	}
	
	public void enable() {
		setEnabled(true);
	}
	
	public void disable() {
		setEnabled(false);
	}
	
	public void setEnabled(boolean enabled) {
		// A call with the current value returns at once, so the variants are never applied twice.
		if(_enabled==enabled)
			return;
		_enabled = enabled;
		if(_enabled) {
			_outer.revokeStyleVariant("disabled");
			_inner.revokeStyleVariant("disabled");
		} else {
			_outer.applyStyleVariant("disabled");
			_inner.applyStyleVariant("disabled");
		}
	}
	
	@Override
	public void setUncheckPolicy(UncheckPolicy up) {
		
	}
	/**
	 * Recolours the ring and rebuilds the dot gradient, which runs from a tint lightened by 0.75
	 * down to c.
	 */
	@Override
	public HasStyle setForegroundColour(Colour c) {
		super.setForegroundColour(c);
		_outer.setForegroundColour(c);
		_inner.setBackgroundImage(
			new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,
				c.lighter(0.75),c));
		return this;
	}
}
