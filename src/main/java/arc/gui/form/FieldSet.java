/*
 * Keeps an ordered list of form items laid out in columns, with links to the owning form and the
 * enclosing set. It answers validity, value and change questions by asking each child in order,
 * usually stopping at the first hit. Every add, insert, remove or replace sets the child's links,
 * updates the list, then notifies FieldSetListeners with the index and a lastUpdate flag that
 * marks the end of a run of edits. Each child gets a listener that relays its events to this set's
 * listeners. A nested set's events keep their original set as the source, so listeners on the
 * outer set hear about changes anywhere below it.
 */
package arc.gui.form;

import arc.mf.client.util.CanBeBaselined;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Validity;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.DataType;

import java.util.List;
import java.util.Vector;

public class FieldSet implements MustBeValid, CanBeBaselined {

    /**
     * The owning form, pushed down to children by setForm and by each add.
     */
    private Form _form = null;
    /**
     * The enclosing set, used by path() to build a slash-separated path.
     */
    private FieldSet _fs = null;
    private List<FormItem> _items;
    /**
     * Column count, 1 by default; fieldsInColumn splits the items across it.
     */
    private int _nbc;
    private List<FieldSetListener> _listeners = null;
    private List<StateChangeListener> _changeListeners = null;

    public FieldSet() {
        _items = new Vector<FormItem>();
        _nbc = 1;
    }

    public Form form() {
        return _form;
    }

    /**
     * A nested FieldGroup inherits this method and passes the form on to its own children.
     */
    public void setForm(Form form) {
        _form = form;
        for (FormItem fi : _items) {
            fi.setForm(form);
        }
    }

    public FieldSet fieldSet() {
        return _fs;
    }

    public void setFieldSet(FieldSet fs) {
        _fs = fs;
    }

    public String name() {
        return null;
    }

    /**
     * Joins ancestor names with "/" and skips nameless levels. A set named b inside one whose path
     * is a gives a/b, while a nameless set returns its parent's path unchanged.
     */
    public String path() {
        if (_fs == null) {
            return name();
        }
        String path = _fs.path();
        if (path == null) {
            return name();
        }
        if (name() == null) {
            return path;
        }
        return path + "/" + name();
    }

    public int numberOfColumns() {
        return _nbc;
    }

    public void setNumberOfColumns(int nbc) {
        _nbc = nbc;
    }

    /**
     * Returns the first invalid child's own Validity, so the caller gets that child's details; an
     * empty set is valid.
     */
    public Validity valid() {
        for (FormItem fi : _items) {
            Validity v = fi.valid();
            if (v.valid() == false) {
                return v;
            }
        }
        return IsValid.INSTANCE;
    }

    public void reset() {
        for (FormItem fi : _items) {
            fi.reset();
        }
    }

    public void validate() {
        for (FormItem fi : _items) {
            fi.validate();
        }
    }

    protected void clearInvalid() {
        for (FormItem fi : _items) {
            fi.clearInvalid();
        }
    }

    /**
     * Reports only the first invalid child with a non-null reason, prefixed with its title.
     * Invalid children that give no reason are skipped, and null comes back when none qualifies.
     */
    public String reasonForIssue() {
        String reason;
        for (int i = 0; i < _items.size(); i++) {
            FormItem fi = _items.get(i);
            if (fi.valid().valid() == false) {
                reason = fi.reasonForIssue();
                if (reason != null) {
                    return fi.title() + " is invalid: " + reason;
                }
            }
        }
        return null;
    }

