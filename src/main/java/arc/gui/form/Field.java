/*
 * Holds one typed form value together with its initial value, edit mode, enabled and visible
 * state, and any validity issue. Setting a value first runs the data type's check through
 * validateType. Then, when custom validators exist and the value is non-null, the inner Validation
 * handler walks them one at a time, and value-change events fire once that chain finishes or a
 * validator reports invalid. Property changes go to FormItemListener instances; value changes go
 * to them and to StateChangeListener instances. Each Field adds one to its FieldDefinition's
 * occurrence count when built and takes it back in removed(), and save writes the value as XML.
 */
package arc.gui.form;

import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.gui.gwt.style.Style;
import arc.mf.client.util.IsNotValid;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Validity;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.ConstantType;
import arc.mf.dtype.DataType;
import arc.mf.dtype.ListOfType;
import arc.mf.dtype.ValidationHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Field<T> implements FormItem<T> {

    /**
     * Drives the custom validators in list order as a chain that may answer asynchronously: each
     * validator gets the field and this handler, setValid moves on to the next one and setInvalid
     * ends the chain. For two validators, validate calls validator 0; its setValid makes _idx 1
     * and calls validator 1; that one's setValid makes _idx 2, equal to the size, so the value
     * change fires. After abort every later callback is ignored, so a superseded chain can neither
     * mark the field nor fire events.
     */
    private class Validation implements FieldValidHandler {

        private List<FieldValueValidator> _validators;
        /**
         * Position of the validator currently awaiting a reply; it equals the list size once all
         * have passed.
         */
        private int _idx;
        /**
         * Listener that supplied the value, handed to fireValueChange so that it is not told of
         * its own change.
         */
        private FormItemListener _source;
        private boolean _aborted;
        /**
         * When false the chain still marks the field invalid but never notifies listeners.
         */
        private boolean _fireEvents;

        public Validation(List<FieldValueValidator> validators, FormItemListener source, boolean fireEvents) {
            _validators = validators;
            _idx = 0;
            _source = source;
            _fireEvents = fireEvents;
            _aborted = false;
        }

        /**
         * Re-entered by setValid after each success, so it either starts the next validator or,
         * past the last one, completes the chain.
         */
        public void validate() {
            if (_aborted) {
                return;
            }
            if (_idx == _validators.size()) {
                if (_fireEvents) {
                    fireValueChange(_source);
                }
            }
            else {
                _validators.get(_idx).validate(Field.this, this);
            }
        }

        public void abort() {
            _aborted = true;
        }

        /**
         * A failure marks the field and, when events are on, reports the value change at once
         * without asking the remaining validators.
         */
        public void setInvalid(String reason) {
            if (_aborted) {
                return;
            }
            markInvalid(reason);
            if (_fireEvents) {
                fireValueChange(_source);
            }
        }

        public void setValid() {
            if (_aborted) {
                return;
            }
            _idx++;
            validate();
        }

    }

    /**
     * Null when the field is not attached to a form; then valid() returns valid in every case and
     * markInvalid records ERROR rather than ALLOWED_ERROR.
     */
    private Form _form;       // optional
    /**
     * Null when the field is not in a field set; path() then returns just the name and setValue
     * skips the set's validity check.
     */
    private FieldSet _fs;     // optional
    private FieldEditMode _mode;
    private FieldDefinition _defn;
    private FormItem.XmlType _xtype;

    /**
     * Baseline that changed() compares against and reset() restores; updateInitialValues moves it
     * to the current value.
     */
    private T _initialValue;
    private T _value;
    private boolean _enabled;

    private List<FieldValueValidator> _validators;
    /**
     * Chain started by the latest setValue, kept so a newer setValue can abort it; fireValueChange
     * resets it to null.
     */
    private Field<T>.Validation _validation;

    private List<FormItemListener> _listeners;
    private List<StateChangeListener> _changeListeners;
    private FormItemFocusListener _focusListener;
    private DynamicHelpController _hc;

    /**
     * Set through setMandatory; it can only add to the definition's own mandatory rule.
     */
    private boolean _required;
    /**
     * Issue kind recorded here as WARNING, ERROR or ALLOWED_ERROR, with its message in
     * _reasonForIssue; null when there is none.
     */
    private Issue _issue;
    private String _reasonForIssue;

    private boolean _visible;
    private boolean _immediateLoad; // obtain and load first entry that can be found
    private boolean _requestFocus;

    private FieldRenderOptions _ops;

    /**
     * The definition allows exactly one occurrence (min 1, max 1), so a field built this way is
     * mandatory through its definition.
     */
    public Field(String name, DataType type, String description) {
        this(new FieldDefinition(name, type, description, null, 1, 1));
    }

    public Field(FieldEditMode mode, String name, DataType type, String description) {
        this(mode, new FieldDefinition(name, type, description, null, 1, 1));
    }

    public Field(String name, DataType type, String description, int min, int max) {
        this(new FieldDefinition(name, type, description, null, min, max));
    }

    public Field(FieldDefinition defn) {
        this(FieldEditMode.EDITABLE_IF_CREATE_OR_UPDATE, defn, (T) null);
    }

    public Field(FieldEditMode mode, FieldDefinition defn) {
        this(mode, defn, (T) null);
    }

    public Field(FieldEditMode mode, FieldDefinition defn, T value) {
        this(mode, defn, value, null);
    }

    public Field(FieldDefinition defn, T value) {
        this(FieldEditMode.EDITABLE_IF_CREATE_OR_UPDATE, defn, value, null);
    }

    public Field(FieldDefinition defn, T value, DynamicHelpController hc) {
        this(FieldEditMode.EDITABLE_IF_CREATE_OR_UPDATE, defn, value, hc);
    }

    /**
     * A null value is replaced by the data type's initial value, and the result becomes both the
     * initial and the current value, so changed() starts out false. Building the field increments
     * the definition's occurrence count, which removed() reverses; canAddItem and canRemoveItem
     * depend on the two staying paired.
     */
    public Field(FieldEditMode mode, FieldDefinition defn, T value, DynamicHelpController hc) {
        if (value == null) {
            DataType dt = defn.type();
            if (dt != null) {
                value = (T) dt.initialValue();
            }
        }

        _fs = null;
        _form = null;
        _mode = mode;
        _defn = defn;
        _xtype = FormItem.XmlType.ELEMENT;

        // Initially no value-validators or listeners.  Only created on request.
        _validators = null;
        _validation = null;
        _listeners = null;
        _focusListener = null;
        _changeListeners = null;

        // Set initial state and value. Force enabled as these properties haven't
        // been set by application.
        _initialValue = value;
        _value = value;
        _enabled = true;
        _hc = hc;
        _defn.incOccurences();

        _required = false;
        _issue = null;
        _reasonForIssue = null;

        _visible = true;
        _immediateLoad = false;
        _requestFocus = false;
        _ops = null;
    }

    public Form form() {
        return _form;
    }

    public void setForm(Form form) {
        _form = form;
    }

    public FieldSet fieldSet() {
        return _fs;
    }

    public void setFieldSet(FieldSet fs) {
        _fs = fs;
    }

    public String name() {
        return _defn.name();
    }

    public String displayName() {
        return _defn.displayName();
    }

    /**
     * Joins the field set's path and the field name with a slash: set path "a/b" and name "c" give
     * "a/b/c"; a null set path yields just the name, and a null name yields just the set path.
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

    public String title() {
        return displayName();
    }

    public String description() {
        return _defn.description();
    }

    public String helpText() {
        return _defn.helpText();
    }

    public FieldDefinition definition() {
        return _defn;
    }

    public FormItem.XmlType xmlType() {
        return _xtype;
    }

    public void setXmlType(FormItem.XmlType xtype) {
        _xtype = xtype;
    }

    public int minOccurs() {
        return definition().minOccurs();
    }

    public int maxOccurs() {
        return definition().maxOccurs();
    }

    /**
     * Example: after setMandatory(false), a field whose definition has minOccurs 1 still reports
     * true.
     */
    public boolean mandatory() {
        if (_required) {
            return true;
        }
        return _defn.mandatory();
    }

    /**
     * Notifies MANDATORY but does not re-run validation, so an existing issue or a missing one
     * stays as it is until the next value change or validate().
     */
    public void setMandatory(boolean mandatory) {
        _required = mandatory;
        notifyOfPropertyChange(FormItem.Property.MANDATORY);
    }

    public boolean isReadOnly(FormEditMode mode) {
        return _mode.isReadOnly(mode);
    }

    public void setReadOnly() {
        _mode = FieldEditMode.READ_ONLY;
    }

    public void setMode(FieldEditMode m) {
        _mode = m;
    }

    public boolean loadAndSetToFirstEntry() {
        return _immediateLoad;
    }

    public void setLoadAndSetToFirstEntry(boolean load) {
        _immediateLoad = load;
    }

    public boolean focus() {
        return _requestFocus;
    }

    public void setFocus(boolean focus) {
        _requestFocus = focus;
        notifyOfPropertyChange(FormItem.Property.FOCUS);
    }

    public FieldRenderOptions renderOptions() {
        return _ops;
    }

    public void setRenderOptions(FieldRenderOptions ops) {
        _ops = ops;
    }

    /**
     * Render options are created on first use by any of these setters; style() returns null until
     * one has run.
     */
    public void setWidth100() {
        if (_ops == null) {
            _ops = new FieldRenderOptions();
        }
        _ops.setWidth100();
    }

    public void setWidth(int w) {
        if (_ops == null) {
            _ops = new FieldRenderOptions();
        }
        _ops.setWidth(w);
    }

    public void setMaxWidth(int w) {
        if (_ops == null) {
            _ops = new FieldRenderOptions();
        }
        _ops.setMaxWidth(w);
    }

    public void setHeight100() {
        if (_ops == null) {
            _ops = new FieldRenderOptions();
        }
        _ops.setHeight100();
    }

    public void setHeight(int h) {
        if (_ops == null) {
            _ops = new FieldRenderOptions();
        }
        _ops.setHeight(h);
    }

    public void setMaxHeight(int h) {
        if (_ops == null) {
            _ops = new FieldRenderOptions();
        }
        _ops.setMaxHeight(h);
    }

    public Style style() {
        if (_ops == null) {
            return null;
        }
        return _ops.style();
    }

    public void setStyle(Style s) {
        if (_ops == null) {
            _ops = new FieldRenderOptions();
        }
        _ops.setStyle(s);
    }

    /**
     * Only asks listeners, through the SELECT property, to select the value; no field state
     * changes.
     */
    public void selectValue() {
        notifyOfPropertyChange(FormItem.Property.SELECT);
    }

    public boolean hasBeenModified() {
        return changed();
    }

    public DynamicHelpController dynamicHelp() {
        return _hc;
    }

    /**
     * Uses the same definition in the default edit mode, so the copy adds one to that definition's
     * occurrence count and starts from the type's initial value rather than the current one.
     */
    public FormItem<T> cleanCopyOf() {
        Field<T> cc = new Field<T>(definition());
        cc.setXmlType(xmlType());
        return cc;
    }

    /**
     * Copies mode, current value and help controller onto a fresh copy of the definition, whose
     * count goes from zero to one; the copy's initial value is this field's current value.
     */
    public FormItem<T> copyOf(Predicate<FormItem<T>> predicate) {
        Field<T> cc = new Field<T>(_mode, _defn.copyOf(), _value, _hc);
        cc.setXmlType(xmlType());
        return cc;
    }

    public boolean visible() {
        return _visible;
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    /**
     * VISIBILITY is notified only on an actual change, so repeated show() calls are silent.
     */
    public void setVisible(boolean visible) {
        if (_visible != visible) {
            _visible = visible;
            notifyOfPropertyChange(FormItem.Property.VISIBILITY);
        }
    }

    /**
     * The list is created on the first add; adding the same listener twice stores it twice and
     * notifies it twice.
     */
    public void addListener(FormItemListener fl) {
        if (_listeners == null) {
            _listeners = new Vector<FormItemListener>();
        }
        _listeners.add(fl);
    }

    public void removeListener(FormItemListener fl) {
        if (_listeners == null) {
            return;
        }
        _listeners.remove(fl);
    }

    public void removeAllListeners() {
        if (_listeners == null) {
            return;
        }
        _listeners.clear();
    }

    public void setFocusListener(FormItemFocusListener formItemFocusListener) {
        _focusListener = formItemFocusListener;
    }

    public FormItemFocusListener focusListener() {
        return _focusListener;
    }

    public void addValueValidator(FieldValueValidator validator) {
        if (_validators == null) {
            _validators = new ArrayList<FieldValueValidator>(2);
        }
        _validators.add(validator);
    }

    public void removeValueValidator(FieldValueValidator validator) {
        if (_validators == null) {
            return;
        }
        _validators.remove(validator);
    }

    public void reset() {
        reset(true);
    }

    /**
     * Restores the initial value with no source, so every listener is notified; nothing happens
     * when the current value already equals it.
     */
    public void reset(boolean fireEvents) {
        setValue(_initialValue, null, fireEvents);
    }

    public boolean changed() {
        if (ObjectUtil.equals(_initialValue, _value)) {
            return false;
        }
        return true;
    }

    /**
     * With no form attached this returns valid whatever the value or issue. Example: a mandatory
     * field with a null value in a form that does not allow missing values gives "mandatory field
     * <path> is missing a value".
     */
    public Validity valid() {
        // By definition, a disabled field is valid
        if (!enabled()) {
            return IsValid.INSTANCE;
        }

        // If its mandatory, a null value isn't allowed
        // unless we have told the form that it's ok
        if (_value == null) {
            if (mandatory()) {
                if (_form != null && !_form.allowMissingMandatory()) {
                    return new IsNotValid("mandatory field " + path() + " is missing a value");
                }
            }
        }

        // If the field is invalid, by definition it is
        // invalid.  Unless, the form is set to allow
        // invalid values.  If so, than its okay.
        //
        // For warnings, they can be issued but are never seen
        // as reason to invalidate.  Its just an "in-form" hint.
        // Set to valid.
        if (_issue == null) {
            return IsValid.INSTANCE;
        }

        if (_issue.isError()) {
            if (_form != null && !_form.allowInvalid()) {
                return new IsNotValid("field " + path() + " is invalid: " + _reasonForIssue);
            }
        }
        return IsValid.INSTANCE;

    }

    public Issue issue() {
        return _issue;
    }

    public String reasonForIssue() {
        return _reasonForIssue;
    }

    /**
     * Any issue that is not a warning is kept, so a warning never replaces an error; VALIDITY is
     * notified only when the stored state changes.
     */
    public void markWarning(String reason) {
        // only set when there is no current issue, or the current issue
        // is a warning with a different reason
        if (_issue == null || (_issue.isWarning() && !ObjectUtil.equals(_reasonForIssue, reason))) {
            _issue = FormItem.Issue.WARNING;
            _reasonForIssue = reason;
            notifyOfPropertyChange(FormItem.Property.VALIDITY);
        }
    }

    /**
     * The kind depends on the form at the moment of marking: ERROR normally, ALLOWED_ERROR when
     * the form allows invalid values. VALIDITY is notified only when the kind or the reason
     * differs from what is stored, so marking the same failure twice is silent.
     */
    public void markInvalid(String reason) {
        FormItem.Issue issue = FormItem.Issue.ERROR;
        if (_form != null && _form.allowInvalid()) {
            issue = FormItem.Issue.ALLOWED_ERROR;
        }

        if (_issue == null || !_issue.equals(issue) || !ObjectUtil.equals(_reasonForIssue, reason)) {
            _issue = issue;
            _reasonForIssue = reason;
            notifyOfPropertyChange(FormItem.Property.VALIDITY);
        }
    }

    /**
     * Silent when there is nothing to clear; validateType calls this first, so each check starts
     * with no issue recorded.
     */
    public void clearInvalid() {
        if (_issue == null) {
            return;
        }
        // otherwise, erase the issue
        _issue = null;
        _reasonForIssue = null;
        notifyOfPropertyChange(FormItem.Property.VALIDITY);
    }

    /**
     * Property notifications go to every listener; unlike fireValueChange there is no source to
     * skip.
     */
    private void notifyOfPropertyChange(FormItem.Property property) {
        if (_listeners != null) {
            Iterator<FormItemListener> i = _listeners.iterator();
            while (i.hasNext()) {
                FormItemListener l = i.next();
                l.itemPropertyChanged(this, property);
            }
        }
    }

    public boolean hasSomeValue() {
        if (_value == null) {
            return false;
        }
        return true;
    }

    public boolean hasInitialValue() {
        if (_initialValue == null) {
            return false;
        }
        return true;
    }

    /**
     * Ignores the enabled state and the form's allowances, which valid() takes into account.
     */
    public boolean haveMissingMandatory() {
        if (mandatory() && _value == null) {
            return true;
        }
        return false;
    }

    /**
     * A null value never counts, even when an issue is recorded.
     */
    public boolean haveInvalidValue() {
        if (_value == null) {
            return false;
        }
        if (_issue == null) {
            return false;
        }
        if (_issue.isError()) {
            return true;
        }
        if (_issue.isAllowedError()) {
            return true;
        }
        return false;
    }

    public T initialValue() {
        return _initialValue;
    }

    public T value() {
        return _value;
    }

    /**
     * Returns the value of the field, or the default value if
     * the field has no value.
     */
    public T value(T defaultValue) {
        if (_value == null) {
            return defaultValue;
        }
        return _value;
    }

    public String valueAsString() {
        return valueAsServerString();
    }

    /**
     * A null value on a ConstantType still yields the constant, so valueAsString reports it for an
     * unset field; any other null gives null, and non-null values are formatted by the
     * definition's type.
     */
    public String valueAsServerString() {
        if (_value == null) {
            DataType dt = _defn.type();
            if (dt instanceof ConstantType) {
                ConstantType ct = (ConstantType) dt;
                return ct.constValue();
            }
            return null;
        }
        return _defn.type().formatForServer(_value);
    }

    public void setInitialValue(T value) {
        setInitialValue(value, true);
    }

    /**
     * The baseline is set before the value; if the current value already equals it, setValue
     * returns early, no events fire and changed() becomes false.
     */
    public void setInitialValue(T value, boolean fireEvents) {
        _initialValue = value;
        setValue(value, null, fireEvents);
    }

    public void setValue(T value) {
        setValue(value, null);
    }

    public void setValue(T value, boolean fireEvents) {
        setValue(value, null, fireEvents);
    }

    public void setValue(T value, FormItemListener source) {
        setValue(value, source, true);
    }

    /**
     * Equal values return at once, so no validation runs and no events fire. Otherwise the type
     * check runs first without custom validators; then either events fire directly, or a new
     * validator chain replaces any pending one and fires them itself when it settles.
     */
    private void setValue(T value, FormItemListener source, boolean fireEvents) {

        if (ObjectUtil.equals(_value, value)) {
            return;
        }

        _value = value;
        validateType(false); // do NOT call custom validators but handle internal validity checks

        // If the owning FieldSet now reports it is valid,
        // clear its invalid state
        if (_fs != null) {
            if (_fs.valid().valid()) {
                _fs.clearInvalid();
            }
        }

        if (_validators == null) {
            if (fireEvents) {
                fireValueChange(source);
            }
        }
        else {
            // Kill off any pending validation and start new one
            if (_validation != null) {
                // Aborting first stops a slower earlier chain from marking this newer value or
                // firing events for it.
                _validation.abort();
                _validation = null;
            }
            if (value == null) {
                // A null value is deemed to be valid
                if (fireEvents) {
                    fireValueChange(source);
                }
            }
            else {
                _validation = new Validation(_validators, source, fireEvents);
                // If every validator answers synchronously, fireValueChange runs inside this call
                // and resets _validation to null.
                _validation.validate();
            }
        }
    }

    /**
     * Shared by all fields: when true, write trims values and writes blank ones as null.
     */
    private static boolean _defaultTrim = true;

    public static void setDefaultAutoTrimStrings(boolean trim) {
        _defaultTrim = trim;
    }

    @Override
    public void validate() {
        validateType(true);
    }

    /**
     * Because clearInvalid runs before the enabled check, a disabled field ends up with no issue.
     * When callValidators is true and the type accepts the value, the custom validators run in a
     * separate chain with events off that is not stored in _validation.
     */
    private void validateType(final boolean callValidators) {
        // Clear preexisting state
        clearInvalid();

        if (enabled()) {
            if (value() == null) {
                if (mandatory()) {
                    // When the form allows missing mandatory values the gap is only a warning;
                    // with no form it is an error.
                    if (form() != null && form().allowMissingMandatory()) {
                        markWarning("This field is recommended and should have some value");
                    }
                    else {
                        markInvalid("This field is mandatory and must have some value");
                    }
                }
            }
            else {
                // A type failure marks the field with the type's own reason; custom validators run
                // only after the type accepts the value.
                definition().type().validate(value(), new ValidationHandler() {
                    public void valid(Object value) {

                        // Type is valid.  If there are additional
                        // custom validators to run, fire them off.
                        if (callValidators) {
                            if (_validators != null) {
                                new Validation(_validators, null, false).validate();
                            }
                        }
                    }

                    public void invalid(Object value, String reason) {
                        markInvalid(reason);
                    }
                });
            }
        }
    }

    /**
     * Called once a value change settles and also by setEnabled; it resets _validation to null
     * before notifying.
     */
    private void fireValueChange(FormItemListener source) {
        // Validation has to have completed
        _validation = null;
        if (_listeners != null) {
            for (int i = 0; i < _listeners.size(); i++) {
                FormItemListener l = _listeners.get(i);
                // if source is NULL, notify all listeners otherwise
                // don't notify the provider of the value
                if (source == null || source != l) {
                    l.itemValueChanged(this);
                }
            }
        }

        if (_changeListeners != null) {
            // Change listeners hear every settled change, with no source filtering.
            for (StateChangeListener l : _changeListeners) {
                l.notifyOfChangeInState();
            }
        }
    }

    public void clear() {
        setValue(null);
    }

    public void clear(boolean fireEvents) {
        setValue(null, null, fireEvents);
    }

    public boolean enabled() {
        return _enabled;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        setEnabled(enabled, true);
    }

    /**
     * A real change fires a value change to all listeners unless fireEvents is false, then always
     * notifies ENABLED. Validation is not re-run, so an existing issue remains, though valid()
     * ignores it while the field is disabled.
     */
    public void setEnabled(boolean enabled, boolean fireEvents) {
        if (_enabled != enabled) {
            _enabled = enabled;
            if (fireEvents) {
                fireValueChange(null);
            }
            notifyOfPropertyChange(FormItem.Property.ENABLED);
        }
    }

    /**
     * Balances the constructor's increment of the definition's occurrence count.
     */
    public void removed() {
        _defn.decOccurences();
    }

    public void addChangeListener(StateChangeListener listener) {
        if (_changeListeners == null) {
            _changeListeners = new Vector<StateChangeListener>(2);
        }
        _changeListeners.add(listener);
    }

    public void removeChangeListener(StateChangeListener listener) {
        if (_changeListeners == null) {
            return;
        }
        _changeListeners.remove(listener);
    }

    public void visit(FormItemVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes only when the value is non-null and the predicate, if given, accepts the field. A
     * ListOfType value is cast to List, so a list of three entries produces three elements with
     * the same name.
     */
    public void save(XmlWriter w, Predicate<FormItem<T>> p) {
        if (hasSomeValue() && (p == null || p.eval(this))) {
            // A list writes one element per entry, each in the form of the list's element type.
            if (_defn.type() instanceof ListOfType) {
                DataType et = ((ListOfType) _defn.type()).type();
                for (Object o : (List<?>) _value) {
                    write(w, et.formatForServer(o));
                }
            }
            else {
                write(w, valueAsServerString());
            }
        }
    }

    /**
     * With trimming on, " x " is written as "x" and "   " as null. A null field name writes the
     * value through appValue instead of as a named element.
     */
    private void write(XmlWriter w, String value) {
        if (value != null) {
            if (_defaultTrim) {
                String s = value.trim();
                if (s.length() == 0) {
                    value = null;
                }
                else {
                    value = s;
                }
            }
        }
        if (_defn.name() == null) {
            w.appValue(value);
        }
        else {
            w.add(_defn.name(), value);
        }
    }

    /**
     * Makes the current value the new baseline, so changed() and hasBeenModified() return false
     * until the next change; no events fire.
     */
    public void updateInitialValues() {
        _initialValue = _value;
    }

}
