package arc.mf.model.asset.state;

import arc.mf.client.future.Future;
import arc.mf.client.util.StateMonitor;
import arc.mf.model.asset.Asset;

/**
 * Contract to monitor changes on an object.
 */
public interface AssetStateMonitor extends StateMonitor {

    /**
     * Retrieve the most up to date version of the object being monitored.
     */
    Future<Asset> current();

}
