/*
 * Node is the abstract base for named definition entries, holding a label, data type, description,
 * instructions, a default value and visible, active and index flags. A node starts empty, is read
 * from an XML definition element, or is copied from another node. Each setter calls markModified,
 * and a listener on the data type calls it when the type changes, so subclasses get one hook for
 * all edits. validate checks name and type and passes the type's own checks into a
 * ValidationReport; subclasses supply parent, path and save.
 */
package arc.mf.xml.defn;

import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.DataType;
import arc.mf.dtype.DataTypeListener;
import arc.mf.dtype.DataTypeRegistry;

public abstract class Node {
	
	private String 		_name;
	private String 		_label;
	private DataType 	_type;
	private String 		_description;
	private String 		_instructions;
	private boolean 	_visible;
	private boolean 	_active;
	private boolean		_index;	
	private Value 		_value;
	/**
	 * Token from the data type's subscribe call, kept so setDataType can unsubscribe it before
	 * switching types; null while there is no type.
	 */
	private Object 		_currentDataTypeListener;

	public Node() {
		this((String) null);
	}

	public Node(String name) {

		_name = name;
		_label = null;
		_type = null;
		_description = null;
		_visible = true;
		_active = true;
		_index = false;

		_value = null;
		_currentDataTypeListener = null;
	}

	protected Node(XmlElement xe, boolean eleOrAttr) throws Throwable {

		_name = xe.value("@name");
		_label = xe.value("@label");
		_type = null;
		_value = null;
		_index = false;
		_visible = true;
		_active = true;

		// Type, value and states are only read when eleOrAttr is set.
		if (eleOrAttr) {
			// Determine the type
			String dt = xe.value("@type");
			if (dt != null) {
				_type = DataTypeRegistry.instantiate(dt, xe);
				// Subscribing means edits made inside the data type also mark this node modified.
				_currentDataTypeListener = _type.subscribe(new DataTypeListener() {

					public void modified(DataType dt) {
						markModified();
					}
				});
			}

			// Do we have a default value attribute?
			String defVal = xe.value("@default");
			// A @default attribute wins over a value child: when both exist, the attribute's raw
			// string becomes a DEFAULT binding and the child is ignored.
			if (defVal == null) {
				XmlElement ve = xe.element("value");

				if (ve == null) {
					_value = null;
				} else {
					// The type may be null.. in which
					// case will be a string
					_value = new Value(ve, _type);
				}
			} else {
				// String value
				_value = new Value(defVal, Value.Binding.DEFAULT);
			}
			_visible = xe.booleanValue("@visible", true);
			_active = xe.booleanValue("@active", true);
			_index = xe.booleanValue("@index", false);
		}
		_description = xe.value("description");
		_instructions = xe.value("instructions");
	}

	protected Node(Node n) {

		_name = n.name();
		_label = n.label();
		_description = n.description();
		_instructions = n.instructions();

		// Include the type, but don't copy it.
		_type = n.type() == null ? null : n.type();
		if (_type != null) {
			// The copy shares the source's data type instance but subscribes its own listener, so
			// changes to that type mark this node modified.
			_currentDataTypeListener = _type.subscribe(new DataTypeListener() {

				public void modified(DataType dt) {
					markModified();
				}
			});
		}

		// Include a copy of the value
		_value = n.value() == null ? null : n.value().copyOf();

		// Include states
		_visible = n.visible();
		_active = n.active();
		_index = n.index();
	}

	public abstract Node parent();

	public abstract String path();

	public String name() {

		return _name;
	}

	public void setName(String name) {

		_name = name;
		markModified();
	}

	public String label() {

		return _label;
	}

	/**
	 * With useLabel set, an empty or null label falls back to the name, e.g. label "" and name
	 * "title" give "title"; with useLabel false the name is returned even when a label exists.
	 */
	public String labelOrName(boolean useLabel) {
		return useLabel ? StringUtil.isEmptyOrNull(_label) ? _name : _label : _name;
	}

	public void setLabel(String label) {

		_label = label;
		markModified();
	}

	public DataType type() {

		return _type;
	}

	public void setDataType(DataType type) {

		// Unsubscribing first stops the old type's changes from marking this node after it is
		// replaced; markModified still runs when the new type is null.
		if (_type != null && _currentDataTypeListener != null) {
			_type.unsubscribe(_currentDataTypeListener);
			_currentDataTypeListener = null;
		}
		_type = type;
		if (_type != null) {
			_currentDataTypeListener = _type.subscribe(new DataTypeListener() {

				public void modified(DataType dt) {
					markModified();
				}
			});
		}
		markModified();
	}

	public String description() {

		return _description;
	}

	public void setDescription(String description) {

		_description = description;
		markModified();
	}

	public String instructions() {

		return _instructions;
	}

	public void setInstructions(String instructions) {

		_instructions = instructions;
		markModified();
	}

	public boolean visible() {

		return _visible;
	}

	public void setVisible(boolean visible) {

		_visible = visible;
		markModified();
	}

	public boolean active() {

		return _active;
	}

	public void setActive(boolean active) {

		_active = active;
		markModified();
	}

	public boolean index() {

		return _index;
	}

	public void setIndex(boolean index) {

		_index = index;
		markModified();
	}

	public Value value() {

		return _value;
	}

	public void setValue(Value value) {

		_value = value;
		markModified();
	}

	/**
	 * Adapts the data type's validation callbacks to this package's report: any event other than
	 * ERROR is recorded as WARNING against the owning node, and the worst event so far is kept for
	 * validate.
	 */
	private static class TypeValidationReport implements arc.mf.dtype.ValidationReport {

		private Node _node;
		private ValidationReport.Event _ve;
		private ValidationReport _vr;

		public TypeValidationReport(Node node, ValidationReport vr) {

			_node = node;
			_ve = null;
			_vr = vr;
		}

		public ValidationReport.Event event() {

			return _ve;
		}

		public void report(arc.mf.dtype.ValidationReport.Event tve, String details) {

			ValidationReport.Event ve;
			if (tve.equals(arc.mf.dtype.ValidationReport.Event.ERROR)) {
				ve = ValidationReport.Event.ERROR;
			} else {
				ve = ValidationReport.Event.WARNING;
			}
			_vr.report(ve, _node, details);
			_ve = ValidationReport.Event.worseCase(_ve, ve);
		}
	}

	/**
	 * A missing name or type is reported as ERROR; with a type present, its definition checks run
	 * through the adapter and their worst event is merged in. Returns null when nothing was
	 * reported.
	 */
	public ValidationReport.Event validate(ValidationReport vr) {

		ValidationReport.Event ve = null;
		if (_name == null) {
			vr.report(ValidationReport.Event.ERROR, this, "Node has no name");
			ve = ValidationReport.Event.ERROR;
		}

		if (_type == null) {
			vr.report(ValidationReport.Event.ERROR, this, "Node has no data type");
			ve = ValidationReport.Event.ERROR;
		} else {

			// Get the data type to validate its internals
			TypeValidationReport tvr = new TypeValidationReport(this, vr);
			_type.validateDefinition(tvr);
			ve = ValidationReport.Event.worseCase(ve, tvr.event());
		}

		return ve;
	}

	public boolean visit(NodeVisitor nv) {
		return nv.visit(this);
	}

	protected abstract void markModified();

	public abstract void save(XmlWriter w);
}
