/*
 * Supplies data store choices to a dynamic enumeration. exists() asks the server whether a named
 * store is present. retrieve() fetches all stores and turns each into an enumeration value holding
 * its name, its type and a DataStoreRef. It then filters the values by name prefix and hands the
 * requested window and the filtered total to the handler. Both calls report only through their
 * handlers.
 */
package arc.mf.model.asset.store;

import arc.mf.client.Output;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.Transform;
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

public class DataStoreEnumDataSource implements DynamicEnumerationDataSource<DataStoreRef> {

    public DataStoreEnumDataSource() {
    }

    /**
     * Prefix matching is done locally in retrieve().
     */
    @Override
    public boolean supportPrefix() {
        return true;
    }

    /**
     * Asynchronous existence check for 'value'; the result is passed to the
     * handler.
     * 
     * @param value
     *            the value to check for existence
     * @param handler
     *            receives whether 'value' exists
     */
    @Override
    public void exists(final String value, final DynamicEnumerationExistsHandler handler) {
        XmlStringWriter w = new XmlStringWriter();
        w.add("name", value);
        // A null response is reported as not existing, so the handler is always answered on
        // success.
        Session.execute(null, "asset.store.exists", w.document(), null, 0, new ServiceResponseHandler() {
            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                if (xe == null) {
                    handler.exists(value, false);
                    return;
                }
                handler.exists(value, xe.booleanValue("exists"));
            }
        }, true);
    }

    @Override
    public void retrieve(final String prefix, final long start, final long end,
            final DynamicEnumerationDataHandler<DataStoreRef> handler) {
        // The list service is called with no arguments, so every store is fetched each time and
        // paging and prefix matching happen locally.
        Session.execute("asset.store.list", new ServiceResponseHandler() {
            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                List<EnumerationType.Value<DataStoreRef>> ms = xe.elements("store",
                        new Transformer<XmlElement, EnumerationType.Value<DataStoreRef>>() {
                    @Override
                    protected EnumerationType.Value<DataStoreRef> doTransform(XmlElement se) throws Throwable {
                        String name = se.value("name");
                        String type = se.value("type");
                        EnumerationType.Value<DataStoreRef> ev = new EnumerationType.Value<DataStoreRef>(name, type,
                                new DataStoreRef(name, type));
                        return ev;
                    }
                });
                // A null prefix keeps every store; the match is case-sensitive on the store name.
                if (prefix != null) {
                    ms = Transform.filter(ms, new Predicate<EnumerationType.Value<DataStoreRef>>() {
                        @Override
                        protected boolean doEval(EnumerationType.Value<DataStoreRef> s) throws Throwable {
                            if (s.value().name().startsWith(prefix)) {
                                return true;
                            }
                            return false;
                        }
                    });
                }
                // total is the count after filtering, and the handler receives it even when the
                // window is empty.
                int total = ms.size();
                long lstart = start;
                long lend = end;
                // start is inclusive and end exclusive, and the handler gets the caller's original
                // bounds. Example: with 5 stores, start 3 and end 10 become subList(3, 5), two
                // values; start 5 yields a null list with total 5.
                if (lstart >= ms.size()) {
                    handler.process(start, end, total, null);
                    return;
                }
                if (lend > ms.size()) {
                    lend = ms.size();
                }
                ms = ms.subList((int) lstart, (int) lend);
                handler.process(start, end, total, ms);
            }
        });
    }

}
