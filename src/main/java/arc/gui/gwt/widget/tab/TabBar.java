package arc.gui.gwt.widget.tab;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDefinition;
import arc.gui.gwt.style.StyleRef;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.Typography;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a tab bar component.
 *
 * @param <T>
 */
public class TabBar<T> extends BaseWidget {
	
	/**
	 * Represents padding in style definition for tab item.
	 * The padding varies with font size.
	 */
	static class Padding implements Style.Mixin {
		private int _fontSize;
		public Padding(int i) {
			_fontSize = i;
		}
		@Override
		public void applyTo(Style s) {
			// The integer division happens before ceil, so ceil has no effect. Example: font size
			// 11 gives 11 + 1 = 12 px each side.
			int lr = (int) Math.ceil(_fontSize + (_fontSize/10));
			s.setLineHeight(180)
				.setPaddingLeft(lr)
				.setPaddingRight(lr);
		}
	}
	
	/**
	 * Style def.
	 */
	private static StyleRef _styleRef = StyleRegistry.register(TabBar.class, new StyleDefinition() {
		@Override
		public void define(Style style) {
			
			// Manifest
			int r = 5;
			int b = 1;
			LinearGradient bgColour = new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, new RGB(250, 250, 250), new RGB(240, 240, 240));
			RGB borderColour = RGB.GREY_DDD;
			RGB activeBorderColour = RGB.GREY_666;
			RGB listBorderColour = RGB.GREY_DDD;
			LinearGradient hoverColour = new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, RGB.GREY_EEE, RGB.GREY_DDD);
			LinearGradient activeColour = new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, RGB.GREY_DDD, RGB.GREY_CCC);
			RGB disabledColour = RGB.GREY_DDD;
			
			// Horizontal list items
			Style horizontal = style.defineVariant("horizontal").define("item").setMarginRight(0-b).setFloat(com.google.gwt.dom.client.Style.Float.LEFT).definePsuedoClass("last-child").setMarginRight(0).parent().parent();
			
			// Vertical list items
			Style vertical = style.defineVariant("vertical").define("item").setMarginBottom(0-b).definePsuedoClass("last-child").setMarginBottom(0).parent().parent();
			
			// Display styles
			style.
				// -- Base item --
				extend(Typography.textStyle())
					.define("item")
						.setBackgroundImage(bgColour)
						.mixin(new Padding(11))
						.setTextShadow(1, 1, 0, RGB.WHITE)
						.setBoxShadow(0, 2, 0, 0, RGB.WHITE.withAlpha(0.05))
						.setFontWeight(com.google.gwt.dom.client.Style.FontWeight.BOLD)
						.setFontSize(11)
						
					// Forced active item
					.defineVariant("active")
						.setBackgroundImage(activeColour)
						.setFontWeight(com.google.gwt.dom.client.Style.FontWeight.BOLD)
						.setBorderColour(activeBorderColour)
						.parent()
					// Disabled item
					.defineVariant("disabled")
						.setForegroundColour(disabledColour)
						.defineHover()
							.setCursor(com.google.gwt.dom.client.Style.Cursor.DEFAULT)
							.parent()
						.parent()
					.defineHover()
						.setBackgroundImage(hoverColour)
						.setCursor(com.google.gwt.dom.client.Style.Cursor.POINTER)
						.parent()
					.parent()
				
				// -- Tab list styles --
				.defineVariant(LayoutStyle.LIST.cssClassName()).define("item").
					setBorderBottom(b, com.google.gwt.dom.client.Style.BorderStyle.SOLID, listBorderColour).
					setPadding(5,10,5,10).
					definePsuedoClass("last-child").
						setBorderBottom(0,null,null).
						parent().
					parent().
				parent().
				
