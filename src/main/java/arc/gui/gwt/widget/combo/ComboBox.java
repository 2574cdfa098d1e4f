/*
 * Implements a combo box: a text box, optionally with a pulldown image, that opens a popup grid of
 * entries loaded page by page from a DataSource. Typing schedules a delayed prefix-filtered load,
 * and every load result goes through setVisibleEntries, which builds or refreshes the popup, sets
 * validity and may auto-complete the value after a further delay. Single-select mode keeps one
 * value in _value, while multi-select mode keeps checked entries in _values, driven by check boxes
 * in an extra grid column. Mandatory mode resolves typed text against the data source, whereas
 * free-type mode takes the text itself as the value. Changes reach listeners through
 * notifyOfChange, and _settingValue makes setValue ignore calls made while listeners are being
 * notified.
 */
package arc.gui.gwt.widget.combo;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.LocalDataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.gwt.data.filter.PrefixFilter;
import arc.gui.gwt.data.filter.ValueFilter;
import arc.gui.gwt.dimension.FixedDimension;
import arc.gui.gwt.form.item.EnumerationTypeFormItem;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.format.IdentityFormatter;
import arc.gui.gwt.widget.format.WidgetFormatter;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.input.CheckBox;
import arc.gui.gwt.widget.input.TextBox;
import arc.gui.gwt.widget.input.TextBoxInputHandler;
import arc.gui.gwt.widget.list.ListGrid;
import arc.gui.gwt.widget.list.ListGridColumn;
import arc.gui.gwt.widget.list.ListGridEntry;
import arc.gui.gwt.widget.list.ListGridRowClickHandler;
import arc.gui.gwt.widget.list.ListGridRowEnterHandler;
import arc.gui.gwt.widget.list.ListGridSeparator;
import arc.gui.gwt.widget.paging.ComboBoxPagingControl;
import arc.gui.gwt.widget.paging.PagingControl;
import arc.gui.gwt.widget.paging.PagingListener;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.popup.PopupCloseHandler;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipHandler;
import arc.mf.client.util.CanBeBaselined;
import arc.mf.client.util.CanChange;
import arc.mf.client.util.IsNotValid;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.StateChangeListenerRegistry;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Validity;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * changed() compares the current value or values with the baseline from setInitialValue(s), and
 * updateInitialValues moves that baseline to the current state.
 */
public class ComboBox<T> extends ContainerWidget implements CanChange, CanBeBaselined {
	/**
	 * Driven by mouse over and mouse out on the widget, not by keyboard focus; focusOff is also
	 * fired when the popup closes.
	 */
	public static interface FocusListener<T> {
		void focusOn(ComboBox<T> combo);

		void focusOff(ComboBox<T> combo);
	}

	/**
	 * Called by notifyOfChange, before any registered StateChangeListeners.
	 */
	public static interface ChangeListener<T> {
		void changed(ComboBox<T> combo);
	}

	public static interface ValidityListener {
		void valid(Validity validity);
	}

	/**
	 * Set the default number of rows - this can be changed on a per widget basis
	 * using setCursorSize().
	 */
	public static int DEFAULT_CURSOR_SIZE = 100;

	/**
	 * The constructor copies DEFAULT_CURSOR_SIZE into _csize, so only combos built after this call
	 * pick up the new size.
	 */
	public static void setDefaultCursorSize(int maxRows) {
		DEFAULT_CURSOR_SIZE = maxRows;
	}

	/**
	 * Added to the popup width and to each computed popup height, and used as the grid's scroll
	 * bar width.
	 */
	public static final int SCROLLBAR_WIDTH = 12;
	public static final int PULLDOWN_IMAGE_WIDTH = 17;
	public static final int NON_TEXT_WIDTH = 18;
	public static final Image CLEAR = new Image("resources/images/search/Clear.png", SCROLLBAR_WIDTH, SCROLLBAR_WIDTH);

	/**
	 * Applied to both the text box and the popup grid.
	 */
	public static final int FONT_SIZE = 11;

	// delay before the selector window is auto-shown.
	private static final int DROP_DOWN_DELAY = 200;

	// delay before auto-completing takes place.
	private static final int AUTO_COMPLETE_DELAY = 600;

	/**
	 * Source of every load, whether it is filtering, paging or resolving a typed label;
	 * setDataSource replaces it.
	 */
	private DataSource<ComboBoxEntry<T>> _ds;

	private TextBox _tb;

	/**
	 * Null until a load first displays the popup, and set back to null by the close handler so
	 * that the next load builds a new popup.
	 */
	private PopupPanel _pp;

	/**
	 * Created together with the popup, but not reset when the popup closes.
	 */
	private ListGrid<ComboBoxEntry<T>> _lg;

	private Image _bi;

	/**
	 * Paging control in the popup; its page size follows _csize.
	 */
	private PagingControl _pc;

	/**
	 * Rows per load: each load asks for the inclusive range start to start + _csize - 1.
	 */
	private int _csize;

	private List<Widget> _ws;

	/**
	 * Pending delayed load; replaced on every typed key so that a burst of typing ends in one
	 * load.
	 */
	private Timer _dropDownTimer;
	/**
	 * Pending auto-completion; cancelled by the next typed key and when moving to the next field.
	 */
	private Timer _autoCompleteTimer;

	/**
	 * Whether a lone prefix match is applied automatically; backspace and delete turn it off so
	 * deleted text is not completed again at once.
	 */
	private boolean _autoComplete = true;
	private boolean _mandatory = true;

	/**
	 * One-shot flag set by loadAndSetValueToFirstEntry and cleared once the next result is
	 * handled.
	 */
	private boolean _setToFirst;

