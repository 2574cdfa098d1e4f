/*
 * An enumeration of strings backed by a named dictionary. The named constructor attaches a
 * dictionary source with case-insensitive prefix matching, and validateDefinition reports an error
 * when no dictionary is set.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;

public class DictionaryType extends EnumerationType<String> {

	public static final String TYPE_NAME = "dictionary";

	public DictionaryType(String dictionary) {

		// A null name leaves the type without a data source.
		super(dictionary == null ? null
				: new DictionaryEnumerationSource(dictionary, false));
		setDictionary(dictionary);
	}

	public DictionaryType() {

		super();
	}

	public DictionaryType(XmlElement xe) throws Throwable {

		super(xe);
	}

	@Override
	public String displayName() {

		return "dictionary";
	}

	@Override
	public String detailedHelpText() {

		return "<br/>Dictionary: " + super.dictionary();
	}

	@Override
	public void validateDefinition(ValidationReport vr) {

		if (dictionary() == null) {
			vr.report(ValidationReport.Event.ERROR,
					"Dictionary not specified.");
		}
	}

}