    public boolean hasSomeValue() {
        for (FormItem fi : _items) {
            if (fi.hasSomeValue()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasInitialValue() {
        for (FormItem fi : _items) {
            if (fi.hasInitialValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A set with no value anywhere never reports missing mandatory children, so an untouched group
     * is not flagged.
     */
    public boolean haveMissingMandatory() {
        if (hasSomeValue()) {
            for (FormItem fi : _items) {
                if (fi.haveMissingMandatory()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean haveInvalidValue() {
        for (FormItem fi : _items) {
            if (fi.haveInvalidValue()) {
                return true;
            }
        }
        return false;
    }

    public boolean haveInvalid() {
        for (FormItem fi : _items) {
            if (fi.haveInvalidValue()) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        for (FormItem fi : _items) {
            fi.clear();
        }
    }

    public int numberOfFields() {
        return _items.size();
    }

    public List<FormItem> fields() {
        return _items;
    }

    /**
     * Fills the columns top to bottom with an equal row count, rounded up. With 7 items and 3
     * columns there are 3 rows: column 0 gets items 0 to 2, column 1 gets 3 to 5, and column 2
     * gets item 6, its end clamped to the size. A single column returns the live list itself;
     * other results are subList views or a new empty list.
     */
    public List<FormItem> fieldsInColumn(int c) {
        int nbc = numberOfColumns();
        if (nbc == 1) {
            return _items;
        }
        int nbr = _items.size() / nbc;
        if (_items.size() % nbc > 0) {
            nbr++;
        }
        int start = c * nbr;
        if (start > _items.size()) {
            return new Vector<FormItem>(0);
        }
        int end = start + nbr;
        if (end > _items.size()) {
            end = _items.size();
        }
        return _items.subList(start, end);
    }

    /**
     * Return a field with the given display name or null if not found.
     */
    public FormItem field(String label) {
        for (int i = 0; i < _items.size(); i++) {
            FormItem item = _items.get(i);
            if (item.displayName().equals(label)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses a null-tolerant comparison, so a null label matches items whose display name is null.
     */
    public List<FormItem> fields(final String label) {
        return Transform.filter(_items, new Predicate<FormItem>() {
            @Override
            protected boolean doEval(FormItem fi) throws Throwable {
                return ObjectUtil.equals(fi.displayName(), label);
            }
        });
    }

    /**
     * Return a field with the given name or null if not found.
     */
    public FormItem fieldByName(String name) {
        for (int i = 0; i < _items.size(); i++) {
            FormItem item = _items.get(i);
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public List<FormItem> fieldsByName(final String name) {
        return Transform.filter(_items, new Predicate<FormItem>() {
            @Override
            protected boolean doEval(FormItem fi) throws Throwable {
                return ObjectUtil.equals(fi.name(), name);
            }
        });
    }

    /**
     * Matches by definition identity, finding the items that share one FieldDefinition instance,
     * such as repeats created through cleanCopyOf.
     */
    public List<FormItem> fields(final FormItem item) {
        return Transform.filter(_items, new Predicate<FormItem>() {
            @Override
            protected boolean doEval(FormItem fi) throws Throwable {
                return fi.definition() == item.definition();
            }
        });
    }

    /**
     * Looks the field up by display name and returns null when no such field exists.
     */
    public String valueAsString(String field) {
        FormItem fi = field(field);
        if (fi == null) {
            return null;
        }
        return fi.valueAsString();
    }

    public void addListener(FieldSetListener l) {
        if (_listeners == null) {
            _listeners = new Vector<FieldSetListener>();
        }
        _listeners.add(l);
    }

    public void removeListener(FieldSetListener l) {
        if (_listeners == null) {
            return;
        }
        _listeners.remove(l);
    }

    public void removeAllFieldListeners() {
        for (FormItem fi : _items) {
            fi.removeAllListeners();
        }
    }

    /**
     * Adds (minOccurs minus current occurrences) clean copies of the last item. For example, with
     * minOccurs 3 and 1 occurrence, two copies are added and only the second is flagged as the
     * last update. When the minimum is already met, nothing is added.
     */
    public void ensureMinimumOccursForLast() {
        if (_items.isEmpty()) {
            return;
        }
        FormItem f = _items.get(_items.size() - 1);
        int min = f.definition().minOccurs();
        int nb = f.definition().nbOfOccurrences();
        int remain = min - nb;
        for (int i = 0; i < remain; i++) {
            boolean lastUpdate = (i == (remain - 1));
            add(f.cleanCopyOf(), lastUpdate);
        }
    }

    public void add(FormItem f) {
        add(f, true);
    }

    public <T> Field<T> defineAndAddField(String name, DataType type, String description, int minOccurs, int maxOccurs) {
    	// The description doubles as the help text.
    	Field f = new Field(new FieldDefinition(name, type, description, description, minOccurs, maxOccurs));
        add(f);
        return f;
    }

    public <T> Field<T> defineAndAddField(String name, DataType type, String description, String helpText, int minOccurs, int maxOccurs) {
    	Field f = new Field(new FieldDefinition(name, type, description, helpText, minOccurs, maxOccurs));
        add(f);
        return f;
    }

    /**
     * Links the item to this set's form and to this set before storing it, then attaches the relay
     * listener and reports the new last index.
     */
    public void add(FormItem f, boolean lastUpdate) {
        f.setForm(_form);
        f.setFieldSet(this);
        _items.add(f);
        addListenerTo(f);
        notifyOfFieldAdd(this, f, _items.size() - 1, lastUpdate);
    }

    /**
     * Nested sets are observed through FieldSetListener, so their add, remove, value and state
     * events pass through with the nested set as source; updatedFields is not relayed. Other items
     * use FormItemListener and are reported with this set as source.
     */
    private void addListenerTo(FormItem f) {
        if (f instanceof FieldSet) {
            FieldSet fs = (FieldSet) f;
            fs.addListener(new FieldSetListener() {

                @Override
                public void addedField(FieldSet s, FormItem f, int idx, boolean lastEdit) {
                    notifyOfFieldAdd(s, f, idx, lastEdit);

                }

                @Override
                public void removedField(FieldSet s, FormItem f, int idx, boolean lastEdit) {
                    notifyOfFieldRemove(s, f, idx, lastEdit);
                }

                @Override
                public void updatedFields(FieldSet s) {

                }

                @Override
                public void updatedFieldValue(FieldSet s, FormItem f) {
                    notifyOfValueUpdate(s, f);
                }

                @Override
                public void updatedFieldState(FieldSet s, FormItem f, FormItem.Property p) {
                    notifyOfPropertyUpdate(s, f, p);
                }
            });
        } else {
            f.addListener(new FormItemListener() {
                @Override
                public void itemPropertyChanged(FormItem f, FormItem.Property p) {
                    notifyOfPropertyUpdate(FieldSet.this, f, p);
                }

                @Override
                public void itemValueChanged(FormItem f) {
                    notifyOfValueUpdate(FieldSet.this, f);
                }
            });
        }
    }

    public void addAfter(FormItem f, FormItem after) {
        // A null anchor appends. An anchor not in the list gives index -1 + 1 = 0, so the item
        // goes first.
        int idx = (after == null) ? _items.size() : _items.indexOf(after) + 1;
        addAfter(f, idx, true);
    }

    /**
     * Index -1 means append, which replace relies on when the old item is absent; listeners get
     * the final position.
     */
    private void addAfter(FormItem f, int idx, boolean lastUpdate) {
        f.setForm(_form);
        f.setFieldSet(this);
        if (idx == -1) {
            idx = _items.size();
            _items.add(f);
        } else {
            _items.add(idx, f);
        }
        addListenerTo(f);
        notifyOfFieldAdd(this, f, idx, lastUpdate);
    }

    public void remove(FormItem f) {
        remove(f, true);
    }

    /**
     * Unknown items are ignored without notification. Otherwise the form link is cleared,
     * removed() lets the item release its occurrence, and listeners get the index the item held.
     */
    public void remove(FormItem f, boolean lastUpdate) {
        int idx = _items.indexOf(f);
        if (idx != -1) {
            f.setForm(null);
            _items.remove(idx);
            f.removed();
            notifyOfFieldRemove(this, f, idx, lastUpdate);
        }
    }

    public void replace(FormItem o, FormItem n) {
    }

    /**
     * The removal is always reported with lastUpdate false, so the insert that follows, carrying
     * the caller's flag, is the one that ends the edit.
     */
    public void replace(FormItem o, FormItem n, boolean lastUpdate) {
        int idx = _items.indexOf(o);
        if (idx != -1) {
            o.setForm(null);
            _items.remove(idx);
            o.removed();
            notifyOfFieldRemove(this, o, idx, false);
        }
        // Insert at the old position, or append when the old item was not found
        addAfter(n, idx, lastUpdate);
    }

    /**
     * Lets callers announce a bulk change; listeners get updatedFields with this set.
     */
    public void updated() {
        notifyOfFieldUpdates(this);
    }

    private void notifyOfFieldAdd(FieldSet fs, FormItem item, int idx, boolean lastEdit) {
        if (_listeners != null) {
            for (FieldSetListener l : _listeners) {
                l.addedField(fs, item, idx, lastEdit);
            }
        }
    }

    private void notifyOfFieldRemove(FieldSet fs, FormItem item, int idx, boolean lastEdit) {
        if (_listeners != null) {
            for (FieldSetListener l : _listeners) {
                l.removedField(fs, item, idx, lastEdit);
            }
        }
    }

    private void notifyOfFieldUpdates(FieldSet fs) {
        if (_listeners != null) {
            for (FieldSetListener l : _listeners) {
                l.updatedFields(fs);
            }
        }
    }

    private void notifyOfValueUpdate(FieldSet fs, FormItem item) {
        if (_listeners != null) {
            for (FieldSetListener l : _listeners) {
                l.updatedFieldValue(fs, item);
            }
        }
    }

    private void notifyOfPropertyUpdate(FieldSet fs, FormItem item, FormItem.Property p) {
        if (_listeners != null) {
            for (FieldSetListener l : _listeners) {
                l.updatedFieldState(fs, item, p);
            }
        }
    }
    
    /**
     * True as soon as any child reports a change.
     */
    @Override
    public boolean changed() {
        if (_items == null) {
            return false;
        }
        for (FormItem item : _items) {
            if (item.changed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks each child to take its current value as its baseline.
     */
    @Override
    public void updateInitialValues() {
        for (FormItem item : _items) {
            item.updateInitialValues();
        }
    }

    /**
     * Created on first use with room for two listeners.
     */
    @Override
    public void addChangeListener(StateChangeListener listener) {
        if (_changeListeners == null) {
            _changeListeners = new Vector<StateChangeListener>(2);
        }
        _changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(StateChangeListener listener) {
        if (_changeListeners == null) {
            return;
        }
        _changeListeners.remove(listener);
    }
    
    public void visit(FormItemVisitor visitor) {
    	for (FormItem fi : _items) {
    		fi.visit(visitor);
    	}
    }
    
    /**
     * Passes the predicate unchanged to each child's save and writes no element of its own.
     */
    public void save(XmlWriter w, Predicate<FormItem> p) {
    	for (FormItem fi : _items) {
    		fi.save(w, p);
    	}
    }
}