	/**
	 * Set when the load uses the typed text as a prefix, in which case exactly one match is needed
	 * for the value to be set.
	 */
	private boolean _setToSingle;
	/**
	 * One-shot flag: false keeps the next load from creating or filling the popup, and
	 * setVisibleEntries sets it back to true.
	 */
	private boolean _displayPopup;
	private boolean _fireEvents;

	/**
	 * Minimum typed length before a filtered load runs; 0 means there is no minimum.
	 */
	private int _filterTextLength;
	/**
	 * Single-select value, which may differ from the text shown when validity is unknown or
	 * invalid.
	 */
	private T _value;
	/**
	 * Baselines used by changed() and reset().
	 */
	private T _initialValue;
	private List<ComboBoxEntry<T>> _initialValues;
	/**
	 * Multi-select selection, kept in step with the check boxes by onCheckBoxChanged.
	 */
	private List<ComboBoxEntry<T>> _values;
	private List<ChangeListener<T>> _listeners;
	private List<FocusListener<T>> _fls;
	/**
	 * Null means validity is not yet known, as after setValue or clear.
	 */
	private Validity _valid;
	/**
	 * True while listeners are being notified; setValue returns at once while it is set.
	 */
	private boolean _settingValue;
	private HorizontalPanel _hp;
	private boolean _showOnFocus;
	private boolean _showMultiSelect;
	private boolean _noWrap;
	/**
	 * When false the text box is read only, so a value can only come from the list.
	 */
	private boolean _canFreeType;
	/**
	 * Filter used by the last load, which the paging control reuses so every page keeps the same
	 * prefix.
	 */
	private Filter _filter = null;
	private WidgetFormatter _selectColumnFormatter;
	/**
	 * Shown in the text box, which is then disabled, when a load finds nothing and no text has
	 * been typed.
	 */
	private String _emptyMessage;
	private boolean _enabled = true;
	private StateChangeListenerRegistry _scl;

	/**
	 * Wraps the fixed list in a LocalDataSource, so filtering and paging run over that list.
	 */
	public ComboBox(List<ComboBoxEntry<T>> es) {
		this(new LocalDataSource<ComboBoxEntry<T>>(es));
	}

	public ComboBox(DataSource<ComboBoxEntry<T>> ds) {
		this(ds, true);
	}

