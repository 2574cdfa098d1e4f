/*
 * Builds GUI forms from XML element definitions and from parsed XML element instances. On the
 * definition path, each attribute becomes an attribute-typed Field, each element with sub-nodes
 * becomes a FieldGroup filled recursively by addMembers, and each leaf becomes a Field. A leaf's
 * Field comes from the optional custom provider, or is built and then seeded by setValue.
 * Consecutive siblings with the same name share one FieldDefinition. The instance path builds a
 * read-only form in which every field uses ConstantType.DEFAULT, occurs once, and takes its value
 * straight from the document.
 */
package arc.gui.form.xml;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.FieldGroup;
import arc.gui.form.FieldSet;
import arc.gui.form.Form;
import arc.gui.form.FormEditMode;
import arc.gui.form.FormItem;
import arc.mf.client.xml.XmlAttribute;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.ConstantType;
import arc.mf.xml.defn.Attribute;
import arc.mf.xml.defn.Element;
import arc.mf.xml.defn.Node;
import arc.mf.xml.defn.Value;

import java.util.List;

public class XmlForm {

	/**
	 * A filter for elements and attributes
	 * 
	 * Return 'true' if the children should appear on the form.
	 */
	public interface Filter {
		/**
		 * Only the direct children of the root in addMembersToForm pass through the filter.
		 * Returning false drops that element together with its whole subtree, and nested groups
		 * are built without the filter.
		 */
		boolean add(Element e);
		boolean add(Attribute a);
	}
	
	public interface CustomFormItemProvider<T> {
		/**
		 * Returning null falls back to a default Field. A field that is returned is added as it
		 * is, without setValue seeding.
		 */
		Field<T> formItem(Element e);
	}
	
	/**
	 * Defaults are: constant fields honoured, no filter, no custom provider, labels off, and
	 * CREATE mode.
	 */
	public static Form formFor(Element de) {
		return formFor(de, true, null, null, false);
	}
	
	public static Form formFor(FormEditMode mode, Element de) {
		return formFor(mode, de, true, null, null, false);
	}
	
	public static Form formFor(Element de, Filter filter) {
		return formFor(de, true, filter, null, false);
	}
	
	public static Form formFor(Element de, CustomFormItemProvider<?> cfip) {
		return formFor(de, true, null, cfip, false);
	}
	
	public static Form formFor(Element de, boolean honourConstantFields) {
		return formFor(de, honourConstantFields, null, null, false);
	}
	
	public static Form formFor(Element de, boolean honourConstantFields, Filter filter, CustomFormItemProvider<?> cfip, boolean useLabel) {
		return formFor(FormEditMode.CREATE, de, honourConstantFields, filter, cfip, useLabel);
	}
	
	/**
	 * The members go straight onto the new form; the null field definition means no enclosing
	 * group is described.
	 */
	public static Form formFor(FormEditMode mode, Element de, boolean honourConstantFields, Filter filter, CustomFormItemProvider<?> cfip, boolean useLabel) {
		Form f = new Form(mode);
		addMembersToForm(f, de, honourConstantFields,  null, filter, cfip, useLabel);
		return f;
		
	}
	
	public static FormItem<?> addToForm(Form f, Element de) {
		return addToForm(f, de, true);
	}
	
	public static FormItem<?> addToForm(Form f, Element de, boolean honourConstantFields) {
		return addToForm(f, de, honourConstantFields, null, false);

	}
	
	public static FormItem<?> addToForm(Form f, Element de, boolean honourConstantFields, CustomFormItemProvider<?> cfip, boolean useLabel) {
		// The label is passed only when useLabel is set; otherwise null goes in its place.
		FieldDefinition fd = new FieldDefinition(useLabel ? de.label() : null, de.name(), de.type(), de.description(), de.instructions(), de.minOccurs(), de.maxOccurs());
		if(de.hasSubNodes()){
			FieldGroup fg = new FieldGroup(fd);
			addMembers(fg, de, honourConstantFields, cfip, useLabel);
			f.add(fg);
			return fg;
		} else {
			Field<?> fld = null;
			if(cfip != null){
				fld = cfip.formItem(de);
			}
			if(fld == null){
				fld = new Field<Void>(fd);
				setValue(fld, de, honourConstantFields);
			}
			f.add(fld);
			return fld;
		}
	}
	
	public static FormItem<?> addMembersToForm(Form f, Element de, boolean honourConstantFields) {
		return addMembersToForm(f, de, honourConstantFields, null, null, null, false);
	}
	
