/*
 * Provides a toggle widget that draws a font-icon square, empty or checked, inside a fixed-width
 * div, optionally followed by a word-wrapping label in a row panel, and carries a value of type T.
 * Clicks toggle the state unless the box is disabled or read-only, or an uncheck policy refuses to
 * uncheck. Every state change goes through setChecked, which swaps the icon class and, when asked,
 * fires a CHANGE event to listeners held in a lazily created emitter. The protected height
 * override resizes the icon, its font and the row panel together so the icon stays square.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Div;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RowPanel;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

public class CheckBox<T>
        extends ContainerWidget
        implements BooleanToggle<T> {

    /**
     * A separate subclass so the style registry can give the icon's container its own foreground
     * colour and top vertical alignment, related to the checkbox style in STYLES.
     */
    private static class ContainingDiv extends Div {
    }

    private Div _i;
    private BaseWidget _label;
    private RowPanel _rp;

    public static interface Listener<T> {
        public void changed(CheckBox<T> cb);
    }

    private boolean _enabled = true;
    private boolean _checked;
    private boolean _readOnly;

    /**
     * Pixel size used for the icon width, container width, row panel height and initial widget
     * height.
     */
    public static final int SIZE = 15;

    public static final Colour DEFAULT_COLOUR = RGB.GREY_333;

    public static StyleDeclaration STYLES = new StyleDeclaration() {

        @Override
        protected void declaration() {
            Style s = StyleRegistry.register(CheckBox.class)
                    .extend(FontAwesomeIcon.classStyle());
            s.relate(StyleRegistry.register(ContainingDiv.class)
                    .setForegroundColour(DEFAULT_COLOUR)
                    .setVerticalAlign(com.google.gwt.dom.client.Style.VerticalAlign.TOP));
        }
    };

    private T _value;

    public CheckBox() {
        this(false);
    }

    public CheckBox(boolean checked) {
        this((BaseWidget) null, checked);
    }

    public CheckBox(String label) {
        this(label, false);
    }

    public CheckBox(String label, boolean checked) {
        this(new Label(label), checked);
    }

    public CheckBox(String label, boolean checked, T value) {
        this(new Label(label), checked, value);
    }

    public CheckBox(BaseWidget label, boolean checked) {
        this(label, checked, null);
    }

    public CheckBox(BaseWidget label, boolean checked, T value) {
        _value = value;
        // the <i> - font awesome takes care of the colour.
        _i = new Div();
        // Starts as the fixed-width empty-square icon; setChecked later swaps only the icon name
        // inside this class string, so the fixed-width class stays.
        _i.setClassName(FontAwesomeIcon.fixedWidthClassName(FontAwesomeIcon.Icon.CHECK_EMPTY));
        _i.getElement().getStyle().setTextAlign(com.google.gwt.dom.client.Style.TextAlign.LEFT);
        // square the <i>
        _i.setWidth(SIZE);

        // track
        _label = label;
        // A label is stretched to the row's width and allowed to wrap; without a label only the
        // icon container becomes the widget.
        if (_label != null) {
            // make sure label stretches to full width
            _label.fitToParent();
            _label.setWordWrap(true);
        }

        // contain
        ContainingDiv dd = new ContainingDiv();
        dd.getElement().appendChild(_i.getElement());
        dd.setWidth(SIZE);

        // need more than the <i>? add a label...
        if (label == null) {
            // nothing needed
            initWidget(dd);
        } else {
            // With a label, the icon container and label sit side by side in a row panel of the
            // same height as the icon.
            _rp = new RowPanel();
            _rp.setHeight(SIZE);

            _rp.add(dd);

            // set to vertical align middle so that the <i> is vertically
            // aligned.
            _rp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

            _rp.add(label);
            initWidget(_rp);
        }
        addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (_enabled && !_readOnly) {
                    if (_up != null) {
                        if (checked()) {
                            // The policy is consulted only when unchecking; checking never asks
                            // it, and with no policy set unchecking is always allowed.
                            if (!_up.canUncheck()) {
                                return;
                            }
                        }
                    }
                    toggle();
                }
            }

        });
        setHeight(SIZE);
        // With checked false this is a no-op because _checked already defaults to false; with true
        // it swaps the icon and tries to notify, but no listener can exist yet because _events is
        // still null.
        setChecked(checked);
    }

    // convenience
    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        // Repeated calls with the same value return early; a disabled box is shown at 0.3 opacity
        // and only ignores clicks, while setChecked still works.
        if(_enabled==enabled) {
            return;
        }
        _enabled = enabled;
        if (_enabled) {
            setOpacity(1.0);
        } else {
            setOpacity(0.3);
        }
    }

    public void setReadOnly(boolean readOnly) {
        _readOnly = readOnly;
    }

    /**
     * Wraps the listener in a toggle listener that passes this checkbox, so it is called on every
     * CHANGE event.
     */
    public void addChangeListener(final Listener l) {
        addToggleListener(new EventListener<BooleanToggle<T>>() {
            public void onEvent(Emitted<BooleanToggle<T>> e) {
                l.changed(CheckBox.this);

            }
        });

    }

    public boolean checked() {
        return _checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean fireEvents) {
        // An unchanged state returns before any icon swap or event, so setChecked(true) on a
        // checked box notifies no one.
        if(_checked == checked) {
            return;
        } 
        _checked = checked;
        if (checked) {
            // Replaces the empty-square icon name with the checked one in the current class list,
            // leaving other classes in place.
            _i.setClassName(Style.replaceClassWith(
                    _i.getElement().getClassName(),
                    FontAwesomeIcon.Icon.CHECK_EMPTY.iconName(),
                    FontAwesomeIcon.Icon.CHECK_SQUARE_O.iconName()));
        } else {
            _i.setClassName(Style.replaceClassWith(
                    _i.getElement().getClassName(),
                    FontAwesomeIcon.Icon.CHECK_SQUARE_O.iconName(),
                    FontAwesomeIcon.Icon.CHECK_EMPTY.iconName()));
        }
        // Passing false lets callers change the state silently, with no CHANGE event.
        if (fireEvents) {
            notifyOfChange();
        }
    }

    public void applyStyleVariantToCheckBox(String variant) {
        styleVariant(variant).applyTo(_i);
    }

    public void revokeStyleVariantFromCheckBox(String variant) {
        styleVariant(variant).revokeFrom(_i);
    }

    public void applyStyleVariantToLabel(String variant) {
        if (_label != null) {
            styleVariant(variant).applyTo(_label);
        }
    }

    public void revokeStyleVariantFromLabel(String variant) {
        if (_label != null) {
            styleVariant(variant).revokeFrom(_label);
        }
    }

    @Override
    public CheckBox applyStyleVariant(String variant) {
        Style vs = styleVariant(variant);
        vs.applyTo(_i);
        if (_label != null) {
            vs.applyTo(_label);
        }
        return this;
    }

    @Override
    public CheckBox revokeStyleVariant(String variant) {
        Style vs = styleVariant(variant);
        vs.revokeFrom(_i);
        if (_label != null) {
            vs.revokeFrom(_label);
        }
        return this;
    }

    public void notifyOfChange() {
        // Without an emitter no listener was ever added, so there is nothing to notify.
        if (_events != null) {
            _events.trigger(new Emitted<BooleanToggle<T>>(BooleanToggle.Event.CHANGE, this));
        }
    }

    public Boolean toggleState() {
        return checked();
    }

    /**
     * A null state fails when it is unboxed to boolean for setChecked.
     */
    public CheckBox setToggleState(Boolean state) {
        setChecked(state);
        return this;
    }

    // ----------------- Event handling ----------------------
    public Boolean toggle() {
        // Always fires a CHANGE event and returns the new state; unlike the click handler it
        // ignores enabled, read-only and the uncheck policy.
        if (checked()) {
            setChecked(false);
            return false;
        } else {
            setChecked(true);
            return true;
        }
    }

    public Widget widget() {
        return this;
    }

    private EventEmitter<BooleanToggle<T>> _events;

    public void addToggleListener(EventListener<BooleanToggle<T>> l) {
        if (_events == null) {
            _events = new EventEmitter<BooleanToggle<T>>();
        }
        _events.on(BooleanToggle.Event.CHANGE, l);
    }

    public void removeToggleListener(EventListener<BooleanToggle<T>> l) {
        if (_events == null) {
            return;
        }
        _events.off(BooleanToggle.Event.CHANGE, l);
    }

    @Override
    protected boolean setHeight(int px, boolean doLayout) {
        // Extra sizing happens only when the superclass reports the height was applied; the icon's
        // font size, height and width all follow px, keeping it square.
        if (super.setHeight(px, doLayout)) {
            // expand _rp to match
            if (_rp != null) {
                _rp.setHeight(px);
            }
            // expand _i to its definition
            _i.setFontSize(px);
            _i.setHeight(px);
            _i.setWidth(px);
            return true;
        }
        return false;
    }

    @Override
    public HasStyle setBackgroundColour(Colour c) {
        // ignore for this class
        return this;
    }

    /**
     * Optional; null means unchecking by click is always allowed.
     */
    private UncheckPolicy _up;

    public void setUncheckPolicy(UncheckPolicy up) {
        _up = up;
    }

    @Override
    public T value() {
        return _value;
    }

}
