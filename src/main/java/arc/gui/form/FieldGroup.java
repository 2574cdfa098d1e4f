/*
 * Groups child form items into one compound XML element that acts as a single form item. It reuses
 * FieldSet for the children and adds definition-backed metadata, enabled and visible state, and
 * listener notification. Names, labels, help and occurrence bounds come from an optional
 * FieldDefinition; with none, the text accessors return null and both bounds are 1. Creating a
 * group counts one occurrence on its definition, and removed() takes it back. Validity, value
 * presence and change checks are delegated to the children, except that an empty group whose
 * minimum is 0 counts as valid.
 */
package arc.gui.form;

import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.Validity;
import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A field group is simply a form fieldset.
 */
public class FieldGroup extends FieldSet implements FormItem {

	/**
	 * May be null; every accessor that reads it checks for null first.
	 */
	private FieldDefinition _defn;
	private List<FormItemListener> _listeners;
	private DynamicHelpController _hc;
	/**
	 * Both flags start true and change only through setEnabled and setVisible, which notify
	 * listeners only when the value really changes.
	 */
	private boolean _enabled;
	private boolean _visible;
	private FormItemFocusListener _focusListener;

	public FieldGroup() {
		this((FieldDefinition) null);
	}

	public FieldGroup(FieldDefinition defn) {
		this(defn, null);
	}

	/**
	 * The occurrence count is raised here, so each construction counts one more occurrence on its
	 * definition, including copies made by cleanCopyOf.
	 */
	public FieldGroup(FieldDefinition defn, DynamicHelpController hc) {
		_defn = defn;
		_listeners = null;
		_focusListener = null;
		if (_defn != null) {
			_defn.incOccurences();
		}
		_hc = hc;
		_enabled = true;
		_visible = true;
	}

	@Override
	public String name() {
		if (_defn == null) {
			return null;
		}
		return _defn.name();
	}

	@Override
	public String displayName() {
		if (_defn == null) {
			return null;
		}
		return _defn.displayName();
	}

	@Override
	public String title() {
		return displayName();
	}

	@Override
	public String description() {
		if (_defn == null) {
			return null;
		}
		return _defn.description();
	}

	@Override
	public String helpText() {
		if (_defn == null) {
			return null;
		}
		return _defn.helpText();
	}

	@Override
	public XmlType xmlType() {
		return XmlType.ELEMENT;
	}

	public FieldDefinition definition() {
		return _defn;
	}

	/**
	 * Defaults to 1 without a definition, so valid() and validate() treat a group with no
	 * definition as required.
	 */
	public int minOccurs() {
		if (_defn == null) {
			return 1;
		}
		return _defn.minOccurs();
	}

	public int maxOccurs() {
		if (_defn == null) {
			return 1;
		}
		return _defn.maxOccurs();
	}

	public boolean isReadOnly(FormEditMode mode) {
		return mode == FormEditMode.READ_ONLY;
	}

	public DynamicHelpController dynamicHelp() {
		return _hc;
	}

	/**
	 * Reuses the same definition object, so the copy counts as another occurrence of it and
	 * fields(item) on the parent matches both. Children are copied recursively and the column
	 * count is carried over.
	 */
	public FormItem cleanCopyOf() {
		FieldGroup cc = new FieldGroup(definition());
		cc.setNumberOfColumns(super.numberOfColumns());
		List<FormItem> fis = super.fields();
		if (fis != null) {
			for (FormItem fi : fis) {
				cc.add(fi.cleanCopyOf());
			}
		}
		return cc;
	}

	/**
	 * Gives the copy its own copy of the definition, and keeps only the children the predicate
	 * accepts. The same predicate is passed down so filtering applies at every level; a null
	 * predicate keeps everything.
	 */
	public FormItem copyOf(Predicate p) {
		FieldGroup cc = new FieldGroup(_defn == null ? null : _defn.copyOf());
		cc.setNumberOfColumns(super.numberOfColumns());
		List<FormItem> fis = super.fields();
		if (fis != null) {
			for (FormItem fi : fis) {
				if (p == null || p.eval(fi)) {
					cc.add(fi.copyOf(p));
				}
			}
		}
		return cc;
	}