	/**
	 * Wires the text box events to the loading and selection logic, then lays out the text box
	 * alone or beside the pulldown image.
	 */
	public ComboBox(DataSource<ComboBoxEntry<T>> ds, boolean showPulldown) {
		_ds = ds;

		_tb = new TextBox();
		_tb.fitToParent();
		_tb.setFontSize(FONT_SIZE);

		setShowOnFocus(true);
		_canFreeType = true;
		_pp = null;
		_lg = null;
		_csize = DEFAULT_CURSOR_SIZE;
		_setToFirst = false;
		_setToSingle = false;
		_displayPopup = true;
		_fireEvents = true;
		_settingValue = false;
		_ws = new ArrayList<Widget>(2);
		_ws.add(_tb);
		_listeners = null;
		_fls = null;
		_filterTextLength = 0;

		// Opening on focus and on click both go through showListIfNotShowing, so a popup that is
		// already open is not reloaded.
		_tb.addFocusHandler(new FocusHandler() {
			public void onFocus(FocusEvent event) {
				if (showOnFocus()) {
					showListIfNotShowing();
				}
			}
		});

		_tb.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				event.preventDefault();
				if (showOnFocus()) {
					showListIfNotShowing();
				}
			}
		}, false);

		// Backspace, delete, down and tab are left to the key down handler. Enter blurs the box,
		// stops the event and closes the popup. Any other key schedules a prefix-filtered load
		// after DROP_DOWN_DELAY (200 ms).
		_tb.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				NativeEvent ne = event.getNativeEvent();
				switch (ne.getKeyCode()) {
				case KeyCodes.KEY_BACKSPACE:
				case KeyCodes.KEY_DELETE:
				case KeyCodes.KEY_DOWN:
				case KeyCodes.KEY_TAB:
					break;
				case KeyCodes.KEY_ENTER:
					_tb.setFocus(false);
					event.stopPropagation();
					event.preventDefault();
					// Pass the where the user wants to move to a parent container (most likely a
					// form).
					movingToNextField();
					break;
				default:
					filterAndLoadEntriesAfterDelay(DROP_DOWN_DELAY);
				}
			}
		}, false);

		// Arrow keys open the list if needed and move the grid selection; backspace and delete
		// reload without auto-completion.
		_tb.addKeyDownHandler(new KeyDownHandler() {

			@Override
			public void onKeyDown(KeyDownEvent event) {
				int kc = event.getNativeKeyCode();
				// setMandatory turns auto-completion off, and this turns it back on at the next
				// key press in mandatory mode.
				if (_mandatory) {
					_autoComplete = true;
				}
				switch (kc) {
				case KeyCodes.KEY_BACKSPACE:
				case KeyCodes.KEY_DELETE:
					// Ok
					_autoComplete = false;
					filterAndLoadEntriesAfterDelay(DROP_DOWN_DELAY);
					break;
				case KeyCodes.KEY_UP:
					showListIfNotShowing();
					selectNextRowUp();
					break;
				case KeyCodes.KEY_DOWN:
					showListIfNotShowing();
					selectNextRowDown();
					break;
				case KeyCodes.KEY_TAB:
					// Pass the where the user wants to move to a parent container (most likely a
					// form).
					movingToNextField();
					break;
				default:
					// Do nothing
				}
			}
		}, false);

		// In free-text mode each input event makes the raw text the value, marks it valid and
		// notifies listeners.
		_tb.addInputHandler(new TextBoxInputHandler() {
			@Override
			public void input() {
				// in Free text mode we must set the value of the combo when the user types
				if (!_mandatory && !StringUtil.equals((String) _value, _tb.value())) {
					
					// The casts treat the value as a String, so free-text mode depends on T being
					// String.
					_value = (T) _tb.value();
					setValid(IsValid.INSTANCE);
					notifyOfChange();
				
				}
			}
		});

		// In mandatory mode, committing text resolves it to an entry through setValueFor, which
		// may clear the value as invalid.
		_tb.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				
				if (_mandatory) {
					setValueFor(_tb.value());
				
				}
			}
		});

		_value = null;
		// Starts with no value and marked valid.
		setValid(IsValid.INSTANCE);

		if (showPulldown) {
			_bi = new Image("resources/images/Down.png", PULLDOWN_IMAGE_WIDTH, PULLDOWN_IMAGE_WIDTH);
			_bi.setPreferredWidth(new FixedDimension(PULLDOWN_IMAGE_WIDTH));
			_bi.setHoverImage("resources/images/DownHover.png");
			_bi.setDisplay(Style.Display.BLOCK);
			_bi.setMarginTop(2);
			// Loads with a null filter, so the pulldown lists all entries whatever has been typed,
			// and skips the minimum-length check.
			_bi.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					_bi.clearHover();
					filterAndLoadEntriesNow(0, null);
				}
			});
			_ws.add(_bi);

			_hp = new HorizontalPanel();
			_hp.fitToParent();
			_hp.setBackgroundColour(RGBA.TRANSPARENT);
			_hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
			_hp.add(_tb);
			_hp.setSpacing(1);
			_hp.add(_bi);
			initWidget(_hp);
		} else {
			_hp = null;
			_bi = null;
			initWidget(_tb);
		}

		// Mouse over and out on the widget drive the FocusListeners.
		addMouseOverHandler(new MouseOverHandler() {
			@Override
			public void onMouseOver(MouseOverEvent event) {
				focusOn();
			}
		});

		addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				focusOff();
			}
		});

		setHeight(20);
	}

	public boolean canFreeType() {
		return _canFreeType;
	}

	public void setCanFreeType(boolean canFreeType) {
		_canFreeType = canFreeType;
		_tb.setReadOnly(!_canFreeType);
	}

	public void enable() {
		setEnabled(true);
	}

	public void disable() {
		setEnabled(false);
	}

	/**
	 * Returns early when the state is unchanged; any change, in either direction, hides the popup.
	 */
	public void setEnabled(boolean enabled) {
		if (_enabled == enabled) {
			
			return;
		}
		_enabled = enabled;
		_tb.setEnabled(enabled);
		if (_bi != null) {
			_bi.setEnabled(enabled);
		}
		hideSelectorIfShowing();
	}

	@Override
	public HandlerRegistration addKeyUpHandler(KeyUpHandler handler) {
		return _tb.addKeyUpHandler(handler);
	}

	@Override
	public HasStyle setBorderColour(Colour colour) {
		return _tb.setBorderColour(colour);
	}

	public int filterMinTextLength() {
		return _filterTextLength;
	}

	public void setFilterMinTextLength(int length) {
		_filterTextLength = length;
	}

	/**
	 * Loads through the typed-text path, so the popup opens already filtered by any text in the
	 * box.
	 */
	private void showListIfNotShowing() {
		if ((_pp == null) || !_pp.isShowing()) {
			filterAndLoadEntriesNow(0);
		}
	}

	public void hideSelectorIfShowing() {
		if (_pp != null) {
			_pp.hide();
		}
	}

	/**
	 * Cancels both timers so that a pending load or auto-completion cannot reopen the popup or
	 * change the value once the user has moved on.
	 */
	private void movingToNextField() {
		if (_dropDownTimer != null) {
			_dropDownTimer.cancel();
			_dropDownTimer = null;
		}
		if (_autoCompleteTimer != null) {
			_autoCompleteTimer.cancel();
			_autoCompleteTimer = null;
		}
		hideSelectorIfShowing();
	}

	public int cursorSize() {
		return _csize;
	}

	/**
	 * Passed on to a grid and paging control that already exist; otherwise it is used when the
	 * popup is created.
	 */
	public void setCursorSize(int size) {
		_csize = size;
		if (_lg != null) {
			_lg.setCursorSize(size);
		}
		if (_pc != null) {
			_pc.setPageSize(size);
		}
	}

	public Widget valueWidget() {
		return _tb;
	}

	/**
	 * Single-select only; in multi-select use selectedValues().
	 */
	public T value() {
		assert !showMultiSelect();
		return _value;
	}

	public String valueAsString() {
		assert !showMultiSelect();
		if (_value == null) {
			return null;
		}
		return _value.toString();
	}

	public String label() {
		return _tb.value();
	}

	/**
	 * Loads the first page without showing the popup and applies the first entry at once, with
	 * listeners notified. If text has been typed, more than one match makes the box invalid
	 * instead.
	 */
	public void loadAndSetValueToFirstEntry() {
		_setToFirst = true;
		_displayPopup = false;
		filterAndLoadEntriesNow(0);
	}

	public void loadAndDisplaySelector() {
		_displayPopup = true;
		filterAndLoadEntriesNow(0);
	}

	public void setValue(String value) {
		setValue(value, true);
	}

	/**
	 * Changes only the text, not _value; validity is set to unknown.
	 */
	public void setValue(String value, boolean fireEvents) {
		_tb.setValue(value, fireEvents);
		setValid(null);
	}

	public void setValue(T value) {
		String label = (value == null) ? null : value.toString();
		setValue(label, value);
	}

	public void setValue(ComboBoxEntry<T> e) {
		setValue(e.label(), e.value(), e.description());
	}

	public void setValue(String label, T value) {
		setValue(label, value, null);
	}

	/**
	 * Does nothing while listeners are being notified, or when the value is unchanged, in which
	 * case label and tool tip are left alone. Listeners are not notified.
	 */
	public void setValue(String label, T value, String description) {
		// Must be in single select mode
		assert !showMultiSelect();

		if (_settingValue) {
			return;
		}
		if (ObjectUtil.equals(_value, value)) {
			return;
		}
		_tb.setValue(label);
		_tb.setToolTip(description);
		_value = value;
		setValid(null);
	}

	public void setValues(List<ComboBoxEntry<T>> values) {
		setValues(values, false);
	}

	/**
	 * With init set, the label becomes the text box's initial text and nothing is cleared first;
	 * otherwise the box is cleared before the label is shown. One entry shows its own label and
	 * several show a count, for example "< 3 selected >".
	 */
	private void setValues(List<ComboBoxEntry<T>> values, boolean init) {
		// Must be in multi select mode
		assert showMultiSelect();

		if (!init) {
			clear();
		}

		_values = values;
		if (!ListUtil.isEmpty(_values)) {
			String label;
			if (_values.size() == 1) {
				ComboBoxEntry<T> e = _values.get(0);
				label = e.label();
			} else {
				label = generateMultiValueLabel(_values.size());
			}
			if (init) {
				_tb.setInitialValue(label);
			} else {
				_tb.setValue(label);
			}
			setValid(IsValid.INSTANCE);
		}
	}

	/**
	 * setValue runs afterwards and is skipped if _value already equals the new value.
	 */
	public void setInitialValue(String label, T value) {
		// Must be in single select mode
		assert !showMultiSelect();

		_tb.setInitialValue(label);
		_initialValue = value;
		setValue(label, value);
	}

	public void setInitialValue(String value) {
		// The string itself is used as the value, which only suits T being String.
		setInitialValue(value, (T) value);
	}

	/**
	 * Keeps the given list as the baseline and passes ListUtil.copyOf of it to setValues as the
	 * current selection.
	 */
	public void setInitialValues(List<ComboBoxEntry<T>> values) {
		// Must be in multi select mode
		assert showMultiSelect();

		_initialValues = values;
		setValues(ListUtil.copyOf(values), true);
	}

	/**
	 * The loop runs over the list taken before _values is set to null, so every selected entry is
	 * unchecked; listeners are notified once for each of them.
	 */
	public void clear() {
		if (showMultiSelect()) {
			List<ComboBoxEntry<T>> selected = selectedValues();
			if (ListUtil.isNotEmpty(selected)) {
				for (ComboBoxEntry<T> e : selected) {
					e.setSelected(false);
					if (e.checkBox() != null) {
						e.checkBox().setChecked(false, false);
					}
					_values = null;
					_settingValue = true;
					try {
						notifyOfChange();
					} finally {
						_settingValue = false;
					}
				}
			}
		}
		_tb.setValue(null);

		_value = null;
		setValid(null);
	}

	public void setFocus(boolean focus) {
		_tb.setFocus(focus);
	}

	public void selectValue() {
		_tb.selectAll();
	}

	public void addFocusListener(FocusListener<T> l) {
		if (_fls == null) {
			_fls = new ArrayList<FocusListener<T>>();
		}
		_fls.add(l);
	}

	public void removeFocusListener(FocusListener<T> l) {
		if (_fls == null) {
			return;
		}
		_fls.remove(l);
	}

	private void focusOn() {
		if (_fls != null) {
			for (FocusListener<T> l : _fls) {
				l.focusOn(this);
			}
		}
	}

	private void focusOff() {
		if (_fls != null) {
			for (FocusListener<T> l : _fls) {
				l.focusOff(this);
			}
		}
	}

	public void addChangeListener(ChangeListener<T> l) {
		if (_listeners == null) {
			_listeners = new ArrayList<ChangeListener<T>>(2);
		}
		_listeners.add(l);
	}

	/**
	 * ChangeListeners run first, then the StateChangeListenerRegistry, if any.
	 */
	private void notifyOfChange() {
		if (_listeners != null) {
			for (ChangeListener<T> l : _listeners) {
				l.changed(this);
			}
		}

		// Trigger any registered state change listeners
		if (_scl != null) {
			_scl.changed();
		}
	}

	public Validity valid() {
		return _valid;
	}

	/**
	 * Null is allowed and means validity is unknown.
	 */
	public void setValid(Validity valid) {
		if (!ObjectUtil.equals(valid, _valid)) {
			_valid = valid;
		}
	}

	private void checkIsValid(final ValidityListener vl) {
		if (_valid != null) {
			vl.valid(_valid);
			return;
		}
		if (!_tb.hasValue()) {
			vl.valid(IsValid.INSTANCE);
			return;
		}
		ValueFilter f = new ValueFilter(_tb.value());
		_ds.load(f, 0, 0, new DataLoadHandler<ComboBoxEntry<T>>() {
			@Override
			public void loaded(long start, long end, long total, List<ComboBoxEntry<T>> entries,
					DataLoadAction action) {
				if ((entries == null) || entries.isEmpty()) {
					setValid(IsNotValid.INSTANCE);
				} else {
					setValid(IsValid.INSTANCE);
				}

				vl.valid(_valid);
			}

			@Override
			public void updateTotal(long total) {
				// Do nothing
			}
		});
	}

	/**
	 * Also cancels a pending auto-completion so that it cannot overwrite text the user is still
	 * typing. A delay of 0 loads at once.
	 */
	private void filterAndLoadEntriesAfterDelay(int delay) {
		if (_dropDownTimer != null) {
			_dropDownTimer.cancel();
		}
		if (_autoCompleteTimer != null) {
			_autoCompleteTimer.cancel();
			_autoCompleteTimer = null;

		}

		if (delay == 0) {
			_dropDownTimer = null;
			filterAndLoadEntriesNow(0);
		} else {
			_dropDownTimer = new Timer() {
				@Override
				public void run() {
					filterAndLoadEntriesNow(0);
				}
			};
			_dropDownTimer.schedule(delay);
		}
	}

	/**
	 * With a minimum of 3 and text "ab", the popup is hidden and no load happens; null text counts
	 * as length 0.
	 */
	private boolean checkIfShouldFilter() {
		String current = _tb.value();
		if (_filterTextLength > 0) {
			int length = (current == null) ? 0 : current.length();
			if (length < _filterTextLength) {
				hideSelectorIfShowing();
				return false;
			}
		}

		return true;
	}

	/**
	 * Null text loads everything and drops the single-match rule; text such as "ab" becomes
	 * PrefixFilter("ab") with _setToSingle set.
	 */
	private void filterAndLoadEntriesNow(long start) {
		
		if (!checkIfShouldFilter()) {
			
			return;
		}
		
		String current = _tb.value();
		final Filter filter;
		if (current == null) {
			// Load all values
			filter = null;
			_setToSingle = false;
		} else {
			filter = new PrefixFilter(current);
			_setToSingle = true;
		}

		filterAndLoadEntriesNow(start, filter);
	}

	/**
	 * With start 0 and _csize 100, entries 0 to 99 are requested, and the filter is stored so
	 * paging reuses it.
	 */
	private void filterAndLoadEntriesNow(long start, Filter filter) {
		_filter = filter;
		_ds.load(filter, start, start + _csize - 1, new DataLoadHandler<ComboBoxEntry<T>>() {
			@Override
			public void loaded(long start, long end, long total, List<ComboBoxEntry<T>> entries,
					DataLoadAction action) {

				setVisibleEntries(start, end, total, entries, filter);

			}

			@Override
			public void updateTotal(long total) {
				// Do nothing
			}
		});
	}

	/**
	 * Handles every filtered or paged load. Labels of currently checked entries are gathered first
	 * so that freshly loaded entries with the same labels are shown as selected again.
	 */
	private void setVisibleEntries(long start, long end, long total, List<ComboBoxEntry<T>> es, Filter filter) {
		Set<String> previouslySelectedEntries = null;
		if (showMultiSelect() && !ListUtil.isEmpty(selectedValues())) {
			previouslySelectedEntries = new HashSet<String>();
			for (ComboBoxEntry<T> entry : selectedValues()) {
				previouslySelectedEntries.add(entry.label());
			}
		}
		// TODO: could reduce flashing if we don't re-create the popup list, but would
		// require a way to know
		// when to scroll to top (should only be when a change is made during 'onKeyUp'
		// processing). Test by typing
		// 'A', removing the 'A' and then entering 'A' again.
		if (es != null) {
			// For example, 100 entries returned out of a total of 250 means paging is needed.
			boolean willPage = (es.size() != total);
			if (_displayPopup) {
				// The popup is updated only when _displayPopup is set, and kept invisible while
				// the first entry is being applied.
				createPopup(total, willPage, !_setToFirst);
			}
		}

		// Check the combo valid
		if ((es == null) || es.isEmpty()) {
			// Clear the grid - otherwise old values are visible if no matches
			if (_lg != null) {
				_lg.clear();
			}
			if (_displayPopup && (_pc != null)) {
				_pc.setOffset(0, 0);
			}
			_setToFirst = false;
			_setToSingle = false;
			setValid(IsNotValid.INSTANCE);

			if ((_emptyMessage != null) && (_tb.value() == null)) {
				// use the empty message
				_tb.setValue(_emptyMessage);
				_tb.setEnabled(false);
			}
		} else {
			// Re-enables a box that the empty message disabled, but only if the widget itself is
			// enabled.
			if (_enabled) {
				_tb.setEnabled(true);
			}
			List<ListGridEntry<ComboBoxEntry<T>>> les = new ArrayList<ListGridEntry<ComboBoxEntry<T>>>(es.size());
			for (ComboBoxEntry<T> e : es) {
				if (showMultiSelect() && !ListUtil.isEmpty(previouslySelectedEntries)
						&& (previouslySelectedEntries.contains(e.label()))) {
					e.setSelected(true);
				}
				// Separators become grid separators, and only selectable entries carry their
				// ComboBoxEntry as row data.
				if (e instanceof ComboBoxSeparator) {
					les.add(new ListGridSeparator());
				} else {
					ListGridEntry<ComboBoxEntry<T>> le = new ListGridEntry<ComboBoxEntry<T>>();
					if (e.description() != null) {
						le.setDescription(e.description());
					}
					if (e.isSelectable()) {
						le.setData(e);
					}
					// The key must match the name of the value column created in createPopup.
					le.set("value", e.listLabel());
					les.add(le);
				}
			}
			// _lg is set here because createPopup has just run for this non-null result.
			if (_displayPopup) {
				_lg.setData(les);
				_lg.scrollToTop();
				// createPopup always hides the paging control, so it is shown again here only when
				// this page holds less than the total.
				if ((total != es.size()) && (_pc != null)) {
					_pc.setVisible(true);
					_pc.setOffset(start, total);
				}
			}

			// Reached when neither flag is set, as with the pulldown's unfiltered load. A lone
			// entry replaces differing text after the auto-complete delay, and several entries
			// leave validity unknown.
			if (!_setToFirst && !_setToSingle) {
				if (es.size() == 1) {
					ComboBoxEntry<T> e = es.get(0);
					if ((_tb.value() != null) && !_tb.value().equals(e.label())) {
						// Note: as we are triggering a select this may be
						// taken as a selection! Only change if not currently matching entry.
						setComboValueAfterDelay(e);
					}
				} else {
					setValid(null);
				}
			} else {
				// A prefix that matches several entries, such as "ab" matching "abc" and "abd", is
				// invalid. A single match is applied at once when loading for the first entry, or
				// else after 600 ms if auto-completion is on.
				if (_setToSingle && (es.size() != 1)) {
					setValid(IsNotValid.INSTANCE);
				} else {
					ComboBoxEntry<T> e = es.get(0);
					if (_setToFirst) {
						setComboValue(e);
					} else if (_autoComplete) {
						setComboValueAfterDelay(e);
					}
				}
				_setToFirst = false;
				_setToSingle = false;
				_fireEvents = true;
			}
		}

		// Restores popup display so that one suppressed load does not suppress later ones.
		_displayPopup = true;
	}

	/**
	 * Fires after AUTO_COMPLETE_DELAY (600 ms) unless a typed key or a move to the next field
	 * cancels it first.
	 */
	private void setComboValueAfterDelay(final ComboBoxEntry<T> e) {
		_autoCompleteTimer = new Timer() {

			@Override
			public void run() {
				setComboValue(e);

			}
		};
		_autoCompleteTimer.schedule(AUTO_COMPLETE_DELAY);

	}

	private void setComboValue(ComboBoxEntry<T> e) {
		// Set with events off, so the mandatory-mode lookup in setValueFor does not run for text
		// the combo chose itself.
		_tb.setValue(e.label(), false);
		_tb.setToolTip(e.description());
		_value = e.value();
		setValid(IsValid.INSTANCE);
		if (_fireEvents) {
			notifyOfChange();
		}

	}

	/**
	 * Builds the popup, grid and paging control only when there is no popup yet; later calls only
	 * resize it. Width is the text box width, at least 10, at least 135 when paging, plus
	 * SCROLLBAR_WIDTH, so a box 80 px wide that needs paging gives 147.
	 */
	private void createPopup(long total, boolean willPage, boolean show) {
		if (_pp == null) {
			_pp = new PopupPanel();
			_pp.setAutoHideEnabled(true);
			_pp.setPartner(_tb);
			_pp.setBorder(1, RGB.GREY_AAA);
			_pp.setBackgroundColour(new RGB(248, 248, 248));
			_pp.setBorderRadius(2);

			int w = _tb.width();
			if (w < 10) {
				w = 10;
			}

			if (willPage && w < 135) {
				w = 135;
			}
			_pp.setWidth(w + SCROLLBAR_WIDTH);

			_pp.setBoxShadow(2, 2, 4, 2, RGB.BLACK.withAlpha(0.3));

			// This is the result grid
			_lg = new ListGrid<ComboBoxEntry<T>>(ScrollPolicy.BOTH) {
				// Pressing up on the first row hands focus back to the text box instead of moving
				// the selection.
				@Override
				public void selectNextRowUp() {

					// If on first row and moving up focus to textbox
					if (_lg.selections() != null && _lg.selections().size() > 0
							&& _lg.indexOf(_lg.selections().get(0)) == 0)
						_tb.focus();
					else
						super.selectNextRowUp();
				}
			};
			_lg.setScrollBarWidth(SCROLLBAR_WIDTH);
			_lg.setShowHeader(false);
			_lg.setHeight100();
			_lg.setWidth100();
			_lg.setFontSize(FONT_SIZE);
			_lg.setCellSpacing(0);
			_lg.setCellPadding(2);

			// The check column exists only if multi-select was on when the popup was built; it
			// takes 20 px away from the value column.
			if (showMultiSelect()) {
				ListGridColumn<ComboBoxEntry<T>> selectColumn = new ListGridColumn<ComboBoxEntry<T>>("selected",
						"selected", "", selectColumnFormatter());
				selectColumn.setWidth(20);
				_lg.add(selectColumn);
				w -= 20;
			}
			ListGridColumn<ComboBoxEntry<T>> valueColumn = new ListGridColumn<ComboBoxEntry<T>>("value", "Value", null,
					IdentityFormatter.TEXT_INSTANCE);
			valueColumn.setWidth(w - 6);
			valueColumn.setNoWrap(true);

			_lg.add(valueColumn);
			_lg.setEmptyMessage("No matches");
			_lg.setCursorSize(_csize);
			_lg.setCursorWrap(false);

			// Places the popup under the bottom-left corner of the text box.
			_pp.setPopupPositionAndShow(new com.google.gwt.user.client.ui.PopupPanel.PositionCallback() {
				@Override
				public void setPosition(int offsetWidth, int offsetHeight) {
					int x = _tb.absoluteLeft();
					int y = _tb.absoluteBottom();
					_pp.setPopupPosition(x, y);
				}
			});
			// Clearing _pp means the next load builds a new popup and grid.
			_pp.addCloseHander(new PopupCloseHandler() {
				@Override
				public void closed(PopupPanel p) {
					_pp = null;
					focusOff();
				}
			});
			// A click on a row and Enter on a row both go through chooseSelectedEntry.
			_lg.setRowClickHandler(new ListGridRowClickHandler<ComboBoxEntry<T>>() {
				@Override
				public void clicked(ComboBoxEntry<T> ce, ClickEvent event) {
					chooseSelectedEntry(ce);
				}
			});
			_lg.setRowEnterHandler(new ListGridRowEnterHandler<ComboBoxEntry<T>>() {
				@Override
				public void onEnter(ComboBoxEntry<T> ce) {
					chooseSelectedEntry(ce);
				}
			});
			_lg.setRowToolTip(new ToolTip<ComboBoxEntry<T>>() {
				@Override
				public void generate(ComboBoxEntry<T> ctx, ToolTipHandler th) {
					if ((ctx == null) || (ctx.valueAsString() == null)) {
						return;
					}
					HTML tip = new HTML(ctx.valueAsString());
					th.setTip(tip);
				}
			});
			VerticalPanel vp = new VerticalPanel() {
				@Override
				protected boolean setWidth(int w, boolean doLayout) {
					return super.setWidth(w, doLayout);
				}

				@Override
				protected boolean doLayout() {
					return super.doLayout();
				}

				@Override
				protected void doLayoutChildren() {
					super.doLayoutChildren();
				}
			};
			vp.setFixedSize(true);
			vp.setWidth100();
			vp.setHeight100();
			vp.add(_lg);
			// Changing page reloads from the new offset with the stored filter.
			_pc = new ComboBoxPagingControl(_csize);
			_pc.addPagingListener(new PagingListener() {
				@Override
				public void gotoOffset(long offset) {
					filterAndLoadEntriesNow(offset, _filter);
				}
			});
			_pc.setHeight(16);
			vp.add(_pc);
			_pp.setContent(vp);

			adjustPopupHeight(total, willPage);
		} else {
			adjustPopupHeight(total, willPage);
		}

		// The paging control is hidden again after each build or resize; setVisibleEntries shows
		// it only when the page is partial.
		_pp.setVisible(show);

		if (_pc != null) {
			_pc.setVisible(false);
		}
	}

	/**
	 * In multi-select the entry's check box is toggled and the popup stays open. In single-select
	 * the value, text and tool tip are set, the popup is hidden and listeners are notified with
	 * setValue blocked.
	 */
	private void chooseSelectedEntry(ComboBoxEntry<T> ce) {
		if (showMultiSelect()) {
			if (ce.checkBox() != null)
				ce.checkBox().toggle();
		} else {
			_value = ce.value();
			setValid(IsValid.INSTANCE);
			_tb.setValue(ce.label());
			_tb.setToolTip(ce.description());

			_pp.hide();
			_settingValue = true;
			try {
				notifyOfChange();
			} finally {
				_settingValue = false;
			}
		}
	}

	private void selectNextRowDown() {
		if (_lg != null) {
			_lg.selectNextRowDown();
		}
	}

	private void selectNextRowUp() {
		if (_lg != null) {
			_lg.selectNextRowUp();
		}
	}

	/**
	 * Created once and reused. Each selectable entry gets a new check box, which is stored on the
	 * entry so clear() and chooseSelectedEntry can reach it later.
	 */
	private WidgetFormatter selectColumnFormatter() {
		if (_selectColumnFormatter == null) {
			_selectColumnFormatter = new WidgetFormatter() {
				@Override
				public BaseWidget format(Object context, Object data) {
					ComboBoxEntry<T> entry = (ComboBoxEntry<T>) context;
					if (entry != null && entry.isSelectable()) {
						final CheckBox cb = new CheckBox<T>();
						cb.setChecked(entry.isSelected());
						entry.setCheckBox(cb);
						cb.addChangeListener(new CheckBox.Listener() {
							@Override
							public void changed(CheckBox cb) {
								onCheckBoxChanged(cb, entry);
							}
						});
						return cb;
					}
					return null;
				}
			};
		}
		return _selectColumnFormatter;
	}

	public List<ComboBoxEntry<T>> selectedValues() {
		assert showMultiSelect();
		return _values;
	}

	/**
	 * Updates _values, then the text: empty when none are checked, the entry's label and value for
	 * one, and a count such as "< 3 selected >" with a null value for several.
	 */
	private void onCheckBoxChanged(CheckBox cb, ComboBoxEntry<T> entry) {
		if (entry != null && cb != null) {
			entry.setSelected(cb.checked());
		}

		if (cb.checked()) {
			_values = ListUtil.addTo(_values, entry);
		} else {
			ListUtil.removeFrom(_values, entry);
		}
		List<ComboBoxEntry<T>> sv = selectedValues();
		if (ListUtil.isEmpty(sv)) {
			_value = null;
			setValid(IsValid.INSTANCE);
			_tb.setValue(null);
		} else if (sv.size() == 1) {
			ComboBoxEntry<T> e = sv.get(0);
			_value = e.value();
			setValid(IsValid.INSTANCE);
			_tb.setValue(e.label());
		} else {
			_value = null;
			setValid(IsValid.INSTANCE);
			_tb.setValue(generateMultiValueLabel(sv.size()));
		}
		_settingValue = true;
		try {
			notifyOfChange();
		} finally {
			_settingValue = false;
		}
	}

	private String generateMultiValueLabel(int size) {
		return "< " + size + " selected >";
	}

	/**
	 * Height is 21 px per entry of the total plus 17, plus 25 when paging, capped at 300; 5
	 * entries give 122. If it would reach the window bottom it shrinks; below 100 it is set to 100
	 * and the popup moves up. With window height 700 and box bottom 650 the popup is placed at y
	 * 597.
	 */
	private void adjustPopupHeight(long total, boolean willPage) {
		if (total == 0) {
			// If there is no data, display enough height to see the 'No Matches' label
			_pc.hide();
			// Tall enough to show the grid's "No matches" message.
			_pp.setHeight(40);
		} else {
			if (willPage) {
				_pc.show();
			} else {
				_pc.hide();
			}

			long height = total * 21 + SCROLLBAR_WIDTH + 5;
			if (willPage) {
				height += 25;
			}
			if (height > 300) {
				height = 300;
			}

			// Now adjust to fit within the root panel
			int wh = RootPanel.height();
			int y = _tb.absoluteBottom();
			if ((y + height) >= wh) {
				height = wh - y - 3;
				if (height < 100) {
					height = 100;
					int x = _tb.absoluteLeft();
					y = wh - (int) height - 3;
					_pp.setPopupPosition(x, y);
				}
			}

			_pp.setHeight((int) height);
			if (willPage) {
				// When paging, the grid gives up the paging control's height plus 2 px.
				_lg.setHeight((int) (height - _pc.height() - 2));
			} else {
				_lg.setHeight(((int) height) - 2);
			}
		}
	}

	/**
	 * Null text clears the value and notifies only if there was a value, leaving validity as it
	 * was. Otherwise it loads the first prefix matches for the text.
	 */
	private void setValueFor(String label) {
		if (label == null) {
			if (_value != null) {
				_value = null;
				notifyOfChange();
			}
			return;
		}

		// look up this prefix in the data set
		_ds.load(new PrefixFilter(label), 0, 1, new DataLoadHandler<ComboBoxEntry<T>>() {
			@Override
			public void loaded(long start, long end, long total, List<ComboBoxEntry<T>> entries, DataLoadAction action) {
				// When _value is already null nothing changes, validity included.
				if ((entries == null) || entries.isEmpty()) {
					if (_value != null) {
						_value = null;
						setValid(IsNotValid.INSTANCE);
						notifyOfChange();

					}
				} else {
					ComboBoxEntry<T> cbe = entries.get(0);
					// The first prefix match must equal the typed text exactly; a prefix-only
					// match clears the value as invalid, and the change is notified.
					if ((cbe == null) || !cbe.label().equals(_tb.value())) {
						if (_value != null) {
							_value = null;
							setValid(IsNotValid.INSTANCE);
							notifyOfChange();
							return;
						}
					} else {
						// Notifies only when the matched value differs from the current one.
						if (!ObjectUtil.equals(cbe.value(), _value)) {
							_value = cbe.value();
							setValid(IsValid.INSTANCE);
							notifyOfChange();

						}
					}
				}
			}

			@Override
			public void updateTotal(long total) {
				// Do nothing
			}
		});
	}

	public boolean showOnFocus() {
		return _showOnFocus;
	}

	public void setShowOnFocus(boolean showOnFocus) {
		_showOnFocus = showOnFocus;
	}

	/**
	 * Can be used to switch between Single Select and Multi Select mode for the
	 * List.
	 */
	public boolean showMultiSelect() {
		return _showMultiSelect;
	}

	/**
	 * Takes effect in the grid only when a popup is next created, since the check column is added
	 * only then.
	 */
	public void setShowMultiSelect(boolean showMultiSelect) {
		_showMultiSelect = showMultiSelect;
	}

	/**
	 * Can be used to specify an ellipsis for the combo.
	 */
	public boolean noWrap() {
		return _noWrap;
	}

	public void setNoWrap(boolean noWrap) {
		_noWrap = noWrap;
	}

	/**
	 * Used when no value or choice exists.
	 * 
	 * @param emptyMessage
	 */
	public void setEmptyMessage(String emptyMessage) {
		_emptyMessage = emptyMessage;
	}

	public String emptyMessage() {
		return _emptyMessage;
	}

	@Override
	protected void doLayoutChildren() {
		super.doLayoutChildren();
	}

	@Override
	public HasStyle setBackgroundColour(Colour c) {
		_tb.setBackgroundColour(c);
		return this;
	}

	public static int defaultFontSize() {
		return FONT_SIZE;
	}

	/**
	 * In multi-select the baseline goes through the non-init path of setValues, which clears the
	 * current selection first.
	 */
	public void reset() {
		if (showMultiSelect()) {
			setValues(_initialValues);
		} else {
			// Without an initial value the box is cleared; otherwise its string form is used as
			// the label.
			if (_initialValue == null) {
				clear();
			} else {
				setValue(_initialValue.toString(), _initialValue);
			}
		}
	}

	/**
	 * Multi-select compares the lists and single-select compares the values, each against its
	 * baseline.
	 */
	public boolean changed() {
		if (showMultiSelect()) {
			if (arc.mf.client.util.ListUtil.equals(_initialValues, _values))
				return false;
		} else if (arc.mf.client.util.ObjectUtil.equals(_initialValue, _value))
			return false;
		return true;
	}

	public void addChangeListener(StateChangeListener listener) {
		if (_scl == null) {
			_scl = new StateChangeListenerRegistry();
		}
		_scl.add(listener);
	}

	public void removeChangeListener(StateChangeListener listener) {
		if (_scl == null) {
			return;
		}
		_scl.remove(listener);
	}

	public void updateInitialValues() {
		_initialValue = _value;
		_initialValues = _values;
	}

	/**
	 * In multi-select the width is raised to fit the label for three selections, "< 3 selected >".
	 */
	@Override
	protected boolean setWidth(int px, boolean doLayout) {
		if (showMultiSelect()) {
			// make sure it is wide enough for 3 selections
			int minWidth = EnumerationTypeFormItem.widthForTextLength(generateMultiValueLabel(3),
					generateMultiValueLabel(3).length());
			if (px < minWidth) {
				px = minWidth;
			}
		}
		return super.setWidth(px, doLayout);
	}

	/**
	 * Set the data source used for filling the combo.
	 * 
	 * @param ds
	 */
	public void setDataSource(DataSource<ComboBoxEntry<T>> ds) {
		// A null source is ignored, and an existing popup keeps its rows until the next load.
		if (ds != null) {
			_ds = ds;
		}
	}

	/**
	 * If true, the value must match an existing entry and auto-completion is
	 * re-enabled as the user types. If false, the typed text itself becomes the
	 * value as the user types. Auto-completion is switched off until the next
	 * key press in mandatory mode.
	 * @param mandatory
	 */
	public void setMandatory(boolean mandatory) {
	    _mandatory = mandatory;
	    _autoComplete = false;
	   
	}

	public boolean mandatory() {
		return _mandatory;
	}

	

}
