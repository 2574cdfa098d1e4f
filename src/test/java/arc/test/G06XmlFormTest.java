/*
 * Builds forms from an element definition, from an instance document, and from a layout template,
 * attaches their GUI to the root panel, then looks fields up by name. Values are set directly or
 * typed into the rendered inputs, and each test checks validity and the XML that save writes. The
 * finally blocks detach the GUI so later tests start with an empty page.
 */
package arc.test;

import arc.gui.form.Field;
import arc.gui.form.FieldGroup;
import arc.gui.form.Form;
import arc.gui.form.FormEditMode;
import arc.gui.form.FormItem;
import arc.gui.form.template.XmlFormTemplate;
import arc.gui.form.xml.XmlForm;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.IntegerType;
import arc.mf.dtype.StringType;
import arc.mf.xml.defn.Element;

import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.ui.Widget;

/**
 * G06: forms generated from a definition and from a layout template.
 */
public class G06XmlFormTest extends ArcTestCase {

	public void testFormFromDefinition() throws Throwable {
		Element de = new Element(XmlDoc.parse("<element name=\"person\" type=\"document\">"
				+ "<attribute name=\"id\" type=\"string\" min-occurs=\"0\"/>"
				+ "<element name=\"name\" type=\"string\" min-occurs=\"1\" max-occurs=\"1\"><description>Full name</description></element>"
				+ "<element name=\"age\" type=\"integer\" min-occurs=\"0\" max-occurs=\"1\">"
				+ "<restriction base=\"integer\"><minimum>0</minimum><maximum>150</maximum></restriction></element>"
				+ "<element name=\"kind\" type=\"string\" min-occurs=\"0\" max-occurs=\"1\"><value as=\"constant\">adult</value></element>"
				+ "<element name=\"address\" type=\"document\" min-occurs=\"0\" max-occurs=\"1\">"
				+ "<element name=\"city\" type=\"string\" max-occurs=\"1\"/></element>"
				+ "</element>").element("element"));
		Form f = XmlForm.formFor(FormEditMode.CREATE, de, true, null, null, false);
		Widget gui = f.gui();
		RootPanel.add(gui);
		try {
			// The id attribute becomes a field of XML type attribute, so save writes it as an
			// attribute, not an element.
			Field<String> id = field(f, "id");
			assertEquals(FormItem.XmlType.ATTRIBUTE, id.xmlType());
			Field<String> name = field(f, "name");
			assertTrue(name.definition().type() instanceof StringType);
			assertTrue(name.mandatory());
			assertEquals("Full name", name.description());
			Field<Integer> age = field(f, "age");
			assertEquals(150, ((IntegerType) age.definition().type()).maximum());
			Field<String> kind = field(f, "kind");
			// A value given as constant fills the field and makes it read-only in create mode.
			assertEquals("adult", kind.value());
			assertTrue(kind.isReadOnly(FormEditMode.CREATE));
			FieldGroup address = (FieldGroup) f.fieldByName("address");
			assertNotNull(address.fieldByName("city"));

			// Invalid first because the mandatory name is empty; then age 151 breaks the maximum
			// of 150, and age 30 makes the form valid.
			assertFalse(f.valid().valid());
			name.setValue("Bo");
			age.setValue(151);
			assertFalse(f.valid().valid());
			age.setValue(30);
			assertTrue(f.valid().valid());
			XmlStringWriter w = new XmlStringWriter();
			f.save(w);
			// The expected text needs name, age and kind written next to each other in definition
			// order.
			assertTrue(w.document(), w.document().contains("<name>Bo</name><age>30</age><kind>adult</kind>"));
		} finally {
			RootPanel.remove(gui);
		}
	}

