/*
 * Supplies enumeration values from a named dictionary. It runs dictionary services through
 * Session.execute and hands each result to a caller-supplied handler when the response arrives.
 * retrieve pages through entries, optionally filtered by prefix; exists checks a single term;
 * variants lists the dictionary's variants by language. The dictionary name and the prefix
 * case-sensitivity flag are fixed at construction.
 */
package arc.mf.dtype;

import arc.mf.client.Output;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class DictionaryEnumerationSource implements
		DynamicEnumerationDataSource, HasVariantSource {

	private String _dictionary;
	private boolean _isPrefixMatchingCaseSensitive;

	public DictionaryEnumerationSource(String dictionary,
			boolean isPrefixMatchingCaseSensitive) {

		_dictionary = dictionary;
		_isPrefixMatchingCaseSensitive = isPrefixMatchingCaseSensitive;
	}

	/**
	 * start and end are zero-based and inclusive, while the service index is one-based; for
	 * example, start 0 and end 9 send idx 1 and size 10.
	 */
	public void retrieve(String prefix, final long start, final long end,
			final DynamicEnumerationDataHandler handler) {

		final long idx = start + 1;
		final long size = end - start + 1;

		XmlStringWriter w = new XmlStringWriter();
		w.add("dictionary", _dictionary);
		w.add("idx", idx);
		w.add("size", size);
		// Asks the service for a total count, which is read back from "total" and passed to the
		// handler.
		w.add("count", true);
		// With a null prefix, every entry is listed and the case-sensitivity flag is not sent.
		if (prefix != null) {
			w.add("starting-with", prefix);
			w.add("case-sensitive", _isPrefixMatchingCaseSensitive);
		}

		Session.execute("dictionary.entries.describe", w.document(),
				new ServiceResponseHandler() {

					@Override
					public void processResponse(XmlElement xe,
							List<Output> outputs) throws Throwable {

						// With no response, the handler gets a total of 0 and null values.
						if (xe == null) {
							handler.process(start, end, 0, null);
							return;
						}
						long total = xe.longValue("total");

						List<XmlElement> ees = xe.elements("entry");
						// When no entries come back, the total is still reported, but values are
						// null.
						if (ees == null) {
							handler.process(start, end, total, null);
							return;
						}

						List<EnumerationType.Value> values = new Vector(ees.size());
						for (XmlElement ee : ees) {
							String term = ee.value("term");
							String desc = null;
							List<String> ds = ee.values("definition");
							if (ds != null) {
								// A single definition is used as-is. Several are numbered and
								// joined with <br/>; for example, "a" and "b" become "1. a<br/>2.
								// b". With no definitions, desc stays null.
								if (ds.size() == 1) {
									desc = ds.get(0);
								} else {
									int i = 1;
									for (String d : ds) {
										if (desc == null) {
											desc = i + ". " + d;
										} else {
											desc += "<br/>" + i + ". " + d;
										}
										i++;
									}
								}
							}
							values.add(new EnumerationType.Value(term, desc));
						}
						handler.process(start, end, total, values);
					}
				});
	}

	public void exists(final String value, final DynamicEnumerationExistsHandler handler) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("dictionary", _dictionary);
		w.add("term", value);
		Session.execute("dictionary.contains", w.document(),
				new ServiceResponseHandler() {

					@Override
					public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
						// A missing response is reported as the term not existing.
						if(xe == null) {
							handler.exists(value, false);
						} else {
							handler.exists(value, xe.booleanValue("exists"));
						}
					}
				});
	}

	public void variants(final DynamicEnumerationVariantsHandler handler) {

		XmlStringWriter w = new XmlStringWriter();
		w.add("name", _dictionary);

		Session.execute("dictionary.describe", w.document(),
				new ServiceResponseHandler() {

					@Override
					public void processResponse(XmlElement xe,
							List<Output> outputs) throws Throwable {

						Collection<XmlElement> variants = xe
								.elements("dictionary/variant");
						handler.handle(Transform
								.transform(
										variants,
										new Transformer<XmlElement, EnumerationType.Value<String>>() {

											@Override
											protected EnumerationType.Value<String> doTransform(
													XmlElement input)
													throws Throwable {
												// The language code fills the first and third
												// constructor arguments, and also serves as the
												// description when none is given.
												String desc = input
														.value("description");
												String lang = input
														.value("lang");
												if (desc == null) {
													desc = lang;
												}
												return new EnumerationType.Value<String>(
														lang, desc, lang);
											}
										}));

					}
				});
	}

	/**
	 * Always true, because retrieve forwards the prefix as "starting-with".
	 */
	public boolean supportPrefix() {

		return true;
	}

	public boolean isPrefixMatchingCaseSensitive() {
		return _isPrefixMatchingCaseSensitive;
	}

}