	public static FormItem<?> addMembersToForm(Form f, Element de, boolean honourConstantFields, FieldDefinition fieldDef, Filter filter, CustomFormItemProvider<?> cfip, boolean useLabel) {
	
		// The returned group carries fieldDef and is linked to the form. The attributes and
		// elements below are added to f itself, not to this group.
		FieldGroup fi = new FieldGroup(fieldDef);
		fi.setForm(f);
		List<Attribute> attrs = de.attributes();
		if (attrs != null) {
			for (Attribute a : attrs) {
				if(filter != null && !filter.add(a)){
					continue;
				}
				// An attribute keeps its own minOccurs but is capped at one occurrence.
				FieldDefinition fd = new FieldDefinition(useLabel ? a.label() : null, a.name(), a.type(), a.description(), a.instructions(), a.minOccurs(), 1);
				Field<?> af = new Field<Void>(fd);
				af.setXmlType(FormItem.XmlType.ATTRIBUTE);
				// A hidden attribute is still added and seeded, so its value stays on the form.
				if(!a.visible()){
					af.setVisible(false);
				}
				setValue(af, a, honourConstantFields);
				f.add(af);
			}
		}
		
		List<Element> eles = de.elements();
		if (eles != null) {
			FieldDefinition pfd = null;
			for (Element se : eles) {
				
				// An inactive element is kept only when it has a value; setValue then makes its
				// field read-only.
				boolean add = se.active() || se.value() != null;
				if(add && filter != null){
					add = filter.add(se);
				}
				if(add){
					FieldDefinition fd = null;
					// Only the previous kept sibling is compared. For siblings a, a, b, the second
					// a reuses the first a's definition and b gets a new one.
					if (pfd != null && se.name().equals(pfd.name())) {
						fd = pfd;
					}
				
					if (fd == null) {
						fd = new FieldDefinition(useLabel ? se.label() : null, se.name(), se.type(), se.description(), se.instructions(), se.minOccurs(),
								se.maxOccurs());
					}
					if (se.hasSubNodes()) {
						FieldGroup fg = new FieldGroup(fd);
						// Nested groups are built with the caller's honourConstantFields and
						// custom provider.
						addMembers(fg, se, honourConstantFields, cfip, useLabel);
						f.add(fg);
	
					} else {
						
						Field<?> ef = null;
						if(cfip != null){
							ef = cfip.formItem(se);
						}
						if(ef == null){
							ef = new Field<Void>(fd);
							setValue(ef, se, honourConstantFields);
						}
						f.add(ef);
					}
					// pfd moves only for kept elements. For a, x, a with x filtered out, the two a
					// elements still share one definition.
					pfd = fd;
				}
			}
		}
		return fi;
	}
	
	public static void addMembers(FieldSet fs, Element de, boolean useLabel) {
		addMembers(fs, de, true, useLabel);
	}

	public static void addMembers(FieldSet fs, Element de, boolean honourConstantFields, boolean useLabel) {
		addMembers(fs, de, honourConstantFields, null, useLabel);
	}
	
	public static void addMembers(FieldSet fs, Element de, boolean honourConstantFields, CustomFormItemProvider<?> cfip, boolean useLabel) {
		List<Attribute> attrs = de.attributes();
		if (attrs != null) {
			for (Attribute a : attrs) {
				FieldDefinition fd = new FieldDefinition(useLabel ? a.label() : null, a.name(), a.type(), a.description(), a.instructions(), a.minOccurs(), 1);
				
			
				Field<?> af = new Field<Void>(fd);
				af.setXmlType(FormItem.XmlType.ATTRIBUTE);
				setValue(af, a, honourConstantFields);
				fs.add(af);
			}
		}

		List<Element> eles = de.elements();
		if (eles != null) {
			FieldDefinition pfd = null;
			for (Element se : eles) {
				FieldDefinition fd = null;
				if (pfd != null && se.name().equals(pfd.name())) {
					fd = pfd;
				}
				if (fd == null) {
					fd = new FieldDefinition(useLabel ? se.label() : null, se.name(), se.type(), se.description(), se.instructions(), se.minOccurs(), se.maxOccurs());
				}
				if (se.hasSubNodes()) {
					FieldGroup fg = new FieldGroup(fd);
					addMembers(fg, se, honourConstantFields, useLabel);
					fs.add(fg);

				} else {
					Field<?> ef = null;
					if(cfip != null){
						ef = cfip.formItem(se);
					}
					if(ef == null){				
						ef = new Field<Void>(fd);
						setValue(ef, se, honourConstantFields);
					}
					fs.add(ef);
				}
				pfd = fd;
			}
		}
		// An element with its own value gets an extra unnamed field, occurring exactly once,
		// holding that value after its children.
		if (de.hasValue()) {
			FieldDefinition fd = new FieldDefinition(null, de.type(), de.description(), de.instructions(), 1, 1);
	
			Field<?> ef = new Field<Void>(fd);
			setValue(ef, de, honourConstantFields);
			fs.add(ef);
		}
	}
	