	public void testFormFromTemplate() throws Throwable {
		XmlFormTemplate t = new XmlFormTemplate(null, XmlDoc.parse("<form>"
				+ "<style name=\"caption\"><font-size>14</font-size></style>"
				+ "<vertical spacing=\"3\">"
				+ "<label style=\"caption\">Person</label>"
				+ "<text>Enter the name</text>"
				+ "<horizontal>"
				+ "<field width=\"150\"><xelement xpath=\"person/name\"><definition>"
				+ "<element name=\"name\" type=\"string\" min-occurs=\"1\" max-occurs=\"1\"/></definition></xelement></field>"
				+ "<field><xelement xpath=\"person/age\"><definition>"
				+ "<element name=\"age\" type=\"integer\" min-occurs=\"0\" max-occurs=\"1\"/></definition></xelement></field>"
				+ "<xelement xpath=\"person/home\"><field><xelement xpath=\"city\"><definition>"
				+ "<element name=\"city\" type=\"string\" min-occurs=\"0\" max-occurs=\"1\"/></definition></xelement></field></xelement>"
				+ "</horizontal></vertical></form>").element("form"));
		// The GUI is built from the template before the form is read from it.
		BaseWidget gui = t.gui();
		RootPanel.add(gui);
		try {
			Form f = t.form();
			FieldGroup person = (FieldGroup) f.fieldByName("person");
			// The group person/home nests in the fields' group person.
			assertEquals(3, person.numberOfFields());
			assertFalse(f.valid().valid());

			NodeList<com.google.gwt.dom.client.Element> ins = gui.element().getElementsByTagName("input");
			// Inputs come in template order, so items 0, 1 and 2 are name, age and city; the first
			// field's width 150 shows as an inline style.
			assertEquals(3, ins.getLength());
			assertEquals("150px", ins.getItem(0).getStyle().getWidth());
			// type sets the value and fires change, as a user edit would, so the form's fields
			// take the text.
			G07InputsTest.type(ins.getItem(0), "Ann");
			G07InputsTest.type(ins.getItem(1), "7");
			G07InputsTest.type(ins.getItem(2), "Oslo");
			assertTrue(f.valid().valid());
			XmlStringWriter w = new XmlStringWriter();
			f.save(w);
			// person/name, person/age and person/home, with city relative to home, all nest under
			// one person element.
			assertTrue(w.document(), w.document().contains("<person><name>Ann</name><age>7</age><home><city>Oslo</city></home></person>"));

			assertTrue(gui.element().getInnerText().contains("Enter the name"));
			// The label takes the named style.
			NodeList<com.google.gwt.dom.client.Element> ds = gui.element().getElementsByTagName("div");
			com.google.gwt.dom.client.Element caption = null;
			// Keeps the last div whose text is exactly Person; in document order a nested div
			// comes after the one around it, so the innermost match wins.
			for (int i = 0; i < ds.getLength(); i++) {
				if ("Person".equals(ds.getItem(i).getInnerText())) {
					caption = ds.getItem(i);
				}
			}
			assertEquals("14px", G03StyleTest.computed(caption, "font-size"));
		} finally {
			RootPanel.remove(gui);
		}
		// Containers may be empty.
		assertNotNull(new XmlFormTemplate(XmlDoc.parse("<form><vertical/><xelement xpath=\"note\"/></form>").element("form")).gui());
	}

	/**
	 * A form of an instance saves its attributes back as attributes.
	 */
	public void testFormFromInstance() throws Throwable {
		// Built from the instance alone; the saved text must keep isbn as an attribute and title
		// as a child element.
		Form f = XmlForm.formFor(XmlDoc.parse("<shelf><book isbn=\"0-19\"><title>Emma</title></book></shelf>"));
		XmlStringWriter w = new XmlStringWriter();
		f.save(w);
		assertTrue(w.document(), w.document().contains("<book isbn=\"0-19\"><title>Emma</title></book>"));
	}

	/**
	 * The cast is unchecked: the caller's T must match the field's data type, or the failure shows
	 * only when the value is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Field<T> field(Form f, String name) {
		return (Field<T>) f.fieldByName(name);
	}
}
