package arc.mf.model.asset.model;

import arc.mf.client.Output;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.model.asset.AssetRef;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.List;

/**
 * Supplies enumeration values for the assets of one model by running asset.query and turning each
 * returned asset into a value built from its path, cid and an AssetRef to its id. setModel must be
 * called before retrieve, or retrieve reports an empty result. The prefix is ignored
 * (supportPrefix is false), and exists reports every value as present without querying.
 */
public class ModelRootEnumDataSource implements DynamicEnumerationDataSource<AssetRef> {

    private String _model;

    @Override
    public boolean supportPrefix() {
        return false;
    }

    @Override
    public void exists(String value, DynamicEnumerationExistsHandler handler) {
        // Answers true for every value without contacting the server.
        handler.exists(value, true);
    }

    public void setModel(String model) {
        _model = model;
    }

    @Override
    public void retrieve(final String prefix, final long start, final long end,
            final DynamicEnumerationDataHandler<AssetRef> handler) {
        // With no model set, the handler gets an empty result (0, 0, total 0, null list) and no
        // query runs.
        if (_model == null) {
            handler.process(0, 0, 0, null);
            return;
        }
        XmlStringWriter w = new XmlStringWriter();
        // Matches assets whose model equals the set value; model "m" gives where model='m'.
        // get-meta asks for each asset's metadata, from which cid and path are read.
        w.add("where", "model='" + _model + "'");
        w.add("action", "get-meta");

        Session.execute("asset.query", w.document(), new ServiceResponseHandler() {

            @Override
            public void processResponse(XmlElement xe, List<Output> outputs)
                    throws Throwable {
                List<EnumerationType.Value<AssetRef>> ms = xe.elements("asset", new Transformer<XmlElement, EnumerationType.Value<AssetRef>>() {

                    @Override
                    protected EnumerationType.Value<AssetRef> doTransform(
                            XmlElement me) throws Throwable {
                        // The id comes from the asset element's "id" attribute, while cid and path
                        // come from child elements.
                        long id = me.longValue("@id");
                        String cid = me.value("cid");
                        String path = me.value("path");
                        EnumerationType.Value<AssetRef> ev = new EnumerationType.Value<AssetRef>(
                                path, cid, new AssetRef(id));
                        return ev;
                    }
                });
                // prefix, start and end are not sent with the query, so every match comes back in
                // one response. The total is the size of that list, or 0 when the transform
                // returns null, and start and end are echoed back unchanged.
                long s = 0;
                if (ms != null) {
                    s = ms.size();
                }
                handler.process(start, end, s, ms);

            }
        });
    }

}