	/**
	 * Pushes the new state into every child before telling this group's listeners, so listeners
	 * see the children already updated.
	 */
	public void setEnabled(boolean enable) {
		if (_enabled != enable) {
			_enabled = enable;
			List<FormItem> fields = super.fields();
			for (FormItem fi : fields) {
				fi.setEnabled(enable);
			}
			notifyOfPropertyChange(FormItem.Property.ENABLED);
		}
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

	/**
	 * The list is created on first use, so removeListener and notifyOfPropertyChange both handle
	 * null.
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

	/**
	 * Called by FieldSet.remove after detaching; it balances the increment made in the
	 * constructor.
	 */
	public void removed() {
		if (_defn != null) {
			_defn.decOccurences();
		}
	}

	public boolean hasSomeValue() {
		return super.hasSomeValue();
	}

	public boolean hasInitialValue() {
		return super.hasInitialValue();
	}

	/**
	 * An optional group left empty is valid whatever its children report; otherwise the result of
	 * the first invalid child is returned.
	 */
	public Validity valid() {
		if (minOccurs() == 0 && hasSomeValue() == false) {
			return IsValid.INSTANCE;
		}
		return super.valid();
	}

	/**
	 * Mirrors valid(): an optional empty group clears the invalid marks on its children instead of
	 * validating them.
	 */
	public void validate() {
		if (minOccurs() == 0 && hasSomeValue() == false) {
			clearInvalid();
		} else {
			super.validate();
		}
	}

	/**
	 * A fieldgroup does not have a value associated
	 */
	public Void value() {
		return null;
	}

	public boolean visible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		if (_visible != visible) {
			_visible = visible;
			notifyOfPropertyChange(FormItem.Property.VISIBILITY);
		}
	}

	public void clear() {
		// Nothing to do since a field group does not have a value
	}

	public String valueAsString() {
		// There is no value for a field group - compound element.
		return null;
	}

	/**
	 * Wraps the first child reason. For example, a child titled Age with reason "too small" gives
	 * "Sub-field is invalid: Age is invalid: too small"; with no child reason, the bare prefix is
	 * returned.
	 */
	public String reasonForIssue() {
		String reason = super.reasonForIssue();
		if (reason == null) {
			return "Sub-field is invalid";
		}
		return "Sub-field is invalid: " + reason;
	}

	public FormItem.Issue issue() {
		return null;
	}

	public void markInvalid(String reason) {
		// Nothing to do
	}

	public void clearInvalid() {
		super.clearInvalid();
	}

	/**
	 * Visits the group before its children, giving a pre-order walk.
	 */
	public void visit(FormItemVisitor visitor) {
		// Call back the visitor, then pass onto the super-class to allow it to visit the fields
		visitor.visit(this);
		super.visit(visitor);
	}

	public boolean hasBeenModified() {
		return super.changed();
	}

	private void notifyOfPropertyChange(FormItem.Property property) {
		if (_listeners != null) {
			for (FormItemListener l : _listeners) {
				l.itemPropertyChanged(this, property);
			}
		}
	}

	/**
	 * An empty group writes nothing. Otherwise it opens the element with the attribute children as
	 * its attributes, writes the element children inside it, then closes it; push and pop must
	 * stay paired.
	 */
	public void save(XmlWriter w, final Predicate p) {
		if (hasSomeValue() == false) {
			return;
		}
		w.push(name(), attributes());
		// Attribute children are already written by attributes(), so this keeps only element-typed
		// children and then applies the caller's predicate, if any.
		super.save(w, new Predicate<FormItem>() {
			protected boolean doEval(FormItem fi) throws Throwable {
				if (fi.xmlType().equals(XmlType.ELEMENT)) {
					if (p == null) {
						return true;
					}
					return p.eval(fi);
				}
				return false;
			}
		});
		w.pop();
	}

	/**
	 * Flat name/value pairs, e.g. two attribute children give [n1, v1, n2, v2]. Returns null when
	 * there are no attribute children.
	 */
	private String[] attributes() {
		// The first pass gathers the attribute children so the result array can be sized exactly.
		List<FormItem> fis = fields();
		if (fis == null) {
			return null;
		}
		List<FormItem> ais = null;
		for (FormItem fi : fis) {
			if (fi.xmlType().equals(XmlType.ATTRIBUTE)) {
				if (ais == null) {
					ais = new ArrayList<FormItem>();
				}
				ais.add(fi);
			}
		}
		if (ais == null) {
			return null;
		}
		// Names go at even indexes and values at odd ones, in child order.
		String[] as = new String[ais.size() * 2];
		int i = 0;
		for (FormItem fi : ais) {
			as[i++] = fi.name();
			as[i++] = fi.valueAsString();
		}
		return as;
	}
	
	@Override
	public boolean focus() {
		// A user cannot give focus to a field group, only to a field so do nothing
		return false;
	}
	
	@Override
	public void setFocusListener(FormItemFocusListener fl) {
		_focusListener = fl;
	}
	
	@Override
	public FormItemFocusListener focusListener() {
		return _focusListener;
	}

}
