/*
 * Holds size, style and free-form rendering hints for a field, set mostly through chained setters.
 * Width and height are fixed or normalized dimensions, chosen by the setter overload, and the
 * maximums default to Integer.MAX_VALUE. Other options live in a map keyed by any object, and
 * booleanValue reads them back as booleans.
 */
package arc.gui.form;

import arc.gui.gwt.dimension.Dimension;
import arc.gui.gwt.dimension.FixedDimension;
import arc.gui.gwt.dimension.NormalizedDimension;
import arc.gui.gwt.style.Style;
import arc.mf.dtype.BooleanType;

import java.util.HashMap;

public class FieldRenderOptions {

    private Dimension _width;
    private Dimension _height;
    private int _maxWidth = Integer.MAX_VALUE;
    private int _maxHeight = Integer.MAX_VALUE;
    private Style _style;
    /**
     * Null until the first addOption, so every reader checks it before lookup.
     */
    private HashMap<Object,Object> _options;

    public FieldRenderOptions() {
    }

    public Dimension width() {
        return _width;
    }

    /**
     * An int argument gives a fixed dimension: setWidth(1) is fixed, while setWidth(1.0) is
     * normalized.
     */
    public FieldRenderOptions setWidth(int width) {
        _width = new FixedDimension(width);
        return this;
    }

    public FieldRenderOptions setWidth(double width) {
        _width = new NormalizedDimension(width);
        return this;
    }

    /**
     * Full width expressed as a normalized dimension of 1.0.
     */
    public FieldRenderOptions setWidth100() {
        return setWidth(1.0d);
    }

    public int maxWidth() {
        return _maxWidth;
    }

    public void setMaxWidth(int w) {
        _maxWidth = w;
    }

    public Dimension height() {
        return _height;
    }

    public FieldRenderOptions setHeight(int height) {
        _height = new FixedDimension(height);
        return this;
    }

    public FieldRenderOptions setHeight(double height) {
        _height = new NormalizedDimension(height);
        return this;
    }

    public FieldRenderOptions setHeight100() {
        return setHeight(1.0d);
    }

    public int maxHeight() {
        return _maxHeight;
    }

    public void setMaxHeight(int h) {
        _maxHeight = h;
    }

    public Style style() {
        return _style;
    }

    public void setStyle(Style s) {
        _style = s;
    }

    /**
     * Returns the value previously stored for the option, or null if there was none.
     */
    public Object addOption(Object opt, Object val) {
        if (_options == null) {
            _options = new HashMap<Object, Object>();
        }
        return _options.put(opt, val);
    }

    /**
     * A missing option yields defaultValue and a Boolean is returned as it is. Anything else is
     * parsed from its string form, with defaultValue (false when null) as the fallback. A parse
     * failure is rethrown naming the option and the value.
     */
    public Boolean booleanValue(Object opt, Boolean defaultValue) throws Throwable {
        Object val = (_options == null) ? null : _options.get(opt);
        if (val == null) {
            return defaultValue;
        }
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        try {
            return BooleanType.booleanValue(val.toString(), defaultValue == null ? false : defaultValue.booleanValue());
        } catch (Throwable t) {
            throw new Exception("Option (" + opt + ") is not a boolean. Found: " + val);
        }
    }

    public Boolean booleanValue(Object opt) throws Throwable {
        return booleanValue(opt, null);
    }

    public boolean hasValue(Object key) {
        if (_options == null) {
            return false;
        }
        return _options.containsKey(key);
    }

}