				// -- Tab display styles --
				defineVariant("borderRadius").define("item").
					setBorder(b,com.google.gwt.dom.client.Style.BorderStyle.SOLID,borderColour).
					parent().
				defineVariant(LayoutStyle.TOP.cssClassName()).extend(horizontal).define("item").
					setBorderBottom(0,com.google.gwt.dom.client.Style.BorderStyle.SOLID,borderColour).
					setBorderRadius(r,r,0,0).
					parent().
					parent().
				defineVariant(LayoutStyle.BOTTOM.cssClassName()).extend(horizontal).define("item").
					setBorderTop(0,com.google.gwt.dom.client.Style.BorderStyle.SOLID,borderColour).
					setBorderRadius(0,0,r,r).
					parent().
					parent().
				defineVariant(LayoutStyle.LEFT.cssClassName()).extend(vertical).define("item").
					setBorderRight(0,com.google.gwt.dom.client.Style.BorderStyle.SOLID,borderColour).
					setBorderRadius(r,0,0,r).
					parent().
					parent().
				defineVariant(LayoutStyle.RIGHT.cssClassName()).extend(vertical).define("item").
					setBorderLeft(0,com.google.gwt.dom.client.Style.BorderStyle.SOLID,borderColour).
					setBorderRadius(0,r,r,0).
					parent().
					parent().
			parent().
			// -- Tabs with smaller padding --
			defineVariant("tighter").define("item").
				setPaddingLeft(4).
				setPaddingRight(4).
				setLineHeight(150).
				parent().
				parent().
			parent();
		}
	});
	
	/**
	 * Events that may occur in the tab bar.
	 */
	public static enum Event {
		/**
		 * ACTIVE, INACTIVE, ENABLE, DISABLE, ADD and REMOVE are forwarded from each item to the
		 * bar's own listeners; CLICK is not.
		 */
		ADD, REMOVE, ACTIVE, INACTIVE, CLICK, DISABLE, ENABLE
	}
		
	/**
	 * Layout of tab bars, horizontal list/vertical list/rounded corners.
	 */
	public enum LayoutStyle {
		LIST("list"), TOP("top"), BOTTOM("bottom"), LEFT("left"), RIGHT("right");
		private String _className;
		private LayoutStyle(String className) {
			_className = className;
		}
		public String cssClassName() {
			return _className;
		}
	}
	
	/**
	 * The items in the tab.
	 */
	private List<TabBar.Item<T>> _items = new ArrayList<TabBar.Item<T>>();
	
	/**
	 * Set to false for multiple items can be active.
	 */
	private boolean _singleActiveItem = true;
	
	/**
	 * Reference to the single active item when in single active item mode.
	 */
	private TabBar.Item<T> _activeItem;
	
	/**
	 * Style references.
	 */
	private Style _itemStyle;
	private Style _activeStyle;
	private Style _disabledStyle;
	private LayoutStyle _layout;
	
	/**
	 * Wrap text of tabs (true by default).
	 */
	private boolean _textWrapInTabs = true;
	
	/**
	 * The panel containing the items.
	 */
	private AbsolutePanel _container;
	
	/**
	 * Represents an item in the tab bar.  Items can be create using a textual label.
	 * Describes the static nature of an item.  Items can be toggled active/inactive.
	 * 
	 * @param <T>
	 */
	public static class Item<T> extends BaseWidget {
		private boolean _isActive;
		private boolean _isDisabled;
		private BaseWidget _widget;
		/*
		 * The event emitter for widget.
		 */
		private EventEmitter<Item<T>> _events = new EventEmitter<Item<T>>();
		private T _data;
		protected Item() {
			
			// 1. On click for the item
			onClick(new EventListener<TabBar.Item<T>>() {
				// Every item registers this in its constructor, so clicking an enabled item
				// activates it unless a later listener changes that.
				@Override
				public void onEvent(Emitted<Item<T>> event) {
					
					// Default behaviour is to mark as active.
					setIsActive(true);
				}
			});
		}
		
		public Item(BaseWidget widget) {
			this();
			setWidget(widget);
		}
		
		/**
		 * Sets the displayed widget and forwards its clicks as CLICK events.
		 */
		public void setWidget(BaseWidget widget) {
			_widget = widget;
			// Clicks are added on each call, so calling setWidget more than once fires CLICK more
			// than once per click.
			this.initWidget(_widget);
			addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					_events.trigger(Event.CLICK, Item.this);
				}
			});
		}
		
		public boolean isActive() {
			return _isActive;
		}
		
		public boolean setIsActive(boolean b) {
			return setIsActive(b, true);
		}
		
		public boolean setIsActive(boolean b, boolean triggerEvent) {
			
			// If disabled it can't be active
			if(_isDisabled) {
				// A disabled item is always forced inactive, and an INACTIVE event fires if it was
				// active.
				b = false;
			}
			
			// 1. Apply 
			if(_isActive != b) {
				_isActive = b;
				
				// 2. Trigger event for state
				if(triggerEvent) {
					// Events fire only on an actual state change, never for a repeated set to the
					// same value.
					_events.trigger(_isActive ? Event.ACTIVE : Event.INACTIVE, this);
				}
			}
			return _isActive;
		}
		
		public void setIsDisabled(boolean b) {
			setIsDisabled(b, true);
		}
		
		public void setIsDisabled(boolean b, boolean triggerEvent) {
			// 1. Apply 
			if(_isDisabled != b) {
				_isDisabled = b;
				
				// 2. Trigger event for state
				if(triggerEvent) {
					_events.trigger(_isDisabled ? Event.DISABLE : Event.ENABLE, this);
				}
			}
		}
		
		public boolean isDisabled() {
			return _isDisabled;
		}
		
		public Item<T> setData(T data) {
			_data = data;
			return this;
		}
		
		public T data() {
			return _data;
		}
		
		/**
		 * On event callback - delegates to the event emitter.
		 */
		public void on(Object event, EventListener<Item<T>> callback) {
			((EventEmitter) _events).on(event, callback);
		}
		
		public void on(EventListener<Item<T>> callback, Event... events) {
			_events.on(callback, (Object[])events);
		}
		
		public void onActive(EventListener<Item<T>> callback) {
			_events.on(Event.ACTIVE, callback);
		}
		
		public void onInactive(EventListener<Item<T>> callback) {
			_events.on(Event.INACTIVE, callback);
		}
		
		public void onClick(EventListener<Item<T>> callback) {
			_events.on(Event.CLICK, callback);
		}
		
		public void onDisabled(EventListener<Item<T>> callback) {
			_events.on(Event.DISABLE, callback);
		}
		
		/**
		 * The widget has been added to the tab bar (called by TabBar).
		 */
		protected void added(TabBar tb) {
			_events.trigger(Event.ADD, this);
		}
		
		/**
		 * The widget has been removed from the tab bar (called by TabBar).
		 */
		protected void removed(TabBar tb) {
			_events.trigger(Event.REMOVE, this);
		}
		
	}
	
	/**
	 * A text item represents a simple textual label.
	 */
	public static class TextItem<T> extends Item<T> {
		private String _label;
		private String _description;
		public TextItem(String label, String description) {
			_label = label;
			_description = description;
			setWidget(createWidget());
		}
		/**
		 * Use the default text item style to enable wrapping.
		 */
		public void enableWordWrap() {
			revokeStyleVariant("nowrap");
		}
		/**
		 * Use the custom "nowrap" style variant for tab items.
		 */
		public void disableWordWrap() {
			applyStyleVariant("nowrap");
		}
		
		/**
		 * Creates the widget.
		 */
		protected BaseWidget createWidget() {
			HTML div = new HTML(null,null);
			div.setToolTip(_description);
			div.setText(_label);
			return div;
		}
	}
	
	static {
		StyleRegistry.register(TextItem.class).
			defineVariant("nowrap").setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace.NOWRAP).parent();
	}
	
	/**
	 * Constructor for the tab bar.
	 * 
	 * @param layout - layout defines whether the bar is displayed horizontally or vertically, items lined up on one edge
	 * 
	 */
	public TabBar(LayoutStyle layout) {
		
		// 1. Container
		_layout = layout;
		_container = new AbsolutePanel();
		initWidget(_container);
		
		// 2. Base styled
		Style style = TabBar._styleRef.style();
		// LIST uses its own variant; every other layout is nested under the borderRadius variant.
		Style layoutStyle = layout == LayoutStyle.LIST ? style.variant(_layout.cssClassName()) : style.variant("borderRadius").variant(layout.cssClassName());
		_itemStyle = layoutStyle.child("item");
		_activeStyle = _itemStyle.variant("active");
		_disabledStyle = _itemStyle.variant("disabled");
		
		// 3. Apply layout styles 
		layoutStyle.applyTo(_container);
	}
	
	/**
	 * Indicate whether to allow tab text to wrap.
	 * Currently only applies to TextItem instances.
	 * 
	 * @param wrap
	 */
	public void setTabWordWrap(boolean wrap) {
		
		// If no change (supports initialization and quick check)
		if(wrap == _textWrapInTabs) {
			// Skipping equal values also skips the loop; items added via addItem(String) already
			// follow the current setting.
			return;
		}
		
		// 1. Cache state
		_textWrapInTabs = wrap;
		
		// 2. Apply to all tabs
		for(Item i: _items) {
			if(i instanceof TextItem) {
				if(wrap) {
					((TextItem)i).enableWordWrap();
				} else {
					((TextItem)i).disableWordWrap();
				}
			}
		}
		
	}
	
	/**
	 * Items have a label and summary.
	 * 
	 * @param label
	 */
	public TextItem<T> addItem(String label) {
		return addItem(label, null);
	}
	/**
	 * Items have a label and summary.
	 * 
	 * @param label
	 * @param description
	 */
	public TextItem<T> addItem(String label, String description) {
		
		// 1. Create tab
		TextItem<T> item = new TextItem<T>(label, description);
		
		// 2. Apply wrap
		if(!_textWrapInTabs) {
			item.disableWordWrap();
		}
		
		// 3. Add tab
		addItem(item);
		
		// 4. Return tab
		return item;
	}
	
	/**
	 * Adds an item wrapping the given widget.
	 */
	public Item<T> addItem(BaseWidget w) {
		Item<T> item = new Item<T>(w);
		addItem(item);
		return item;
	}
	
	/**
	 * Add the item to the bar.
	 * 
	 * @param item
	 */
	public void addItem(Item<T> item) {
		
		// 2. Apply style for item
		_itemStyle.applyTo(item);
	
		// 3. Add to container
		_container.add(item);
		
		// 4. Add to the list
		_items.add(item);
		
		// 2. Trap active event
		item.on(new EventListener<TabBar.Item<T>>() {
			@Override
			public void onEvent(Emitted<Item<T>> event) {
				
				// 1. Update style
				if(event.type() == Event.ACTIVE) {
					// The bar's listener runs with the item's own ACTIVE event, so setActiveItem
					// here sees an item already active and mostly updates style and the tracked
					// active item.
					setActiveItem(event.target());
				}
				
				// 2. Re-trigger event for state
				_events.trigger(event);
			}
		}, Event.ACTIVE, Event.INACTIVE);
		
		// 3. Trap disabled item
		item.on(new EventListener<TabBar.Item<T>>() {
			@Override
			public void onEvent(Emitted<Item<T>> event) {
				
				// 1. Update enabled/disabled
				setIsDisabled(event.target(), event.target().isDisabled());
				
				// 2. Re-trigger event for state
				_events.trigger(event);
			}
		}, Event.ENABLE, Event.DISABLE);
		
		// 3. Forward add/remove events
		item.on(new EventListener<TabBar.Item<T>>() {
			@Override
			public void onEvent(Emitted<Item<T>> event) {
				_events.trigger(event);
			}
		}, Event.ADD, Event.REMOVE);
		
		// Notify of addition
		item.added(this);
	}
	
	public void removeItem(int idx) {
		removeItem(itemForOrdinal(idx));
	}
	
	public int ordinalForItem(Item<T> i) {
		return _items.indexOf(i);
	}
	
	public Item<T> itemForOrdinal(int idx) {
		return _items.get(idx);
	}
	
	public void removeItem(Item<T> item) {
		
		if(item == null) {
			return;
		}
		
		_items.remove(item);
		if(_activeItem == item) {
			_activeItem = null;
		}
		
		_container.remove(item);
		
		// Notify of removal
		item.removed(this);
	}
	
	public void removeAll() {
		if(_items != null) {
			_items.clear();
		}
		
		if(_container != null) {
			// removeAll sends no REMOVE events, unlike removeItem.
			_container.clear();
		}
		
		_activeItem = null;
	}
	
	public void setActiveItem(Item<T> i) {
		setActiveItem(i, true);
	}
	
	public void setActiveItem(int idx) {
		setActiveItem(itemForOrdinal(idx), true);
	}
	
	/**
	 * triggerEvent is not passed on; events always fire.
	 */
	public void setActiveItem(Item<T> i, boolean triggerEvent) {
		if(i == null) {
			return;
		}
		setIsActive(i, true);
	}
	
	/**
	 * Marks the specified item as active.
	 * 
	 * @param item
	 * @param b
	 */
	public boolean setIsActive(Item<T> item, boolean b) {
		return setIsActive(item, b, true);
	}
	
	/**
	 * Make the item active at the given index.
	 * 
	 * @param idx
	 * @param b
	 */
	public boolean setIsActive(int idx, boolean b) {
		return setIsActive(this.itemForOrdinal(idx), b);
	}
	
	/**
	 * Sets the item's active state, deactivating the previous active item in single active mode.
	 */
	private boolean setIsActive(Item<T> i, boolean b, boolean triggerEvent) {
		
		// 1. If the tab can be activated
		if(!i.isDisabled()) {
			
			// 2. Always populate the initial
			if(b && (_activeItem != i) && _singleActiveItem) {
				if(_activeItem != null) {
					setIsActive(_activeItem, false, true);
				}
				_activeItem = i;
			}
			
		}
		
		// 3. Set the item active
		b = i.setIsActive(b, triggerEvent);
		
		// 2. Set active style
		if(b) {
			_activeStyle.applyTo(i);
		} else {
			_activeStyle.revokeFrom(i);
			if(_activeItem == i) {
				_activeItem = null;
			}
		}
		
		// 3. Toggle active/inactive
		return b;
	}
	
	
	
	private void setIsDisabled(Item<T> item, boolean disabled) {
		setIsDisabled(item, disabled, true);
	}
	
	private void setIsDisabled(Item<T> item, boolean disabled, boolean triggerEvent) {
		
		// 1. Manage style
		if(disabled) {
			// The style is changed before the item's state so listeners of DISABLE or ENABLE see
			// the updated style.
			_disabledStyle.applyTo(item);
		} else {
			_disabledStyle.revokeFrom(item);
		}
		
		// 2. Update state
		item.setIsDisabled(disabled, triggerEvent);
	}
	
	public Item<T> activeItem() {
		return _activeItem;
	}
	
	/**
	 * Methods that automatically activates the first available (tab) if none is active.
	 * Call after all tabs have been added (after tabs added).
	 * 
	 * @return The item activated.
	 */
	public Item<T> activateFirstAvailable() {
		
		// 1. If nothing active
		if(_activeItem == null) {
			
			// 2. Look for the first one that is not disabled
			for(Item<T> item: _items) {
				if(!item.isDisabled()) {
					this.setActiveItem(item);
					return item;
				}
			}
		}
		return null;
	}
	
	/*
	 * The event emitter.
	 */
	private EventEmitter<Item<T>> _events = new EventEmitter<Item<T>>();
	
	/**
	 * On event callback - delegates to the event emitter.
	 */
	public void on(Event event, EventListener<Item<T>> callback) {
		_events.on(event, callback);
	}
	
	public void on(EventListener<Item<T>> callback, Event... events) {
		_events.on(callback, (Object[])events);
	}
	
	/**
	 * Applies the variant with smaller padding.
	 */
	public TabBar tighter() {
		// Adds the tighter variant to this bar; nothing here removes it.
		TabBar._styleRef.style().variant("tighter").applyTo(this);
		return this;
	}
}
