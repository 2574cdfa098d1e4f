/*
 * Pages through dictionary names with the dictionary.list service and turns each "name" element
 * into a DictionaryRef. An optional filter shifts the start position and restricts the results to
 * names beginning with a prefix.
 */
package arc.mf.model.dictionary;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedCollectionRef;

public class DictionaryCollectionRef extends OrderedCollectionRef<DictionaryRef> {

	private DictionaryCollectionRefFilter _filter;

	public DictionaryCollectionRef(DictionaryCollectionRefFilter filter) {
		_filter = filter;
	}

	public DictionaryCollectionRef() {
		this(null);
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
		String prefix = null;
		// The service index is one-based, so start 0 asks for idx 1; with a filter start offset of
		// 20, start 0 gives idx 21.
		long idx = start + 1;
		if (_filter!=null) {
			Long t = _filter.startOffset();
			if (t!=null) {
				idx = start + t + 1;
			}
			prefix = _filter.namePrefix();
		}
		// An empty prefix sends nothing, so it acts the same as having no prefix.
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
		return "dictionary.list";
	}

	@Override
	protected DictionaryRef instantiate(XmlElement xe) throws Throwable {
		return new DictionaryRef(xe.value());
	}

	@Override
	protected String referentTypeName() {
		return DictionaryRef.OBJECT_TYPE;
	}

	@Override
	protected String[] objectElementNames() {
		return new String[] { "name" };
	}

}
