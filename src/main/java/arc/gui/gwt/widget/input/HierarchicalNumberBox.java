/*
 * Text box for hierarchical identifiers: a HierarchicalNumberFilter with the given maxDepth
 * screens key presses, and the text is converted to and from HierarchicalId. Reading the value has
 * two forms, parse, which declares Throwable, and parseNe, which declares none; both are protected
 * so subclasses can change the parsing. Listeners are adapted from string value-change events.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.widget.filter.HierarchicalNumberFilter;
import arc.mf.dtype.HierarchicalId;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

public class HierarchicalNumberBox extends TextBox {

    public HierarchicalNumberBox() {
        // The default depth limit is Integer.MAX_VALUE, so no practical depth cap is placed on
        // what can be typed.
        this(Integer.MAX_VALUE);
    }

    public HierarchicalNumberBox(int maxDepth) {

        super.addKeyPressFilter(new HierarchicalNumberFilter(maxDepth));
    }

    public void setValue(HierarchicalId value) {
        // A null id clears the box rather than showing the text "null".
        if (value == null) {
            super.setValue(null);
        } else {
            super.setValue(value.toString());
        }
    }

    /**
     * Returns null when the box has no value, and otherwise passes the text to parse, which may
     * throw.
     */
    public HierarchicalId hierarchicalValue() throws Throwable {
        String val = super.value();
        if (val == null) {
            return null;
        }
        return parse(val);
    }

    /**
     * Same null handling as hierarchicalValue, but the text goes to parseNe, which declares no
     * checked exception.
     */
    public HierarchicalId hierarchicalValueNe() {
        String val = super.value();
        if (val == null) {
            return null;
        }
        return parseNe(val);
    }

    protected HierarchicalId parse(String val) throws Throwable {
        return HierarchicalId.parse(val);
    }

    protected HierarchicalId parseNe(String val) {
        return HierarchicalId.parseNe(val);
    }

    /**
     * Each call registers a new handler, so adding the same listener twice makes it fire twice per
     * change.
     */
    public void addChangeListener(final Listener l) {
        super.addValueChangeHandler(new ValueChangeHandler<String>() {
            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                l.changed(HierarchicalNumberBox.this);
            }
        });
    }
    
    public interface Listener {
        void changed(HierarchicalNumberBox w);
    }

}
