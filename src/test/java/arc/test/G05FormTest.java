/*
 * Drives forms built from typed field definitions through the widgets they render: text is typed
 * into the generated input boxes and values are set directly. The tests then check the values
 * parsed back, validity at field and form level, the submit listener, the XML the form saves and
 * the baseline used to detect changes. textInputs finds the boxes in document order, so each index
 * follows the order in which fields were added. Typing and clicking go through helpers of
 * G07InputsTest. Each test that attaches the form's GUI to the root panel removes it in a finally
 * block, so a failed assertion does not leave it on the page.
 */
package arc.test;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.FieldGroup;
import arc.gui.form.FieldSet;
import arc.gui.form.FieldSetValueChangedListener;
import arc.gui.form.FieldValidHandler;
import arc.gui.form.FieldValueValidator;
import arc.gui.form.Form;
import arc.gui.form.FormEditMode;
import arc.gui.form.FormItem;
import arc.gui.form.FormSubmitListener;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.BooleanType;
import arc.mf.dtype.DateType;
import arc.mf.dtype.DoubleType;
import arc.mf.dtype.EnumerationType;
import arc.mf.dtype.GeoLongitudeType;
import arc.mf.dtype.GeoRectangleType;
import arc.mf.dtype.IntegerType;
import arc.mf.dtype.ListOfType;
import arc.mf.dtype.StringType;
import arc.mf.dtype.SymbolicValue;
import arc.mf.model.geo.GeoRectangle;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.ui.Widget;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * G05: a typed form built, filled in, validated, submitted and saved.
 */
public class G05FormTest extends ArcTestCase {

	public void testTypedForm() {
		Form form = new Form(FormEditMode.CREATE);
		form.setTitle("Person");
		form.setShowHelp(true);
		Field<String> name = new Field<String>(new FieldDefinition("name", new StringType(), "Name", "The full name", 1, 1));
		// The integer type bounds age to 0 through 150, so the 200 typed below is out of range.
		Field<Integer> age = new Field<Integer>(new FieldDefinition("age", new IntegerType(0, 150), "Age", null, 1, 1));
		Field<Date> born = new Field<Date>(new FieldDefinition("born", DateType.DATE_ONLY, "Born", null, 0, 1));
		Field<Boolean> member = new Field<Boolean>(new FieldDefinition("member", new BooleanType(), "Member", null, 0, 1));
		Field<String> colour = new Field<String>(new FieldDefinition("colour",
				new EnumerationType<String>(new String[] { "red", "green", "blue" }), "Colour", null, 0, 1));
		Field<List<String>> tags = new Field<List<String>>(new FieldDefinition("tags", new ListOfType(new StringType()), "Tags", null, 0, 1));
		form.add(name);
		form.add(age);
		// A group holds nested fields, and the saved XML wraps them in its own element, as the
		// check for the more element shows.
		FieldGroup more = new FieldGroup(new FieldDefinition("more", null, "More", null, 1, 1));
		more.add(born);
		more.add(member);
		more.add(colour);
		more.add(tags);
		form.add(more);
		FieldGroup note = new FieldGroup(new FieldDefinition("note", null, "Note", null, 0, 1));
		// This definition takes seven arguments, with the display name first and the XML name
		// second. The ATTRIBUTE type then saves the value on the note element instead of as a
		// child element.
		Field<String> ref = new Field<String>(new FieldDefinition("Reference", "ref", new StringType(), null, null, 0, 1));
		ref.setXmlType(FormItem.XmlType.ATTRIBUTE);
		note.add(ref);
		form.add(note);

		// A one-element array lets the anonymous listener record which form was submitted.
		final Form[] submitted = { null };
		form.setSubmitOnEnter(true);
		form.setSubmitListener(new FormSubmitListener() {
			@Override
			public void submit(Form f) {
				submitted[0] = f;
			}
		});
		Widget gui = form.gui();
		RootPanel.add(gui);
		try {
			// The mandatory name and age are empty.
			assertFalse(form.valid().valid());

			// Boxes 0 and 1 are name and age, the first two text inputs in document order.
			List<InputElement> in = textInputs(gui.getElement());
			G07InputsTest.type(in.get(0), "Ann Smith");
			assertEquals("Ann Smith", name.value());
			// 200 is above the age type's maximum of 150, so both the field and the form are
			// invalid.
			G07InputsTest.type(in.get(1), "200");
			assertFalse(age.valid().valid());
			assertFalse(form.valid().valid());
			// A value set while the box holds text that does not parse replaces that text.
			G07InputsTest.type(in.get(1), "4x");
			age.setValue(7);
			assertEquals("7", in.get(1).getValue());

			// Date 0 is the epoch; these values are set on the fields directly, not typed into
			// boxes.
			born.setValue(new Date(0));
			member.setValue(Boolean.TRUE);
			colour.setValue("green");
			tags.setValue(Arrays.asList("a", "b"));
			ref.setValue("r1");

			// Enter in the age box takes its text and submits.
			in.get(1).setValue("42");
			// The key press carries Enter as both key code and char code. With submit on Enter
			// set, the asserts after it show that the form reads the box's 42 into age and calls
			// the listener.
			in.get(1).dispatchEvent(Document.get().createKeyPressEvent(false, false, false, false, KeyCodes.KEY_ENTER, KeyCodes.KEY_ENTER));
			assertSame(form, submitted[0]);
			assertEquals(Integer.valueOf(42), age.value());
			assertTrue(form.valid().valid());
			// The form counts as changed because its values now differ from the initial values it
			// started with.
			assertTrue(form.changed());

			XmlStringWriter w = new XmlStringWriter();
			form.save(w);
			// Each check passes the whole XML as its message, so a failure shows what was saved.
			String xml = w.document();
			assertTrue(xml, xml.contains("<name>Ann Smith</name>"));
			assertTrue(xml, xml.contains("<age>42</age>"));
			assertTrue(xml, xml.contains("<more>"));
			assertTrue(xml, xml.contains("<member>true</member>"));
			assertTrue(xml, xml.contains("<colour>green</colour>"));
			// A list saves one element per entry.
			assertTrue(xml, xml.contains("<tags>a</tags><tags>b</tags>"));
			// An attribute is saved under its name, not its display name.
			assertTrue(xml, xml.contains("<note ref=\"r1\""));

			// Saved values become the baseline; a removed field is a change until the next one.
			form.updateInitialValues();
			assertFalse(form.changed());
			form.remove(age);
			assertTrue(form.changed());
			form.updateInitialValues();
			assertFalse(form.changed());
		} finally {
			RootPanel.remove(gui);
		}
	}

