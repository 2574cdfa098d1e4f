/*
 * Describes one kind of form field: its data type, name, display name, description, help text and
 * the bounds on how many occurrences may exist. Field instances built on a definition raise its
 * occurrence count when created and lower it when removed, and canAddItem and canRemoveItem
 * compare that count with the bounds. A minimum above zero makes the field mandatory.
 */
package arc.gui.form;

import arc.mf.client.util.StringUtil;
import arc.mf.dtype.DataType;

import java.util.List;
import java.util.Vector;

public class FieldDefinition {

    private DataType _type;
    private String _name;
    private String _displayName;
    private String _description;
    private String _helpText;
    private int _minOccurs;
    private int _maxOccurs;
    /**
     * Live occurrence count, starting at zero and changed only by incOccurences and decOccurences.
     */
    private int _nb;
    private List<FieldDefinitionListener> _listeners;

    public FieldDefinition(String name, DataType type, String description, String helpText, int minOccurs, int maxOccurs){
    	this(null, name, type, description, helpText, minOccurs, maxOccurs);
    }

    public FieldDefinition(String displayName, String name, DataType type, String description, String helpText, int minOccurs, int maxOccurs) {
    	// A null or empty display name falls back to the name.
    	_displayName = (StringUtil.isEmptyOrNull(displayName)) ? name : displayName;
        _name = name;
        _type = type;
        _description = description;
        _helpText = helpText;
        _minOccurs = minOccurs;
        _maxOccurs = maxOccurs;
        _nb = 0;
        _listeners = null;
    }

    public FieldDefinition(DataType type) {
        this(null, null, type, null, null, 1, 1);
    }

    public String name() {
        return _name;
    }

    public String displayName() {
        return _displayName;
    }
    
    public boolean hasType() {
        if (_type == null) {
            return false;
        }
        return true;
    }

    public DataType type() {
        return _type;
    }

    public String description() {
        return _description;
    }

    public String helpText() {
        return _helpText;
    }

    public int minOccurs() {
        return _minOccurs;
    }

    public int maxOccurs() {
        return _maxOccurs;
    }

    /**
     * The copy starts with no occurrences and no listeners, and its display name is its name.
     */
    public FieldDefinition copyOf() {
        return new FieldDefinition(_name, _type, _description, _helpText, _minOccurs, _maxOccurs);
    }

    public int nbOfOccurrences() {
        return _nb;
    }

    public boolean fixedNumberOfOccurrences() {
        if (minOccurs() == maxOccurs()) {
            return true;
        }
        return false;
    }

    /**
     * A single occurrence is never removable, even when minOccurs is 0; min 1 with 2 occurrences
     * allows removal, min 1 with 1 does not.
     */
    public boolean canRemoveItem() {
        int nbc = nbOfOccurrences();
        if (nbc == 1) {
            return false;
        }
        else if (nbc > minOccurs()) {
            return true;
        }
        return false;
    }

    /**
     * Example: max 3 with 3 occurrences refuses another; max 3 with 2 allows one.
     */
    public boolean canAddItem() {
        if (nbOfOccurrences() < maxOccurs()) {
            return true;
        }
        return false;
    }

    public void addListener(FieldDefinitionListener listener) {
        if (_listeners == null) {
            _listeners = new Vector<FieldDefinitionListener>();
        }
        _listeners.add(listener);
    }

    protected void incOccurences() {
        _nb++;
    }

    protected void decOccurences() {
        _nb--;
    }

    public boolean mandatory() {
        if (minOccurs() > 0) {
            return true;
        }
        return false;
    }

}
