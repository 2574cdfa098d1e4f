/*
 * Renders a rounded search field: a search icon or a shallow/deep toggle, a text box and a clear
 * icon, with an optional pulldown menu wrapped around them. It tells registered listeners when a
 * search or a clear should run. Typing schedules a suggestion lookup through the optional data
 * source. The results appear in a popup list under the field, where hovering previews an entry in
 * the box and clicking searches with it. While the box is empty and unfocused, it shows grey bold
 * placeholder text, so the displayed value is not the query. The _isEmpty flag tells the two
 * apart, and the deep flag chooses the placeholder, the toggle tooltip and the filter sent for
 * suggestions.
 */
package arc.gui.gwt.widget.search;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Toggle;
import arc.gui.gwt.widget.ToggleListener;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.gwt.widget.input.TextBox;
import arc.gui.gwt.widget.input.TextBoxInputHandler;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.list.ListGrid;
import arc.gui.gwt.widget.list.ListGridEntry;
import arc.gui.gwt.widget.list.ListGridRowClickHandler;
import arc.gui.gwt.widget.list.ListGridRowOverHandler;
import arc.gui.gwt.widget.menu.MenuButton;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.popup.PopupCloseHandler;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.image.Image;
import arc.gui.menu.Menu;
import arc.gui.text.TextSuggestion;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.util.UserAgent;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.ArrayList;
import java.util.List;

public class TextSearch extends ContainerWidget {

    /**
     * Shared by every instance; each icon is declared as 14 by 14 pixels.
     */
    private static Image SEARCH = new Image("resources/images/search/Search.png", 14L, 14L);
    private static Image SEARCH_SHALLOW = new Image("resources/images/search/SearchShallow.png", 14L, 14L);
    private static Image SEARCH_DEEP = new Image("resources/images/search/SearchDeep.png", 14L, 14L);
    private static Image SEARCH_CLEAR = new Image("resources/images/search/Clear.png", 14L, 14L);

    public static enum Type {
        SINGLE_LEVEL, // just a search button
        SHALLOW_DEEP; // button is a toggle which switched between shallow and deep search

        /**
         * Builds the leading widget wired back to ts. SINGLE_LEVEL gives a picture that runs a
         * search on click. SHALLOW_DEEP gives a Toggle whose state is passed to setDeepSearch with
         * fireChange true, so each toggle reloads suggestions and runs a search.
         */
        private BaseWidget widget(TextSearch ts) {
            switch (this) {
                case SINGLE_LEVEL:
                    BaseWidget sl = new PictureFrame(SEARCH, 14, 14);
                    sl.addClickHandler(new ClickHandler() {
                        @Override
                        public void onClick(ClickEvent event) {
                            ts.search();
                        }
                    });
                    return sl;

                case SHALLOW_DEEP:
                    Toggle t = new Toggle(SEARCH_DEEP, SEARCH_SHALLOW);
                    t.addToggleListener(new ToggleListener() {
                        @Override
                        public void toggled(boolean on) {
                            ts.setDeepSearch(on, true);
                        }
                    });
                    t.setDisabledColour(null);
                    t.setEnabledColour(null);

                    return t;
            }
            return null;
        }
    }