	/**
	 * A field added to a group in one column of a two-column form leaves the other column's error
	 * icon following its field; a value listener of the group hears of the new field's value.
	 */
	public void testColumns() {
		Form form = new Form(FormEditMode.CREATE);
		form.setNumberOfColumns(2);
		Field<String> name = form.defineAndAddField("name", new StringType(), "Name", "The full name", 1, 1);
		FieldGroup more = new FieldGroup(new FieldDefinition("more", null, "More", null, 0, 1));
		more.defineAndAddField("a", new StringType(), "A", null, 0, 1);
		form.add(more);
		final FormItem[] changed = { null };
		more.addListener(new FieldSetValueChangedListener() {
			public void updatedFields(FieldSet fs) {
			}

			public void updatedFieldValue(FieldSet fs, FormItem f) {
				changed[0] = f;
			}

			public void updatedFieldState(FieldSet fs, FormItem f, FormItem.Property p) {
			}
		});
		Widget gui = form.gui();
		RootPanel.add(gui);
		try {
			// b is added after the GUI is built, so the form must update what is shown. Setting
			// b's value must reach the group's listener as updatedFieldValue with b itself.
			Field<String> b = more.defineAndAddField("b", new StringType(), "B", null, 0, 1);
			b.setValue("x");
			assertSame(b, changed[0]);
			// Setting and then clearing the mandatory name makes it invalid, and the test expects
			// the error icon, exclamation.png, in the rendered HTML.
			name.setValue("Ann");
			name.setValue(null);
			assertTrue(gui.getElement().getInnerHTML().contains("exclamation.png"));
		} finally {
			RootPanel.remove(gui);
		}
	}

	/**
	 * Custom validators, string bounds, allowed missing values and an optional form.
	 */
	public void testValidationRules() {
		Form form = new Form(FormEditMode.CREATE);
		// The test expects the bounds given to this string type to reject the five-character ABCDE
		// while accepting the two-character codes.
		Field<String> code = form.defineAndAddField("code", new StringType(2, 4, 4), "Code", null, 1, 1);
		code.addValueValidator(new FieldValueValidator<String>() {
			@Override
			public void validate(Field<String> f, FieldValidHandler vh) {
				if (f.value().startsWith("X")) {
					// Exactly one of setInvalid or setValid is called on each run, so the handler
					// always gets an answer.
					vh.setInvalid("no X codes");
				} else {
					vh.setValid();
				}
			}
		});
		code.setValue("X1");
		assertFalse(code.valid().valid());
		code.setValue("A1");
		assertTrue(code.valid().valid());
		code.setValue("ABCDE");
		assertFalse("too long", code.valid().valid());

		code.setValue("A1");
		assertTrue(form.valid().valid());
		// A missing mandatory value may be allowed by the form.
		code.setValue(null);
		assertFalse(form.valid().valid());
		// After missing mandatory values are allowed, validate is called to recompute the result,
		// and the empty code no longer makes the form invalid.
		form.setAllowMissingMandatory(true);
		form.validate();
		assertTrue("a missing value is only a warning now", form.valid().valid());
		form.setAllowMissingMandatory(false);
		// An optional form is valid while empty, but a value that is present is still checked, so
		// X2 fails the custom validator.
		form.setOptional(true);
		assertTrue("an empty optional form", form.valid().valid());
		code.setValue("X2");
		assertFalse(form.valid().valid());
	}

