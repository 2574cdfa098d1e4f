/*
 * Describes a metadata definition used as a namespace template, with three extra settings: a scope
 * (ALL, SELF or DESCENDANTS), a binding (CONSTANT or DEFAULT) and an optional XML block of
 * template values. The public constructor wraps an existing definition and applies the enum
 * defaults. The XML constructors split the @type value into a namespace part and a name part,
 * build the element tree from the definition child, and parse scope and binding from strings.
 */
package arc.mf.model.asset.namespace.template;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.xml.defn.Element;

public class NamespaceTemplate extends MetadataDefinition {

	public enum Scope {

		ALL, SELF, DESCENDANTS;

		/**
		 * Matches names case-insensitively. A null value yields SELF, which differs from
		 * defaultValue() (ALL). An unrecognised string yields null rather than throwing.
		 */
		public static Scope scope(String value) {
			if (value == null) {
				return Scope.SELF;
			}
			Scope[] scs = values();
			for (Scope sc : scs) {
				if (sc.name().equalsIgnoreCase(value)) {
					return sc;
				}
			}
			return null;
		}

		public static Scope defaultValue() {
			return ALL;
		}
	}

	public enum Binding {

		CONSTANT, DEFAULT;

		/**
		 * A null value yields DEFAULT. A string that matches no name yields null, so a template
		 * built from such a string holds a null binding.
		 */
		public static Binding binding(String value) {
			if (value == null) {
				return DEFAULT;
			}
			Binding[] bs = values();
			for (Binding b : bs) {
				if (b.name().equalsIgnoreCase(value)) {
					return b;
				}
			}
			return null;
		}

		public static Binding defaultValue() {
			return DEFAULT;
		}

	}

	private Scope _scope;
	private Binding _binding;

	private XmlElement _templateValues;

	/**
	 * The parent is null, and requirement, scope and binding start at their enum defaults, so the
	 * scope here is ALL.
	 */
	public NamespaceTemplate(MetadataDefinition md) throws Throwable {
		super(null, md.namespace(), md.type(), md.root());
		setRequirement(Requirement.defaultValue());
		setScope(Scope.defaultValue());
		setBinding(Binding.defaultValue());
	}

	protected NamespaceTemplate(XmlElement me) throws Throwable {
		this(me, null, null, null);
	}

	protected NamespaceTemplate(XmlElement me, String scope, String binding, String requirement) throws Throwable {
		super(null, new MetadataNamespaceRef(MetadataDocument.namespacePart(me.value("@type"))),
				MetadataDocument.namePart(me.value("@type")), new Element(null, me.element("definition")));
		setRequirement(Requirement.requirement(requirement == null
				? me.stringValue("@requirement", "mandatory") : requirement));
		setScope(Scope.scope(scope));
		setBinding(Binding.binding(binding));
	}

	public Scope scope() {
		return _scope;
	}

	public void setScope(Scope scope) {
		_scope = scope;
	}

	public Binding binding() {
		return _binding;
	}

	public void setBinding(Binding binding) {
		_binding = binding;
	}

	public XmlElement templateValues() {
		return _templateValues;
	}

	public void setTemplateValues(XmlElement templateValues) {
		_templateValues = templateValues;
	}
}
