/*
 * Tests that a service's argument definition, got by resolving a ServiceRef, gives a form whose
 * saved values become that service's arguments. The first test checks type.create's definition,
 * fills a form built from it, and calls type.create with the form's XML. It then builds a second
 * form from type.describe to name the new type and reads its description and extension back. The
 * second test checks that a service without arguments has a null definition and that an unknown
 * name resolves to null when not-found is ignored.
 */
package arc.test;

import java.util.List;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.xml.XmlForm;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.service.ServiceRef;
import arc.mf.object.ObjectRef;
import arc.mf.xml.defn.Element;

/**
 * M04: a service is described (system.service.describe), a form is built from its argument
 * definition, and the values entered in it run the service.
 */
public class M04ServiceFormTest extends ArcTestCase {

	/**
	 * The cast is unchecked, so it holds only for fields that take string values, as every field
	 * this test fills does.
	 */
	@SuppressWarnings("unchecked")
	private static void enter(Form f, String name, String value) {
		((Field<String>) f.fieldByName(name)).setValue(value);
	}

	/**
	 * Saves the form's current values as XML; the document this returns is passed as the args of a
	 * service call.
	 */
	private static String args(Form f) {
		XmlStringWriter w = new XmlStringWriter();
		f.save(w);
		return w.document();
	}

	public void testDescribeFormAndCall() {
		withSession(() -> new ServiceRef("type.create").resolve(create -> {
			Element d = create.definition();
			List<Element> as = d.elements();
			assertEquals("type.create", create.name());
			assertEquals("Creates a MIME type.", create.description());
			assertEquals(3, as.size());
			assertEquals(1, as.get(0).minOccurs());
			assertEquals(Integer.MAX_VALUE, as.get(2).maxOccurs());
			Form f = XmlForm.formFor(d);
			f.gui();
			// The type is required.
			assertFalse(f.valid().valid());
			// The time suffix gives each run a new MIME type, so type.create never meets one left
			// by an earlier run.
			String t = "application/x-m04-" + System.currentTimeMillis();
			enter(f, "type", t);
			enter(f, "description", "Made from a form");
			enter(f, "extension", "m04");
			assertTrue(f.valid().valid());
			// type.describe is resolved only once type.create's call has completed, so the type it
			// is asked about exists.
			new ServiceRef("type.create").call(args(f)).then(r -> new ServiceRef("type.describe").resolve(describe -> {
				Form df = XmlForm.formFor(describe.definition());
				enter(df, "type", t);
				// The reply is reduced to one string, the description followed by the extension in
				// brackets, giving "Made from a form (m04)".
				new ServiceRef("type.describe").call(args(df), (xe, outputs) -> xe.value("type/description") + " ("
						+ xe.value("type/extension") + ")").then(s -> {
							assertEquals("Made from a form (m04)", s);
							finishTest();
						});
			}));
		}));
	}

	public void testUndefinedAndUnknownServices() {
		withSession(() -> new ServiceRef("system.request.status").resolve(status -> {
			// A service without an argument definition has none.
			assertEquals("system.request.status", status.name());
			assertNull(status.definition());
			new ServiceRef("no.such.service").resolve(none -> {
				assertNull(none);
				finishTest();
			}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
		}));
	}
}
