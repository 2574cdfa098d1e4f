/*
 * Asks the server for the namespaces that a list of assets belong to and returns them
 * asynchronously as strings.
 */
package arc.mf.model.asset;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.query.AssetQueryClause;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class AssetUtil {

    public static Future<List<String>> getPathsForAssets(
            List<? extends AssetRef> refs) {

        XmlStringWriter w = new XmlStringWriter();
        // The where clause matches the given assets by id. get-distinct-values on the namespace
        // path returns each namespace once, so several assets in one namespace give a single
        // entry.
        w.add("where", AssetQueryClause.forIds(refs));
        w.add("action", "get-distinct-values");
        w.add("xpath", "namespace");
        return AssetServices.ASSET_QUERY.call(w.document(),
                new ServiceTransform<List<String>>() {
                    @Override
                    public List<String> transform(XmlElement se,
                            List<Output> outputs) throws Throwable {
                        return se.values("value");
                    }
                });
    }

}