	/**
	 * An optional coordinate emptied has no value, and a form holding one resets.
	 */
	public void testOptionalCoordinate() {
		Form form = new Form(FormEditMode.CREATE);
		Field<Double> lon = form.defineAndAddField("lon", new GeoLongitudeType(), "Longitude", null, 0, 1);
		Field<GeoRectangle> box = form.defineAndAddField("box", new GeoRectangleType(), "Box", null, 0, 1);
		Widget gui = form.gui();
		RootPanel.add(gui);
		try {
			// Index 0 is the longitude box, and indexes 1 to 4 are the rectangle's four sides.
			InputElement in = textInputs(gui.getElement()).get(0);
			G07InputsTest.type(in, "-77.03");
			assertEquals(-77.03, lon.value(), 1e-9);
			// Emptying the box sets the value to null rather than keeping the last number, and an
			// empty optional field is valid.
			G07InputsTest.type(in, "");
			assertNull(lon.value());
			assertTrue(form.valid().valid());
			// Emptied after an entry out of range, it is valid again.
			G07InputsTest.type(in, "200");
			assertFalse(form.valid().valid());
			G07InputsTest.type(in, "");
			assertTrue(form.valid().valid());
			// A rectangle whose four sides are emptied has no value.
			List<InputElement> sides = textInputs(gui.getElement());
			String[] vs = { "10", "20", "-10", "-20", "", "", "", "" };
			for (int i = 0; i < vs.length; i++) {
				// i % 4 maps the eight entries onto sides 1 to 4 twice. The first pass fills them
				// with 10, 20, -10 and -20, and the second empties each one; for example, i = 5
				// types the empty string into side 2.
				G07InputsTest.type(sides.get(1 + i % 4), vs[i]);
			}
			assertNull(box.value());
			G07InputsTest.type(in, "-77.03");
			// Reset after a typed longitude returns the field to its initial state: no value and
			// an empty box.
			form.reset();
			assertNull(lon.value());
			assertEquals("", in.getValue());
		} finally {
			RootPanel.remove(gui);
		}
	}

	/**
	 * A symbolic double is shown again, and a typed list value is removed without a selected row.
	 */
	public void testSymbolAndListRemove() throws Throwable {
		Form form = new Form(FormEditMode.CREATE);
		// The restriction XML gives this double the symbol none, which the field accepts as a
		// SymbolicValue and shows in its box as text.
		Field<Object> d = form.defineAndAddField("d", new DoubleType(XmlDoc.parse("<e><restriction base='double'>"
				+ "<symbol><value>none</value></symbol></restriction></e>").element("e")), "D", null, 0, 1);
		d.setValue(new SymbolicValue("none"));
		Field<List<String>> tags = form.defineAndAddField("tags", new ListOfType(new StringType()), "Tags", null, 0, 1);
		tags.setValue(Arrays.asList("a", "b"));
		Widget gui = form.gui();
		RootPanel.add(gui);
		try {
			List<InputElement> in = textInputs(gui.getElement());
			assertEquals("none", in.get(0).getValue());
			// Typing b into the list's input names the entry to remove. Every remove.png image
			// found is then clicked, and only b is expected to go.
			G07InputsTest.type(in.get(1), "b");
			NodeList<Element> imgs = gui.getElement().getElementsByTagName("img");
			for (int i = 0; i < imgs.getLength(); i++) {
				if (imgs.getItem(i).getAttribute("src").endsWith("remove.png")) {
					G07InputsTest.click(imgs.getItem(i), 2);
				}
			}
			assertEquals(Arrays.asList("a"), tags.value());
		} finally {
			RootPanel.remove(gui);
		}
	}

	/**
	 * Collects the input elements whose type is text, ignoring case, in the order
	 * getElementsByTagName returns them, which is document order; other input types are skipped.
	 */
	private static List<InputElement> textInputs(Element root) {
		NodeList<Element> es = root.getElementsByTagName("input");
		List<InputElement> l = new java.util.ArrayList<InputElement>();
		for (int i = 0; i < es.getLength(); i++) {
			InputElement ie = InputElement.as(es.getItem(i));
			if ("text".equalsIgnoreCase(ie.getType())) {
				l.add(ie);
			}
		}
		return l;
	}
}
