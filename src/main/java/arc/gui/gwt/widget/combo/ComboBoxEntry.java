/*
 * Holds one item of a combo box: a display label, a list label that can be set separately, an
 * optional description and the typed value. It also carries selection and selectability flags and
 * a check box that the caller assigns. Entries compare and hash by label alone, so two entries
 * with the same label but different values count as equal in sets and maps.
 */
package arc.gui.gwt.widget.combo;

import arc.gui.gwt.widget.input.CheckBox;
import arc.mf.client.util.StringUtil;

public class ComboBoxEntry<T> {

    private String _label;
    private String _listLabel;
    private String _description;
    private T _value;
    private boolean _isSelected;
    private boolean _isSelectable;
    private CheckBox _checkBox;

    public ComboBoxEntry(T value) {
        // Uses value.toString() as the label, so value must not be null for this constructor.
        this(value.toString(), value, null);
    }

    public ComboBoxEntry(T value, String description) {
        // Also labels the entry with value.toString(), so value must not be null here either.
        this(value.toString(), value, description);
    }

    public ComboBoxEntry(String label, T value, String description) {
        this(label, value, description, true);
    }

    public ComboBoxEntry(String label, T value, String description, boolean isSelectable) {
        _label = label;
        // The list label starts out equal to the label and only differs after setListLabel, which
        // lets the drop-down list show different text from label().
        _listLabel = label;
        _value = value;
        _description = description;
        _isSelectable = isSelectable;
    }

    public boolean hasLabel() {
        if (_label == null) {
            return false;
        }
        return true;
    }

    public String label() {
        return _label;
    }

    public String listLabel() {
        return _listLabel;
    }

    public void setListLabel(String label) {
        _listLabel = label;
    }

    public T value() {
        return _value;
    }

    public String valueAsString() {
        if (_value == null) {
            return null;
        }
        return _value.toString();
    }

    public String description() {
        return (_description);
    }

    public String toString() {
        return label();
    }

    public boolean isSelected() {
        return _isSelected;
    }

    public void setSelected(boolean isSelected) {
        _isSelected = isSelected;
    }

    public boolean isSelectable() {
        return _isSelectable;
    }

    public void setSelectable(boolean isSelectable) {
        _isSelectable = isSelectable;
    }

    public CheckBox checkBox() {
        return _checkBox;
    }

    public void setCheckBox(CheckBox cb) {
        _checkBox = cb;
    }

    public int hashCode() {
        // A null label, as on a separator, hashes to Integer.MAX_VALUE; otherwise the label's own
        // hash is used, in line with equals comparing labels.
        if (_label == null) {
            return Integer.MAX_VALUE;
        }
        return _label.hashCode();
    }

    public boolean equals(Object obj) {
        return StringUtil.equals(_label, ((ComboBoxEntry) obj).label());
    }
}