	private static void setValue(Field<?> f, Node n) {
		setValue(f, n, true);
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	private static void setValue(Field f, Node n, boolean honourConstantFields) {
		Value v = n.value();
		if (v == null) {
			return;
		}
		if (v.binding().constant() && honourConstantFields) {
			f.setReadOnly();
		}
		// An active node copies its value even when that value is null. An inactive node is seeded
		// only when it holds a non-null value.
		if (n.active()) {
			f.setInitialValue(v.value());
		} else {
			if (v.value() != null) {
				f.setInitialValue(v.value());
				f.setReadOnly();
			}
		}
	}

	public static Form formFor(XmlElement xe) {
		// A null element yields an empty read-only form.
		Form f = new Form(FormEditMode.READ_ONLY);
		if(xe != null){
			addMembersToForm(f, xe);
		}
		return f;
	}
	
	
	@SuppressWarnings({"unchecked","rawtypes"})
	public static void addMembersToForm(Form f, XmlElement xe){
		List<XmlAttribute> attrs = xe.attributes();
		if(attrs != null){
			for(XmlAttribute a : attrs){
				FieldDefinition fd = new FieldDefinition(a.name(), ConstantType.DEFAULT, null, null, 1, 1);
				Field af = new Field<>(fd);
				af.setXmlType(FormItem.XmlType.ATTRIBUTE);
				af.setInitialValue(a.value());
				f.add(af);
			}
		}
		List<XmlElement> eles = xe.elements();
		if(eles != null){
			for(XmlElement se : eles){
				FieldDefinition fd = new FieldDefinition(se.name(), ConstantType.DEFAULT, null, null, 1,1);
				// An element with child elements becomes a recursive group, and any own text value
				// it has is not shown.
				if(se.hasElements()){
					FieldGroup fg = new FieldGroup(fd);
					addMembers(fg, se);
					f.add(fg);
					
				} else {
					// A leaf that has attributes becomes a group holding its attribute fields. Its
					// value field is added last and reuses the same definition, so it carries the
					// element's name.
					if(se.hasAttributes()){
						FieldGroup fg = new FieldGroup(fd);
						addAttributes(fg, se);
						if(se.value() != null){
							Field ef = new Field<>(fd);
							ef.setValue(se.value());
							fg.add(ef);
						}
						f.add(fg);
					} else {
						Field ef = new Field<>(fd);
						ef.setValue(se.value());
						f.add(ef);
					}
				}
			}
		}
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	private static void addAttributes(FieldSet fs, XmlElement de){
		List<XmlAttribute> attrs = de.attributes();
		if (attrs != null) {
			for (XmlAttribute a : attrs) {
				FieldDefinition fd = new FieldDefinition(a.name(), ConstantType.DEFAULT, null, null, 1, 1);
				Field af = new Field<>(fd);
				af.setXmlType(FormItem.XmlType.ATTRIBUTE);
				af.setInitialValue(a.value());
				fs.add(af);
			}
		}
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	public static void addMembers(FieldSet fs, XmlElement de) {
		// Attributes are added before child elements, so they appear first in the set.
		addAttributes(fs, de);
		
		List<XmlElement> eles = de.elements();
		if (eles != null) {
			for (XmlElement se : eles) {
				FieldDefinition fd = new FieldDefinition(se.name(), ConstantType.DEFAULT, null, null, 1, 1);
				if (se.hasElements()) {
					FieldGroup fg = new FieldGroup(fd);
					addMembers(fg, se);
					fs.add(fg);
				} else {
					if(se.hasAttributes()){
						FieldGroup fg = new FieldGroup(fd);
						addAttributes(fg, se);
						if(se.value() != null){
							Field ef = new Field<>(fd);
							ef.setValue(se.value());
							fg.add(ef);
						}
						fs.add(fg);
					} else {
						Field ef = new Field<>(fd);
						ef.setInitialValue(se.value());
						fs.add(ef);
					}
				}
			}

		}
	}
}
