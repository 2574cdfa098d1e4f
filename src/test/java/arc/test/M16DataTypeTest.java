/*
 * Tests data types four ways. First, every registry type is built both bare and from an element,
 * and each definition element's type accepts and refuses sample values. Second, restrictions
 * written by one type are read back by another. Third, a form built from DEFINITION validates a
 * field. Fourth, dynamic enumerations are retrieved as one asynchronous chain: dictionary, then
 * entities and encodings, then providers, then stores. Each step starts the next from its handler,
 * and only the last step calls finishTest, so a step that never answers leaves the test
 * unfinished.
 */
package arc.test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.xml.XmlForm;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.object.action.ActionMessageResponse;
import arc.mf.client.util.ActionListener;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.DataType;
import arc.mf.dtype.DataTypeRegistry;
import arc.mf.dtype.DateType;
import arc.mf.dtype.DomainProviderDataSource;
import arc.mf.dtype.DoubleType;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.dtype.IntegerType;
import arc.mf.dtype.StringType;
import arc.mf.dtype.ValidationHandler;
import arc.mf.model.asset.model.AssetModelEntityEnumDataSource;
import arc.mf.model.asset.model.AssetModelEntityRef;
import arc.mf.model.asset.store.DataStoreEnumDataSource;
import arc.mf.model.asset.store.DataStoreRef;
import arc.mf.model.dictionary.Dictionary;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.model.dictionary.Term;
import arc.mf.model.dictionary.TermRef;
import arc.mf.model.system.CharacterEncodingEnumDataSource;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.xml.defn.Element;

import com.google.gwt.user.client.Command;

/**
 * M16: data types from the registry and from a definition, their validation and formats, a form
 * of them, and the dynamic enumerations loaded from the stand-in.
 */
public class M16DataTypeTest extends ArcTestCase {

	/**
	 * Parsed separately by two tests, so both see the same restrictions: count allows 1 to 10,
	 * when is a date without time, colour lists two values, and code must be three capital
	 * letters.
	 */
	private static final String DEFINITION = "<definition name='m16'>"
			+ "<element name='mail' type='email-address'/>"
			+ "<element name='count' type='integer'><restriction base='integer'><minimum>1</minimum><maximum>10</maximum></restriction></element>"
			+ "<element name='when' type='date'><restriction base='date'><time>false</time></restriction></element>"
			+ "<element name='colour' type='enumeration'><restriction base='enumeration'><value>red</value><value>green</value></restriction></element>"
			+ "<element name='code' type='string'><restriction base='string'><pattern>^[A-Z]{3}$</pattern></restriction></element>"
			+ "<element name='id' type='citeable-id'/><element name='home' type='url'/><element name='ok' type='boolean'/>"
			+ "<element name='ratio' type='double'/></definition>";

	/**
	 * The element's type, then valid and invalid values, per element.
	 */
	private static final String[][] VALUES = { { "mail", "someone@example.org", "someone@example" },
			{ "count", "10", "11" }, { "count", "1", "one" }, { "when", "12-Mar-2020", "yesterday" },
			{ "colour", "GREEN", "blue" }, { "code", "ABC", "AB1" }, { "id", "1.2.3", "1.2.x" },
			{ "id", "1.2", "1..2" }, { "home", "https://example.org", "example.org" }, { "ratio", "0.5", "half" },
			{ "ok", "YES", "maybe" } };

	/**
	 * The type must answer before validate returns. Otherwise valid[0] is still null and the
	 * unboxing at the return throws NullPointerException.
	 */
	private static boolean valid(DataType t, Object v) {
		final Boolean[] valid = new Boolean[1];
		t.validate(v, new ValidationHandler() {
			@Override
			public void valid(Object value) {
				valid[0] = true;
			}

			@Override
			public void invalid(Object value, String reason) {
				valid[0] = false;
			}
		});
		return valid[0];
	}

	public void testEveryTypeValidatesAndFormats() throws Throwable {
		// The registry must list exactly 24 type names; adding or removing a type changes this
		// count.
		assertEquals(24, DataTypeRegistry.types().size());
		for (String name : DataTypeRegistry.types()) {
			assertNotNull(name, DataTypeRegistry.instantiate(name));
			// Each name is also built from a minimal element with no restriction, so every type
			// must accept a definition without one.
			assertNotNull(name, DataTypeRegistry.instantiate(name, XmlDoc.parse("<element name='x' type='" + name + "'/>").element("element")));
		}
		Element def = new Element(XmlDoc.parse(DEFINITION).element("definition"));
		// Each row names a path, then one value that must pass and one that must fail. For count,
		// "10" passes at the maximum, "11" fails above it, and "one" fails as not an integer.
		// "GREEN" passing shows colour is expected to match its listed values regardless of case.
		for (String[] v : VALUES) {
			DataType t = def.findByPath(v[0]).type();
			assertTrue(v[1], valid(t, v[1]));
			assertFalse(v[2], valid(t, v[2]));
		}
		DataType when = def.findByPath("when").type();
		// Because when has time set to false, it formats the parsed date without a clock part. The
		// default date type adds 00:00:00 to the same date.
		Date d = (Date) when.value("12-Mar-2020");
		assertEquals("12-Mar-2020", when.formatForServer(d));
		assertEquals("12-Mar-2020 00:00:00", DateType.DEFAULT.formatForServer(d));
		assertEquals("7", def.findByPath("count").type().formatForClient(7));
		assertEquals(Double.NEGATIVE_INFINITY, DoubleType.DEFAULT.value("-Infinity"));
	}