    /**
     * Holds the widget built by Type.widget; setDeepSearch and showEmptyText only change tooltips
     * or placeholder wording when it is a Toggle.
     */
    private BaseWidget _sw;
    private TextBox _tb;
    /**
     * Box value captured when the suggestion list was last filled; the row-over handler puts it
     * back when the pointer is over no row.
     */
    private String _text;
    private arc.gui.gwt.widget.image.Image _clear;
    private List<TextSearchListener> _ls;
    /**
     * Pending delayed suggestion load; each new keystroke cancels and replaces it.
     */
    private Timer _timer;
    private String _shallowToolTip;
    private String _deepToolTip;
    private String _shallowEmptyText;
    private String _deepEmptyText;
    /**
     * Starts true only so that the constructor's setDeepSearch(false, false) gets past its
     * unchanged-value early return and applies the shallow toggle state and tooltip.
     */
    private boolean _deep;
    private TextSuggestionDataSource _tds;
    /**
     * Page size for each suggestion load, which asks for entries 0 to this value.
     */
    private int _nbSuggestionsToShow;
    /**
     * Both limits are copied unchanged into every TextSearchFilter; Long.MAX_VALUE by default.
     */
    private long _maxCount;
    private long _maxCountEach;
    /**
     * True when the box holds no user text, even while it displays placeholder text; text()
     * returns null while it is set.
     */
    private boolean _isEmpty;
    private boolean _showEmptyText;
    /**
     * Armed by a search with non-empty cleaned text, or by focusing a box that holds text; clear()
     * only notifies listeners while it is armed, so clearing an already empty field fires nothing.
     */
    private boolean _searchOnClear;
    private PopupPanel _pup; // suggestions are shown as 'popup'
    /**
     * Cleaned text shorter than this gets no suggestions; 0 lets any non-empty text through.
     */
    private int _suggestMinLength;
    private ListGrid<String> _suggestions;
    private Label _suggestTotal;
    /**
     * search, clear and setText reset this flag, and showSuggestions drops any load result that
     * arrives while it is false.
     */
    private boolean _suggest; // just typed something, can check for suggestions
    private boolean _searchOnKeypress;

    /**
     * Set only while the clear icon's click runs; the blur handler skips its changed-value search
     * and clear() skips listener notification while it is set.
     */
    private boolean _clearing;
    /**
     * The blur handler compares the current value against this one to decide whether to search.
     */
    private String _value; // saved value on focus

    public TextSearch() {

        this(Type.SINGLE_LEVEL, null, null);
    }

    public TextSearch(TextSuggestionDataSource ds) {

        this(Type.SINGLE_LEVEL, ds, null);
    }

    public TextSearch(Menu menu) {

        this(Type.SINGLE_LEVEL, null, menu);
    }

    public TextSearch(final Type type) {

        this(type, null, null);
    }

    public TextSearch(final Type type, Menu menu) {

        this(type, null, menu);
    }

    public TextSearch(final Type type, TextSuggestionDataSource ds) {

        this(type, ds, null);
    }

    public TextSearch(final Type type, TextSuggestionDataSource ds, final Menu menu) {

        this(type, ds, menu, null);
    }

