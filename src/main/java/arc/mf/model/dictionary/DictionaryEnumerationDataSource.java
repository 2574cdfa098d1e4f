/*
 * Feeds a dynamic enumeration of dictionaries from the server. exists asks dictionary.exists about
 * one name and passes the answer to the handler. retrieve asks dictionary.describe for one page of
 * dictionaries, optionally narrowed by namespace and name prefix. It then hands each dictionary's
 * name, description and DictionaryRef to the handler, together with the total count.
 */
package arc.mf.model.dictionary;

import arc.mf.client.Output;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.List;

public class DictionaryEnumerationDataSource implements DynamicEnumerationDataSource<DictionaryRef> {

	
	@Override
	public boolean supportPrefix() {
		return true;
	}
	
	@Override
	public void exists(final String value, final DynamicEnumerationExistsHandler handler) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("name", value);
		Session.execute("dictionary.exists", w.document(), new ServiceResponseHandler() {
			
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
				boolean exists = xe.booleanValue("exists");
				handler.exists(value, exists);
			}
		});
	}

	@Override
	public void retrieve(String prefix, final long start, final long end, final DynamicEnumerationDataHandler<DictionaryRef> handler) {
		XmlStringWriter w = new XmlStringWriter();
		if (prefix!=null) {
			// A prefix "ns:ab" sends namespace "ns" and starting-with "ab"; "ns:" sends only the
			// namespace, and "ab" sends only starting-with.
			int p = prefix.indexOf((':'));
			if (p > -1) {
				String ns = prefix.substring(0, p);
				w.add("namespace", ns);
				prefix = prefix.substring(p + 1);
			}
			if (prefix.length() > 0) {
				w.add("starting-with", prefix);
			}
		}
	    // The client range is zero-based and excludes end, so start 10 and end 20 send idx 11 and
	    // size 10.
	    w.add("idx", start + 1);
	    w.add("size", end - start);
		Session.execute("dictionary.describe", w.document(), new ServiceResponseHandler() {
			
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
				List<EnumerationType.Value<DictionaryRef>> ds = xe.elements("dictionary",new Transformer<XmlElement,EnumerationType.Value<DictionaryRef>>(){
					@Override
					protected arc.mf.dtype.EnumerationType.Value<DictionaryRef> doTransform(
							XmlElement de) throws Throwable {
						String name = de.value("@name");
						String desc = de.value("description");
						return new EnumerationType.Value<DictionaryRef>(name, desc, new DictionaryRef(name));
					}					
				});
				// The cursor total tells the handler how many dictionaries match in all, beyond
				// this page.
				long total = xe.longValue("cursor/total");
				// The requested start and end are passed back unchanged so the handler can match
				// this page to its request.
				handler.process(start, end, total, ds);
			}
		});
	}

}