	/**
	 * Restrictions that a type saves read back the same: a zero minimum length and limits in
	 * another radix.
	 */
	public void testSavedRestrictionsReadBack() throws Throwable {
		XmlStringWriter w = new XmlStringWriter("element");
		// Both types save into the same writer, so the single element they produce carries both
		// restrictions for the constructors below to read.
		new StringType(0, StringType.MAX_LENGTH, 20).save(w);
		new IntegerType(0, 255, 16).save(w);
		XmlElement xe = XmlDoc.parse(w.document()).element("element");
		assertTrue(valid(new StringType(xe), ""));
		// The limit was saved in radix 16 and must still read back as 255.
		assertEquals(255, new IntegerType(xe).maximum());
	}

	/**
	 * A form of the definition renders an item per field, which its type validates.
	 */
	public void testFormOfTheTypes() throws Throwable {
		Form form = XmlForm.formFor(new Element(XmlDoc.parse(DEFINITION).element("definition")));
		RootPanel.add(form.gui());
		@SuppressWarnings("unchecked")
		Field<Object> count = (Field<Object>) form.fieldByName("count");
		// "11" is above count's maximum of 10, so the field must report invalid; "5" lies inside 1
		// to 10.
		count.setValue("11");
		assertFalse(count.valid().valid());
		count.setValue("5");
		assertTrue(count.valid().valid());
		// With only count set, the form as a whole must still report invalid.
		assertFalse(form.valid().valid());
	}

	/**
	 * A dictionary's entries by prefix and page, a value of a mandatory dictionary enumeration, the
	 * entities of a model, the character encodings, the providers of a domain and a data store.
	 */
	public void testDynamicEnumerations() {
		withSession(new Command() {
			@Override
			public void execute() {
				new Dictionary("m16words", null, false).create(new ObjectMessageResponse<DictionaryRef>() {
					@Override
					public void responded(DictionaryRef ref) {
						Term t = new Term(ref, "beta");
						t.setDefinitions(Arrays.asList("second", "test version"));
						// The listener ignores succeeded and moves on to dictionary() either way,
						// so a failed term creation shows up only in the later assertions.
						t.create(new ActionMessageResponse<TermRef>(new ActionListener() {
							@Override
							public void executed(boolean succeeded) {
								dictionary();
							}
						}));
					}
				});
			}
		});
	}

	private void dictionary() {
		final EnumerationType<String> words = new EnumerationType<String>("m16words", false);
		// Prefix "B" over entries 0 to 9 must find exactly the one term "beta". Its two
		// definitions come back numbered and joined with a break tag.
		words.dataSource().retrieve("B", 0, 9, new DynamicEnumerationDataHandler<String>() {
			@Override
			public void process(long start, long end, long total, List<EnumerationType.Value<String>> values) {
				assertEquals(1, total);
				assertEquals("1. second<br/>2. test version", values.get(0).description());
				// "gamma" was never added, so only the invalid branch continues the chain; valid
				// ends it with a failure.
				words.validate("gamma", new ValidationHandler() {
					@Override
					public void valid(Object value) {
						fail("gamma is not in the dictionary");
					}

					@Override
					public void invalid(Object value, String reason) {
						entities();
					}
				});
			}
		});
	}

	private void entities() {
		new AssetModelEntityEnumDataSource("library").retrieve("b", 0, 10, new DynamicEnumerationDataHandler<AssetModelEntityRef>() {
			@Override
			public void process(long start, long end, long total, List<EnumerationType.Value<AssetModelEntityRef>> values) {
				assertEquals("library:book", values.get(0).value().qualifiedType());
				// A raw handler with no prefix and room for 1000 entries; the test requires more
				// than one encoding.
				new CharacterEncodingEnumDataSource().retrieve(null, 0, 1000, new DynamicEnumerationDataHandler() {
					@Override
					public void process(long start, long end, long total, List values) {
						assertTrue(values.toString(), total > 1);
						providers();
					}
				});
			}
		});
	}

	private void providers() {
		DomainProviderDataSource ps = new DomainProviderDataSource();
		ps.setDomain("users");
		ps.retrieve(null, 0, 10, new DynamicEnumerationDataHandler<String>() {
			@Override
			public void process(long start, long end, long total, List<EnumerationType.Value<String>> values) {
				// Domain "users" must have exactly two providers, and the second one's title and
				// value are checked separately.
				assertEquals(2, total);
				assertEquals("Directory", values.get(1).title());
				assertEquals("dir", values.get(1).value());
				stores();
			}
		});
	}

	/**
	 * A picked store is valid and goes to the server as its name; a type of a data source is a valid
	 * definition.
	 */
	private void stores() {
		final EnumerationType<DataStoreRef> stores = new EnumerationType<DataStoreRef>(new DataStoreEnumDataSource());
		// Any message from definition validation fails the test, so an enumeration backed by a
		// data source must count as a complete definition.
		stores.validateDefinition((event, message) -> fail(message));
		stores.dataSource().retrieve("a", 0, 1, new DynamicEnumerationDataHandler<DataStoreRef>() {
			@Override
			public void process(long start, long end, long total, List<EnumerationType.Value<DataStoreRef>> values) {
				DataStoreRef picked = values.get(0).value();
				// The picked store goes to the server as its name, "archive". A successful
				// validation is the only place finishTest is reached in the chain.
				assertEquals("archive", stores.formatForServer(picked));
				stores.validate(picked, new ValidationHandler() {
					@Override
					public void valid(Object value) {
						finishTest();
					}

					@Override
					public void invalid(Object value, String reason) {
						fail(reason);
					}
				});
			}
		});
	}
}