    /**
     * Builds the layout, then initialises state. setDeepSearch and showEmptyText come last because
     * they read the fields assigned just before them.
     */
    public TextSearch(final Type type, TextSuggestionDataSource ds, final Menu menu, ToolTip tt) {

        HorizontalPanel hp = new HorizontalPanel();
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        hp.setPaddingLeft(2);
        hp.setPaddingRight(2);
        hp.setSpacing(2);
        _tb = new TextBox();
        _tb.setFontFamily("helvetica");
        _tb.setWidth(180);
        if (tt != null) {
            _tb.setToolTip(tt, 250, 30000);
        }
        _tb.removeBorder();
        hp.setHeight(20);
        hp.setBorderRadius(10);
        hp.setBackgroundColour(RGB.WHITE);

        _clear = new arc.gui.gwt.widget.image.Image(SEARCH_CLEAR);
        _clear.setDisplay(Display.BLOCK);
        _clear.setToolTip("Clear");
        _clear.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                _clearing = true;
                clear();
                _clearing = false;
            }
        });
        // Opacity rather than removal, so the icon keeps its place in the row; showOrHideClear
        // switches it between 0 and 1.
        _clear.setOpacity(0);

        // With input events, every edit reaches the input handler, so key-up only needs to handle
        // Enter (search), Down (reschedule a suggestion lookup) and Backspace (hide the popup).
        if (UserAgent.agent().supportInputEvent()) {
            _tb.addInputHandler(new TextBoxInputHandler() {

                @Override
                public void input() {

                    showOrHideClear(true);
                }
            });
            _tb.addKeyUpHandler(new KeyUpHandler() {

                @Override
                public void onKeyUp(KeyUpEvent event) {

                    int kc = event.getNativeKeyCode();
                    if (kc == KeyCodes.KEY_ENTER) { // RETURN
                        search();
                    } else if (kc == KeyCodes.KEY_DOWN) { // DOWN
                        showOrHideClear(true);
                    } else if (kc == KeyCodes.KEY_BACKSPACE) { // BACKSPACE
                        hideSuggestions();
                    }

                }
            });
        } else {
            // Without input events, any key except TAB counts as an edit. The BACKSPACE branch is
            // never reached because backspace already matches kc != KEY_TAB, so backspace updates
            // suggestions rather than hiding them.
            _tb.addKeyUpHandler(new KeyUpHandler() {

                @Override
                public void onKeyUp(KeyUpEvent event) {

                    int kc = event.getNativeKeyCode();
                    if (kc == KeyCodes.KEY_ENTER) { // RETURN
                        search();
                    } else if (kc != KeyCodes.KEY_TAB) { // ignore tabs for suggestions
                        showOrHideClear(true);
                    } else if (kc == KeyCodes.KEY_BACKSPACE) { // BACKSPACE
                        hideSuggestions();
                    }
                }
            });

            _tb.addFocusHandler(new FocusHandler() {

                @Override
                public void onFocus(FocusEvent event) {
                    // getting the current value - just in case some keyboard movement was made

                    _value = _tb.value();
                    clearEmptyText();
                }
            });
        }

        // Records the value before removing any placeholder, so _value holds the placeholder text
        // when the box was empty.
        _tb.addFocusHandler(new FocusHandler() {

            @Override
            public void onFocus(FocusEvent event) {

                // getting the current value - just in case some keyboard movement was made

                _value = _tb.value();
                clearEmptyText();
            }
        });

        // Restores the placeholder before comparing, which mirrors the focus handler. For example,
        // an empty box that is focused and left untouched compares placeholder to placeholder and
        // does not search, while typing "abc" and tabbing away does.
        _tb.addBlurHandler(new BlurHandler() {

            @Override
            public void onBlur(BlurEvent event) {

                showEmptyText();
                if (!_clearing) {
                    // launching search if value changed
                    if (!ObjectUtil.equals(_value, _tb.value())) {
                        search();
                    }
                }
            }
        });

        // search widget, either simple icon, or toggle
        _sw = type.widget(this);
        hp.add(_sw);
        hp.add(_tb);
        hp.add(_clear);

        // Keeps the inner panel even when a menu wrapper is added below; suggestion popups are
        // positioned from its bottom-left corner.
        _slw = hp; // search layout widget to display as popup reference widget.

        // decorate search widget, adding menu if provided
        if (menu != null) {
            HorizontalPanel chp = new HorizontalPanel();
            chp.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, RGB.GREY_AAA,
                    RGB.GREY_777));
            chp.setBorderRadius(10);

            // menu pulldown
            SimplePanel sp = new SimplePanel();
            sp.setHeight100();
            sp.setWidth(20);
            sp.setPaddingLeft(3);
            sp.setMarginTop(2);
            sp.setToolTip("Display text search options", 100, ToolTipController.defaultHideDelay());
            sp.setContent(MenuButton.PULLDOWN_ICON.copyNoLargerThan(14, 10));
            sp.setOpacity(0.56);
            sp.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {

                    MenuButton.showMenu(event, menu, null, null);
                }
            });
            chp.add(sp);
            chp.add(hp);
            // From here hp is the outer wrapper, so the border and initWidget apply to the whole
            // control.
            hp = chp;
        }

        hp.setBorder(1, RGB.GREY_666);
        hp.setBorderTop(1, Style.BorderStyle.SOLID, RGB.GREY_666);
        hp.setBorderBottom(1, Style.BorderStyle.SOLID, RGB.GREY_888);
        hp.setOverflow(Style.Overflow.HIDDEN);
        initWidget(hp);

        _ls = null;
        _timer = null;
        _deepToolTip = null;
        _shallowToolTip = null;
        _deep = true;
        _tds = ds;
        _nbSuggestionsToShow = 10;
        _maxCount = Long.MAX_VALUE;
        _maxCountEach = Long.MAX_VALUE;
        _shallowEmptyText = null;
        _deepEmptyText = null;
        _isEmpty = true;
        _showEmptyText = true;
        _searchOnClear = false;
        _suggestMinLength = 0;
        _pup = null;
        _suggestions = null;
        _suggest = true;
        _searchOnKeypress = false;

        _clearing = false;

        setDeepSearch(false, false);
        showEmptyText();
    }

    /**
     * Returns the raw untrimmed box value, or null for the placeholder or an empty box; search()
     * cleans its own copy only to decide _searchOnClear.
     */
    public String text() {

        if (_isEmpty) {
            return null;
        }

        String text = _tb.value();
        if (text == null || text.length() == 0) {
            return null;
        }
        return text;
    }

    /**
     * Sets the value from code without scheduling suggestions or notifying listeners.
     * showOrHideClear then recomputes _isEmpty from the box, so "" also ends up empty and gets the
     * placeholder. The box loses focus afterwards.
     */
    public void setText(String text) {

        _suggest = false;
        _tb.setValue(text);
        if (text == null) {
            _isEmpty = true;
        } else {
            _isEmpty = false;
        }
        showOrHideClear(false);
        showEmptyText();
        _tb.setFocus(false);
    }

    public void setTextWidth(int w) {

        _tb.setWidth(w);
    }

    public void setTextFontSize(int px) {

        _tb.setFontSize(px);
    }

    /**
     * Popup offset from the bottom-left of _slw: 20 px to the right and 5 px down by default.
     */
    private int _sxo = 20;
    private int _syo = 5;
    private BaseWidget _slw;

    public void setSuggestOffsets(int ox, int oy) {

        _sxo = ox;
        _syo = oy;
    }

    public boolean deep() {

        return _deep;
    }

    /**
     * The list is created lazily; while it is null, search() returns right after hiding
     * suggestions.
     */
    public void addListener(TextSearchListener l) {

        if (_ls == null) {
            _ls = new ArrayList<TextSearchListener>();
        }
        _ls.add(l);
    }

    public void removeListener(TextSearchListener l) {

        if (_ls == null) {
            return;
        }
        _ls.remove(l);
    }

    public void setDeepSearch(boolean deep) {

        setDeepSearch(deep, false);
    }

    /**
     * Does nothing when the mode is unchanged. For a Toggle, the enabled state mirrors deep, and
     * the tooltip describes what the next click does, so deep mode says "current level only". With
     * fireChange, suggestions reload at once with the new flag and a search runs.
     */
    public void setDeepSearch(boolean deep, boolean fireChange) {

        if (_deep == deep) {
            return;
        }

        _deep = deep;
        if (_sw instanceof Toggle) {
            Toggle t = (Toggle) _sw;
            t.hideToolTip();
            if (deep) {
                t.enable();
                t.setToolTip(_deepToolTip == null ? "Click to search current level only" : _deepToolTip, 100,
                        ToolTipController.defaultHideDelay());
            } else {
                t.disable();
                t.setToolTip(_shallowToolTip == null ? "Click to search current level and all sub-levels" : _shallowToolTip, 100,
                        ToolTipController.defaultHideDelay());
            }
        }

        // The placeholder depends on the mode, so it is refreshed; this is a no-op while the box
        // holds user text.
        showEmptyText();

        if (fireChange) {
            filterAndLoadEntriesNow();
            search();
        }
    }

    public void setNumberOfSuggestionsToShow(int nb) {

        _nbSuggestionsToShow = nb;
    }

    /**
     * Uses the same text for both modes.
     */
    public void setEmptyText(String text) {

        _shallowEmptyText = text;
        _deepEmptyText = text;
        showEmptyText();
    }

    public void setShallowEmptyText(String text) {

        _shallowEmptyText = text;
        showEmptyText();
    }

    public void setDeepEmptyText(String text) {

        _deepEmptyText = text;
        showEmptyText();
    }

    /**
     * Only affects later showEmptyText calls; placeholder text already shown stays.
     */
    public void setShowEmptyText(boolean show) {

        _showEmptyText = show;
    }

    public void setMaxSuggest(long max) {

        _maxCount = max;
    }

    public void setMaxSuggestForEach(long max) {

        _maxCountEach = max;
    }

    public void setMinSuggestTextLength(int length) {

        _suggestMinLength = length;
    }

    /**
     * Instructs the widget to perform a search while typing when no suggestion
     * data source is set.
     *
     */
    public void setSearchOnKeyPress(boolean search) {

        _searchOnKeypress = search;
    }

    /**
     * The public form always drops focus from the box.
     */
    public void search() {

        search(false);
    }

    /**
     * keepFocus is true only for the per-keystroke search, so typing can continue. _suggest is
     * cleared first so that an in-flight suggestion result is discarded. Listeners then read the
     * query back through text() and deep().
     */
    private void search(boolean keepFocus) {

        _suggest = false;
        if (!keepFocus) {
            _tb.setFocus(false);
        }
        hideSuggestions();

        if (_ls == null) {
            return;
        }

        // cleaning text
        String text = cleanSearchText(text(), false);
        if (text == null) {
            _searchOnClear = false;

        } else {
            _searchOnClear = true;
        }

        for (TextSearchListener l : _ls) {
            l.search(this);
        }
    }

    public void clear() {

        clear(true);
    }

    /**
     * Empties the box and hides the clear icon and the popup. Listener clear() fires only if the
     * last search had text and the clear icon is not mid-click. The flag is then reset so a second
     * clear stays silent. Focus is applied last.
     */
    public void clear(boolean focus) {

        _suggest = false;
        _tb.setValue(null);
        _clear.setOpacity(0);
        _isEmpty = true;
        hideSuggestions();
        if (!_clearing && _searchOnClear) {
            if (_ls != null) {
                for (TextSearchListener l : _ls) {
                    l.clear();
                }
            }
            _searchOnClear = false;
        }
        _tb.setFocus(focus);
    }

    public void enable() {

        _tb.enable();
        setOpacity(1);
    }

    public void disable() {

        _tb.disable();
        setOpacity(0.8);
    }

    /**
     * Recomputes _isEmpty from the box. With suggest true, it marks the text as freshly typed and
     * restarts a 200 ms delay before loading suggestions.
     */
    private void showOrHideClear(boolean suggest) {

        String v = _tb.value();
        if (v == null || v.length() == 0) {
            _clear.setOpacity(0);
            _isEmpty = true;
        } else {
            _clear.setOpacity(1);
            _isEmpty = false;
        }

        if (suggest) {
            _suggest = true;
            filterAndLoadEntriesAfterDelay(200);
        }
    }

    /**
     * Runs on focus. A box holding user text only arms _searchOnClear; otherwise the grey bold
     * placeholder style is reset to normal black and the box is emptied.
     */
    private void clearEmptyText() {

        if (!_isEmpty) {
            _searchOnClear = true;
            return; // ignored, not 'empty'
        }

        _searchOnClear = false;
        _tb.setFontWeight(Style.FontWeight.NORMAL);
        _tb.setColour(RGB.BLACK);
        _tb.setValue(null, false);
    }

    /**
     * Skipped when placeholders are turned off or the box holds user text. The mode-specific text
     * is used if set. Otherwise a Toggle gives "Deep Search" or "Shallow Search" from its enabled
     * state, and the icon gives the shallow text or "Search".
     */
    private void showEmptyText() {

        if (!_showEmptyText) {
            return;
        }

        if (!_isEmpty) {
            return; // won't show empty text if not empty !
        }

        hideSuggestions();

        String text = _deep ? _deepEmptyText : _shallowEmptyText;
        if (text == null) {
            if (_sw instanceof Toggle) {
                Toggle t = (Toggle) _sw;
                if (t.enabled()) {
                    text = "Deep Search";
                } else {
                    text = "Shallow Search";
                }
            } else {
                // In SINGLE_LEVEL with setDeepSearch(true) and only shallow text set, the deep
                // text is null, so the shallow text is still shown.
                text = _shallowEmptyText == null ? "Search" : _shallowEmptyText;
            }
        }

        _tb.setFontWeight(Style.FontWeight.BOLD);
        _tb.setColour(RGB.GREY_AAA);
        _tb.setValue(text, false);
    }

    /**
     * Load suggestions, after a delay of n ms
     *
     * @param delay Delay in ms. Set to zero to load now
     */
    private void filterAndLoadEntriesAfterDelay(int delay) {

        // if timer already exists, cancel it
        if (_timer != null) {
            // Cancelling first means only the last keystroke's timer fires: three keys typed
            // within 200 ms produce one load.
            _timer.cancel();
        }

        if (delay == 0) {
            _timer = null;
            filterAndLoadEntriesNow();
        } else {
            _timer = new Timer() {

                @Override
                public void run() {

                    filterAndLoadEntriesNow();
                }
            };
            _timer.schedule(delay);
        }
    }

    /**
     * Without a data source, it only runs a focus-keeping search when search-on-keypress is on.
     * Otherwise it loads only if text survives cleaning and _suggest is still set. Called from
     * setDeepSearch after a search or clear, _suggest is false, so nothing loads.
     */
    private void filterAndLoadEntriesNow() {

        // without data source, no suggestions are made, except if searchOnKeyPress is activated
        if (_tds == null) {
            if (_searchOnKeypress) {
                search(true);
            }
            return;
        }

        String text = cleanSearchText(_tb.value(), true);

        if (text != null && _suggest) {

            // retrieving suggestions, text mustn't be null
            _tds.load(new TextSearchFilter(text, _deep, _maxCount, _maxCountEach), 0, _nbSuggestionsToShow,
                    new DataLoadHandler<TextSuggestion>() {

                        @Override
                        public void loaded(long start, long end, long total, List<TextSuggestion> entries, DataLoadAction action) {

                            showSuggestions(entries, total);
                        }

                        @Override
                        public void updateTotal(long total) {

                        }
                    });
        }
    }

    /**
     * Trims, then collapses runs of '*'. For example, "ab***" becomes "**"-free "ab*" after two
     * passes, and a lone "*" or blank text gives null. For suggestions, one trailing '*' is
     * dropped and short text is rejected: "ab*" with a minimum of 3 becomes "ab", then null.
     */
    private String cleanSearchText(String text, boolean forSuggest) {

        if (text == null) {
            return null;
        }

        text = text.trim();
        if (text.length() == 0) {
            return null;
        }

        // removing repeated wildcards and empty search
        int iRpt;
        while ((iRpt = text.indexOf("**")) != -1) {
            text = text.replace("**", "*");
        }
        if (text.compareTo("*") == 0) {
            return null;
        }

        if (forSuggest) {
            // removing end wildcard
            if (text.endsWith("*")) {
                text = text.substring(0, text.length() - 1);
            }

            // removing empty text (negative min) or short text
            if (text.length() < _suggestMinLength) {
                return null;
            }
        }

        return text;
    }

    /**
     * Builds the popup lazily and reuses it until it closes. Rows show the text plus its count
     * when positive, for example "apple (12)", while each entry's data keeps the bare text that
     * hover and click put into the box.
     */
    private void showSuggestions(List<TextSuggestion> ss, long total) {

        // if text has changed in the meantime, removing suggestions !
        if (!_suggest) {
            return;
        }

        // if no popup has been assigned, creating it
        if (_pup == null) {
            _pup = new PopupPanel();
            _pup.setAutoHideEnabled(true); // for auto masking
            _pup.setPartner(_tb); // for auto hide !
            SimplePanel sp = new SimplePanel();
            sp.setWidth(240);
            sp.setHeight(260);
            sp.setBackgroundColour(RGB.WHITE);
            sp.setPadding(3);
            sp.setBorder(1, RGB.GREY_999);
            sp.setBorderRadius(3);
            sp.setBoxShadow(2, 3, 6, 6, RGB.BLACK.withAlpha(0.3));
            VerticalPanel vp = new VerticalPanel();
            vp.fitToParent();
            Label l = new Label("Suggestions");
            l.setFontFamily("helvetica");
            l.setFontWeight(Style.FontWeight.BOLD);
            l.setColour(RGB.GREY_AAA);
            l.setMarginLeft(2);
            l.setMarginTop(2);
            l.setWidth100();
            l.setHeight(20);
            vp.add(l);
            _suggestions = new ListGrid<String>();
            _suggestions.setShowHeader(false);
            _suggestions.setEmptyMessage("No suggestions");
            _suggestions.addColumnDefn(0, "Suggestion").setWidth(210);
            _suggestions.setMarginLeft(5);
            _suggestions.fitToParent();
            _suggestions.setShowRowSeparators(false);
            // Previews the hovered suggestion in the box; a null row restores _text, the value
            // saved when the list was filled.
            _suggestions.setRowOverHandler(new ListGridRowOverHandler<String>() {

                @Override
                public void over(String text, MouseEvent event) {

                    if (text == null) {
                        _tb.setValue(_text);
                    } else {
                        _tb.setValue(text);
                    }
                }
            });
            // Puts the clicked text in the box, closes the popup and searches, which also clears
            // _suggest.
            _suggestions.setRowClickHandler(new ListGridRowClickHandler<String>() {

                @Override
                public void clicked(String text, ClickEvent event) {

                    _tb.setValue(text);
                    _pup.hide();
                    search();
                }
            });
            vp.add(_suggestions);
            _suggestTotal = new Label();
            vp.add(_suggestTotal);
            sp.setContent(vp);
            _pup.setContent(sp);
            _pup.resizeTo(sp.width(), sp.height());
            _pup.addCloseHander(new PopupCloseHandler() {

                @Override
                public void closed(PopupPanel p) {

                    // Dropping the reference makes the next results rebuild the popup and its
                    // ListGrid.
                    _pup = null; // forcing regeneration
                }
            });
        }

        // transforming suggestions
        List<ListGridEntry<String>> ld =
                Transform.transform(ss, new Transformer<TextSuggestion, ListGridEntry<String>>() {

                    @Override
                    protected ListGridEntry<String> doTransform(TextSuggestion ts) throws Throwable {

                        ListGridEntry<String> lge = new ListGridEntry<String>();

                        // building suggest display
                        String suggest = ts.text();
                        if (ts.count() > 0) {
                            suggest += " (";
                            suggest += ts.count();
                            suggest += ")";
                        }

                        // setting appropriate data
                        lge.set(0, suggest);
                        lge.setData(ts.text());
                        return lge;
                    }
                });

        // adding data
        _text = _tb.value();
        if (_suggestions != null) {
            _suggestions.setData(ld);
        }

        // appending total suggestions
        _suggestTotal.setText(null);
        // For example, 10 entries shown out of a total of 25 reads "15 more ..".
        if (ss != null && ss.size() < total) {
            _suggestTotal.setText(String.valueOf(total - ss.size()) + " more ..");
        }

        // showing
        _pup.setPopupPosition(_slw.absoluteLeft() + _sxo, _slw.absoluteBottom() + _syo);
        _pup.show();
    }

    /**
     * Cancels any in-flight data-source load as well as hiding the popup. It runs before every
     * search, clear, backspace and placeholder display.
     */
    private void hideSuggestions() {

        // cancelling current suggest iterator (if any)
        if (_tds != null) {
            _tds.cancel();
        }

        // hiding suggestions if displayed
        if (_pup != null) {
            _pup.hide();
        }
    }
}
