/*
 * Supplies the entity types of one asset model as a dynamic enumeration. Both exists() and
 * retrieve() call the asset.model.describe service with the model name and answer through the
 * given handler once the asynchronous response arrives. A null model answers at once with false or
 * an empty result. retrieve() builds one value per entity, filters the values by prefix, then
 * pages the list by start and end.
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

import java.util.Collection;
import java.util.List;

public class AssetModelEntityEnumDataSource
        implements
            DynamicEnumerationDataSource<AssetModelEntityRef> {

    /**
     * Model name; when null, every lookup answers at once with no match.
     */
    private String _model;

    public AssetModelEntityEnumDataSource(String model) {
        _model = model;
    }

    /**
     * Tells the caller that retrieve() filters by a prefix.
     */
    public boolean supportPrefix() {
        return true;
    }

    public void exists(final String value, final DynamicEnumerationExistsHandler handler) {
        if (_model == null) {
            handler.exists(value, false);
            return;
        }
        XmlStringWriter w = new XmlStringWriter();
        w.add("name", _model);
        Session.execute(null, "asset.model.describe", w.document(), null, 0,
                new ServiceResponseHandler(){

                    public void processResponse(XmlElement xe,
                            List<Output> outputs) throws Throwable {
                        if (xe == null) {
                            handler.exists(value, false);
                            return;
                        }

                        // Compares against the unqualified type attributes of the model's
                        // entities, so a qualified "model:type" value is not found.
                        Collection<String> entities = xe.values("model/entity/@type");
                        handler.exists(value, entities.contains(value));
                    }}, true);
    }

    public void retrieve(final String prefix, final long start, final long end, final DynamicEnumerationDataHandler<AssetModelEntityRef> handler) {
        if (_model == null) {
            handler.process(0, 0, 0, null);
            return;
        }

        XmlStringWriter w = new XmlStringWriter();
        w.add("name", _model);
        
        Session.execute(null, "asset.model.describe", w.document(), null, 0,
                new ServiceResponseHandler(){

                    public void processResponse(XmlElement xe,
                            List<Output> outputs) throws Throwable {
                        List<EnumerationType.Value<AssetModelEntityRef>> ms = xe.elements("model/entity",
                                new Transformer<XmlElement,EnumerationType.Value<AssetModelEntityRef>>() {
                                        protected EnumerationType.Value<AssetModelEntityRef> doTransform(XmlElement me)
                                                throws Throwable {
                                                String name = me.value("@type");
                                                String desc = me.value("description");
                                                // Each value's label is the entity type and its
                                                // description is the entity description. Its payload
                                                // is a ref built from the qualified "model:type"
                                                // string, which the ref splits back into model and
                                                // type.
                                                EnumerationType.Value<AssetModelEntityRef> ev = new EnumerationType.Value<AssetModelEntityRef>(name,desc,new AssetModelEntityRef(_model + ":" + name));
                                                return ev;
                                        }});
                            if (prefix != null) {
                                ms = Transform.filter(ms, new Predicate<EnumerationType.Value<AssetModelEntityRef>>() {

                                    protected boolean doEval(EnumerationType.Value<AssetModelEntityRef> m) throws Throwable {
                                        // Matches against the unqualified type, case-sensitively.
                                        if (m.value().type().startsWith(prefix)) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }

                                });
                            }
                            // total counts all matches before paging, so the handler can tell how
                            // many exist beyond this page.
                            int total = 0;
                            if (ms != null) {
                                total = ms.size();
                                long lstart = start;
                                long lend = end;
                                // A start at or past the end of the list yields a null page while
                                // still reporting the full total; e.g. 3 matches with start 5 give
                                // process(5, end, 3, null).
                                if (lstart >= ms.size()) {
                                    handler.process(start, end, total, null);
                                    return;
                                }
                                // Clamps end to the list size and treats end as exclusive: 3
                                // matches with start 1 and end 10 return the items at indexes 1
                                // and 2.
                                if (lend > ms.size()) {
                                    lend = ms.size();
                        }
                        ms = ms.subList((int) lstart, (int) lend);
                    }

                            // Reports the requested start and end, not the clamped end.
                            handler.process(start, end, total, ms);
                    }}, true);
    }

}
