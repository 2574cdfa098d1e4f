/*
 * Reference to a dictionary by its qualified name. Resolving it calls dictionary.describe with
 * that name and builds a Dictionary from the returned "dictionary" element. Existence checks and
 * deletion are sent as separate messages, and the name also serves as the id string and as
 * toString.
 */
package arc.mf.model.dictionary;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.dictionary.messages.CheckDictionaryExistance;
import arc.mf.model.dictionary.messages.DestroyDictionary;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectRef;

public class DictionaryRef extends ObjectRef<Dictionary> {
	
	public static final String OBJECT_TYPE = "Dictionary";
	
	private String _name;
	
	public DictionaryRef(String name) {
		_name = name;
	}
	
	/**
	 * Copies dict.name(), including any namespace prefix, so the reference uses the same name the
	 * server requests use.
	 */
	public DictionaryRef(Dictionary dict) {
		super(dict);
		_name = dict.name();
	}
	
	public String name() {
		return _name;
	}

	@Override
	public String idToString() {
		return name();
	}

	@Override
	protected Dictionary instantiate(XmlElement xe) throws Throwable {
		return new Dictionary(xe.element("dictionary"));
	}

	@Override
	public String referentTypeName() {
		return OBJECT_TYPE;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {
		w.add("name", name());
	}

	@Override
	protected String resolveServiceName() {
		return "dictionary.describe";
	}
	
	/**
	 * Static because it needs only a name, not a reference.
	 */
	public static void exists(String dict, ObjectMessageResponse<Boolean> rh) {
		new CheckDictionaryExistance(dict).send(rh);
	}
	
	public void destroy(ObjectMessageResponse<DictionaryRef> rh) {
		new DestroyDictionary(this).send(rh);
	}
	
	@Override
	public String toString() {
		return name();
	}
}
