/*
 * Supplies asset models as values of a dynamic enumeration, answering existence checks and paged,
 * prefix-filtered listings through server services. exists asks asset.model.exists about one name
 * and passes the answer to its handler. retrieve fetches the whole list from asset.model.list,
 * optionally limited by a tag, and turns each model element into an enumeration value wrapping an
 * AssetModelRef. It then filters and pages that list locally before handing it on. The only state
 * is the optional tag set at construction.
 */
package arc.mf.model.asset.model;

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

public class AssetModelEnumDataSource implements DynamicEnumerationDataSource<AssetModelRef> {

    /**
     * Optional tag sent with every listing request; when null, no tag argument is added.
     */
    private String _tag;

    public AssetModelEnumDataSource() {

    }

    public AssetModelEnumDataSource(String tag) {
        _tag = tag;
    }

    /**
     * retrieve applies the prefix itself, so callers may pass partial names.
     */
    @Override
    public boolean supportPrefix() {
        return true;
    }

    @Override
    public void exists(String value, final DynamicEnumerationExistsHandler handler) {
        XmlStringWriter w = new XmlStringWriter();
        w.add("name", value);
        Session.execute(null, "asset.model.exists", w.document(), null, 0, new ServiceResponseHandler() {
            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                // A null response is reported as the name not existing.
                if (xe == null) {
                    handler.exists(value, false);
                    return;
                }
                handler.exists(value, xe.booleanValue("exists"));
            }
        }, true);
    }

    @Override
    public void retrieve(final String prefix, final long start, final long end, final DynamicEnumerationDataHandler<AssetModelRef> handler) {
        XmlStringWriter w = new XmlStringWriter();
        if (_tag != null) {
            w.add("tag", _tag);
        }
        // The full list is requested each time; prefix, start and end are applied only after the
        // response arrives.
        Session.execute("asset.model.list", w.document(), new ServiceResponseHandler() {
            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                List<EnumerationType.Value<AssetModelRef>> ms = xe.elements("model", new Transformer<XmlElement, EnumerationType.Value<AssetModelRef>>() {
                    @Override
                    protected EnumerationType.Value<AssetModelRef> doTransform(XmlElement me) throws Throwable {
                        String name = me.value();
                        String desc = me.value("@description");
                        EnumerationType.Value<AssetModelRef> ev = new EnumerationType.Value<AssetModelRef>(name, desc, new AssetModelRef(name, desc));
                        return ev;
                    }
                });
                // Matching is case-sensitive against the model name; a null prefix keeps every
                // model.
                if (prefix != null) {
                    ms = Transform.filter(ms, new Predicate<EnumerationType.Value<AssetModelRef>>() {
                        @Override
                        protected boolean doEval(EnumerationType.Value<AssetModelRef> m) throws Throwable {
                            if (m.value().name().startsWith(prefix)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
                int total = 0;
                if (ms != null) {
                    total = ms.size();
                    long lstart = start;
                    long lend = end;
                    // Paging past the end sends a null list but still gives the total.
                    if (lstart >= ms.size()) {
                        handler.process(start, end, total, null);
                        return;
                    }
                    if (lend > ms.size()) {
                        lend = ms.size();
                    }
                    // End is clamped to the list size, so with 5 models, start 3 and end 10 the
                    // handler gets items 3 and 4 with total 5, while start and end are passed on
                    // as given.
                    ms = ms.subList((int) lstart, (int) lend);
                }
                handler.process(start, end, total, ms);
            }
        });
    }
}
