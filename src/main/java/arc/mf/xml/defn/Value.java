/*
 * Holds a definition value with its binding, either parsed from XML through a data type or built
 * directly.
 */
package arc.mf.xml.defn;

import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.DataType;

public class Value {

	public static enum Binding {

		DEFAULT, CONSTANT, VALUE;

		/**
		 * Looks up the name, ignoring case; returns null when nothing matches.
		 */
		public static Binding binding(String value) {

			Binding[] bs = values();
			for (Binding b : bs) {
				if (b.name().equalsIgnoreCase(value)) {
					return b;
				}
			}
			return null;
		}

		public boolean constant() {
			switch (this) {
			case CONSTANT:
				return true;
			default:
				return false;
			}
		}
	}

	private Binding _binding;
	private Object _value;

	public Value(Object value, Binding b) {
		_binding = b;
		_value = value;
	}

	public Value(XmlElement ve, DataType type) throws Throwable {

		// Only "constant" in any case selects CONSTANT; a missing @as or any other text, "value"
		// included, gives DEFAULT.
		String as = ve.stringValue("@as", "default");
		if (as.equalsIgnoreCase("default")) {
			_binding = Binding.DEFAULT;
		} else if (as.equalsIgnoreCase("constant")) {
			_binding = Binding.CONSTANT;
		} else {
			_binding = Binding.DEFAULT;
		}

		try {
			// If the conversion throws, including when type is null, the raw element text is kept.
			_value = type.value(ve.value());
		} catch (Throwable t) {
			_value = ve.value();
		}
	}

	public Binding binding() {
		return _binding;
	}

	public Object value() {
		return _value;
	}

	public Value copyOf() {
		return new Value(value(), binding());
	}

	@Override
	public String toString() {
		if (_value == null) {
			return "null";
		}
		return _value.toString();
	}
}
