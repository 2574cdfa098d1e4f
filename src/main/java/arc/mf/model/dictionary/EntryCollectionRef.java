/*
 * Pages through the terms of one dictionary with dictionary.entries.list and turns each "term"
 * element into a TermRef on that dictionary. An optional filter shifts the start position and
 * restricts the results to terms beginning with a prefix.
 */
package arc.mf.model.dictionary;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedCollectionRef;

public class EntryCollectionRef extends OrderedCollectionRef<TermRef> {

	private String _dict;
	private EntryCollectionRefFilter _filter;

	public EntryCollectionRef(String dict,EntryCollectionRefFilter filter) {
		_dict = dict;
		_filter = filter;
	}

	public EntryCollectionRef(String dict) {
		this(dict,null);
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
		w.add("dictionary", _dict);
		String prefix = null;
		// One-based as in dictionary listing: start 0 with a filter offset of 5 gives idx 6.
		long idx = start + 1;
		if (_filter!=null) {
			Long t = _filter.startOffset();
			if (t!=null) {
				idx = start + t + 1;
			}
			prefix = _filter.termPrefix();
		}
		if (prefix != null && !prefix.isEmpty()) {
			w.add("starting-with", prefix);
		}
		w.add("idx", idx);
		w.add("size", size);
		if (count) {
			w.add("count", count);
		}
	}

	@Override
	protected String resolveServiceName() {
		return "dictionary.entries.list";
	}

	@Override
	protected TermRef instantiate(XmlElement xe) throws Throwable {
		// Each TermRef gets a new DictionaryRef built from the stored dictionary name.
		return new TermRef(new DictionaryRef(_dict), xe.value());
	}

	@Override
	protected String referentTypeName() {
		return "Term";
	}

	@Override
	protected String[] objectElementNames() {
		return new String[] { "term" };
	}
}
